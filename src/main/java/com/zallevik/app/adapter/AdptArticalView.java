/*
 * Shows a flat list of articles in a RecyclerView as rows of three images, so adapter position p
 * covers list indexes 3p, 3p+1 and 3p+2. Rows alternate between two layouts by position parity,
 * each with its own holder class. Every image is loaded through Glide, and its loading indicator
 * is hidden once the load finishes or fails. Tapping an image opens ViewArticleScreen with a
 * shared-element transition, passing the whole list and the tapped index. getItemCount rounds the
 * list size up to whole rows, so the last row may hold only one or two articles.
 */
package com.zallevik.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallevik.app.R;
import com.zallevik.app.model.Model_Articles;
import com.zallevik.app.view.ViewArticleScreen;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Maps three list entries to each adapter row, so list indexes and adapter positions differ by a
 * factor of three throughout.
 */
public class AdptArticalView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both as the shared-element transition name and as the intent extra key that carries the
     * tapped image.
     */
    public static final String EXTRA_IMAGE = "ViewArticleScreen:image";
    /**
     * Kept as an Activity rather than a plain Context: the scene transition,
     * startActivityForResult and the window's display size all need one.
     */
    Activity context;
    /**
     * The caller's list is stored as given. It is read by index on every bind and click, and is
     * also handed whole to the article screen.
     */
    ArrayList<Model_Articles> imageList;

    public AdptArticalView(Activity context, ArrayList<Model_Articles> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which is position % 2. Even rows (type 0) use
        // row_artical2 and odd rows (type 1) use row_artical.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_artical2, parent, false);
            return new ArticalTwoViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_artical, parent, false);
            return new ArticalViewHolder(view);
        }
        // Reached only for a view type other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.i("Pos", "" + position);

        // First list index shown by this row. For example, position 2 gives startIndex 6, so the
        // row shows entries 6, 7 and 8.
        final int startIndex = position * 3;


        // The holder's class follows its view type, so each cast below matches the holder created
        // in onCreateViewHolder for this parity.
        if (getItemViewType(position) == 0) {

            // The first slot is always loaded. getItemCount creates a row only when at least one
            // entry is left, so startIndex is always below the list size. Returning false from the
            // listener lets Glide still put the image or placeholder into the view.
            Glide.with(context).load(imageList.get(startIndex).getImage()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    ((ArticalTwoViewHolder) holder).indicatorImageLeft2.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    ((ArticalTwoViewHolder) holder).indicatorImageLeft2.setVisibility(View.GONE);
                    return false;
                }
            }).placeholder(R.drawable.ic_default_big).into(((ArticalTwoViewHolder) holder).imgLeft);

            // The last row may hold only one or two articles, so slots past the end of the list
            // are hidden instead of loaded; a slot that is filled is shown again, as the holder
            // may last have been bound to such a row.
            if (imageList.size() > startIndex + 1) {
                ((ArticalTwoViewHolder) holder).imgRightUp.setVisibility(View.VISIBLE);
                ((ArticalTwoViewHolder) holder).indicatorImageRightUp2.setVisibility(View.VISIBLE);
                ((ArticalTwoViewHolder) holder).rl2_imgRightUp.setVisibility(View.VISIBLE);

                // For example, with 7 articles the last row is position 2 with startIndex 6. The
                // check 7 > 7 fails, so this slot is hidden instead of loaded.
                Glide.with(context).load(imageList.get(startIndex + 1).getImage()).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        ((ArticalTwoViewHolder) holder).indicatorImageRightUp2.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        ((ArticalTwoViewHolder) holder).indicatorImageRightUp2.setVisibility(View.GONE);
                        return false;
                    }
                }).placeholder(R.drawable.ic_default_big).into(((ArticalTwoViewHolder) holder).imgRightUp);
            } else {
                ((ArticalTwoViewHolder) holder).imgRightUp.setVisibility(View.GONE);
                ((ArticalTwoViewHolder) holder).indicatorImageRightUp2.setVisibility(View.GONE);
                ((ArticalTwoViewHolder) holder).rl2_imgRightUp.setVisibility(View.GONE);
            }

            // Needs a third entry in this row. With 8 articles the last row (startIndex 6) shows
            // two images and hides this one.
            if (imageList.size() > startIndex + 2) {
                ((ArticalTwoViewHolder) holder).imgRightBottom.setVisibility(View.VISIBLE);
                ((ArticalTwoViewHolder) holder).indicatorImageRightBottom2.setVisibility(View.VISIBLE);
                ((ArticalTwoViewHolder) holder).rl2_imgRightBottom.setVisibility(View.VISIBLE);

                Glide.with(context).load(imageList.get(startIndex + 2).getImage()).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        ((ArticalTwoViewHolder) holder).indicatorImageRightBottom2.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        ((ArticalTwoViewHolder) holder).indicatorImageRightBottom2.setVisibility(View.GONE);
                        return false;
                    }
                }).placeholder(R.drawable.ic_default_big).into(((ArticalTwoViewHolder) holder).imgRightBottom);
            } else {
                ((ArticalTwoViewHolder) holder).imgRightBottom.setVisibility(View.GONE);
                ((ArticalTwoViewHolder) holder).indicatorImageRightBottom2.setVisibility(View.GONE);
                ((ArticalTwoViewHolder) holder).rl2_imgRightBottom.setVisibility(View.GONE);
            }


            ((ArticalTwoViewHolder) holder).imgRightUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startIndex is captured per bind, and the listeners are set again on every
                    // bind. A recycled holder therefore always opens the entry of the row it
                    // currently shows. Hidden (GONE) slots receive no taps.
                    OpenViewArticleScreen(startIndex + 1, ((ArticalTwoViewHolder) holder).imgRightUp);
                }
            });
            ((ArticalTwoViewHolder) holder).imgRightBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the third entry of this row.
                    OpenViewArticleScreen(startIndex + 2, ((ArticalTwoViewHolder) holder).imgRightBottom);
                }
            });
            ((ArticalTwoViewHolder) holder).imgLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the first entry of this row, using the left image as the shared
                    // element.
                    OpenViewArticleScreen(startIndex, ((ArticalTwoViewHolder) holder).imgLeft);
                }
            });
        } else {
            // Odd rows place their three entries as left-up, left-bottom and right, in list order.
            Glide.with(context).load(imageList.get(startIndex).getImage()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                    ((ArticalViewHolder) holder).indicatorImageLeftUp.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    ((ArticalViewHolder) holder).indicatorImageLeftUp.setVisibility(View.GONE);
                    return false;
                }
            }).placeholder(R.drawable.ic_default_big).into(((ArticalViewHolder) holder).imgLeftUp);


            // As above, filled slots are shown again and hidden ones only in a short last row.
            if (imageList.size() > startIndex + 1) {
                ((ArticalViewHolder) holder).imgLeftBottom.setVisibility(View.VISIBLE);
                ((ArticalViewHolder) holder).indicatorImageLeftBottom.setVisibility(View.VISIBLE);
                ((ArticalViewHolder) holder).rl_imgLeftBottom.setVisibility(View.VISIBLE);

                // Loaded only when a second entry exists; otherwise the slot and its container are
                // hidden, as in the even-row layout.
                Glide.with(context).load(imageList.get(startIndex + 1).getImage()).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        ((ArticalViewHolder) holder).indicatorImageLeftBottom.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        ((ArticalViewHolder) holder).indicatorImageLeftBottom.setVisibility(View.GONE);
                        return false;
                    }
                }).placeholder(R.drawable.ic_default_big).into(((ArticalViewHolder) holder).imgLeftBottom);
            } else {
                ((ArticalViewHolder) holder).imgLeftBottom.setVisibility(View.GONE);
                ((ArticalViewHolder) holder).indicatorImageLeftBottom.setVisibility(View.GONE);
                ((ArticalViewHolder) holder).rl_imgLeftBottom.setVisibility(View.GONE);
            }

            // Unlike the other slots, the right slot's container is never hidden. When it has an
            // image, its background is cleared; when the row is short, it is painted black, so it
            // keeps its place in the row.
            if (imageList.size() > startIndex + 2) {
                ((ArticalViewHolder) holder).imgRight.setVisibility(View.VISIBLE);
                ((ArticalViewHolder) holder).indicatorImageRight.setVisibility(View.VISIBLE);
                ((ArticalViewHolder) holder).rl_imgRight.setBackgroundResource(0);

                // The indicator is made visible again just before this load, because an earlier
                // bind to a short row may have hidden it.
                Glide.with(context).load(imageList.get(startIndex + 2).getImage()).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        ((ArticalViewHolder) holder).indicatorImageRight.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        ((ArticalViewHolder) holder).indicatorImageRight.setVisibility(View.GONE);
                        return false;
                    }
                }).placeholder(R.drawable.ic_default_big).into(((ArticalViewHolder) holder).imgRight);
            } else {
                ((ArticalViewHolder) holder).imgRight.setVisibility(View.GONE);
                ((ArticalViewHolder) holder).indicatorImageRight.setVisibility(View.GONE);
                ((ArticalViewHolder) holder).rl_imgRight.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.black));
            }

            ((ArticalViewHolder) holder).imgLeftUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this slot logs the display size and raises its image's minimum width
                    // and height to the full display size before opening the article. The other
                    // slots open the article directly.
                    Log.i("Width", "" + context.getWindow().getWindowManager().getDefaultDisplay().getWidth());
                    Log.i("Height", "" + context.getWindow().getWindowManager().getDefaultDisplay().getHeight());
                    ((ArticalViewHolder) holder).imgLeftUp.setMinimumWidth(context.getWindow().getWindowManager().getDefaultDisplay().getWidth());
                    ((ArticalViewHolder) holder).imgLeftUp.setMinimumHeight(context.getWindow().getWindowManager().getDefaultDisplay().getHeight());
                    // Opens the first entry of this odd row.
                    OpenViewArticleScreen(startIndex, ((ArticalViewHolder) holder).imgLeftUp);
                }
            });
            ((ArticalViewHolder) holder).imgLeftBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the second entry of this odd row.
                    OpenViewArticleScreen(startIndex + 1, ((ArticalViewHolder) holder).imgLeftBottom);
                }
            });
            ((ArticalViewHolder) holder).imgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the third entry of this odd row.
                    OpenViewArticleScreen(startIndex + 2, ((ArticalViewHolder) holder).imgRight);
                }
            });
        }
    }

    /**
     * Builds a scene transition that animates sharedImage under the name EXTRA_IMAGE. It then
     * starts ViewArticleScreen with the tapped entry's image, its list index, and the whole list.
     * position is a list index, not an adapter position, and must be within the list.
     */
    public void OpenViewArticleScreen(int position, ImageView sharedImage) {
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(context, sharedImage, EXTRA_IMAGE);
        Intent intent = new Intent(context, ViewArticleScreen.class);
        intent.putExtra("IMAGENAME", imageList.get(position).getImage());
        intent.putExtra("IMAGEPOS", position);
        // putParcelableArrayListExtra accepts only lists of Parcelable elements, so Model_Articles
        // must stay Parcelable for this to compile.
        intent.putParcelableArrayListExtra("IMAGEARRAY", imageList);
        intent.putExtra(EXTRA_IMAGE, imageList.get(position).getImage());
        // Started for a result with request code 100, so the hosting activity's onActivityResult
        // receives the outcome under that code.
        ActivityCompat.startActivityForResult(context, intent, 100, options.toBundle());
    }

    @Override
    public int getItemViewType(int position) {
        // Alternates layouts row by row: positions 0, 2 and 4 get type 0, and positions 1 and 3
        // get type 1.
        return position % 2;
    }

    @Override
    public int getItemCount() {
        // These log lines only trace the two values used in the row count below.
        Log.e("AdptArticleView", "Item Count size/3 : " + imageList.size() / 3);
        Log.e("AdptArticleView", "Item Count size/3 modulo : " + imageList.size() % 3);
        // Rounds up to whole rows. For example, 6 articles give 2 rows, and 7 articles give 7/3 =
        // 2 plus one row for the remainder, so 3 rows. An empty list gives 0 rows, so
        // onBindViewHolder never runs.
        if (imageList.size() % 3 == 0)
            return imageList.size() / 3;
        else
            return imageList.size() / 3 + 1;
    }

    /**
     * Holder for even rows, which use row_artical2. Its two right-hand slots have containers that
     * are hidden when the row runs short.
     */
    public class ArticalTwoViewHolder extends RecyclerView.ViewHolder {
        ImageView imgRightUp, imgRightBottom, imgLeft;
        AVLoadingIndicatorView indicatorImageRightUp2, indicatorImageRightBottom2, indicatorImageLeft2;
        RelativeLayout rl2_imgRightUp, rl2_imgRightBottom;

        /**
         * Looks up each view once, so binding does not search the layout again.
         */
        public ArticalTwoViewHolder(View itemView) {
            super(itemView);

            imgRightUp = itemView.findViewById(R.id.row2_imgRightUp);
            imgRightBottom = itemView.findViewById(R.id.row2_imgRightBottom);
            imgLeft = itemView.findViewById(R.id.row2_imgLeft);
            indicatorImageRightUp2 = itemView.findViewById(R.id.indicatorImageRightUp2);
            indicatorImageRightBottom2 = itemView.findViewById(R.id.indicatorImageRightBottom2);
            indicatorImageLeft2 = itemView.findViewById(R.id.indicatorImageLeft2);
            rl2_imgRightUp = itemView.findViewById(R.id.rl2_imgRightUp);
            rl2_imgRightBottom = itemView.findViewById(R.id.rl2_imgRightBottom);
        }
    }

    /**
     * Holder for odd rows, which use row_artical. Its right slot's container is recoloured rather
     * than hidden when the row runs short.
     */
    public class ArticalViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLeftUp, imgLeftBottom, imgRight;
        AVLoadingIndicatorView indicatorImageLeftUp, indicatorImageLeftBottom, indicatorImageRight;
        RelativeLayout rl_imgLeftBottom, rl_imgRight;

        /**
         * The view ids here belong to row_artical, not to the row2_ ids used by the other holder.
         */
        public ArticalViewHolder(View itemView) {
            super(itemView);

            imgLeftUp = itemView.findViewById(R.id.row_imgLeftUp);
            imgLeftBottom = itemView.findViewById(R.id.row_imgLeftBottom);
            imgRight = itemView.findViewById(R.id.row_imgRight);
            indicatorImageLeftUp = itemView.findViewById(R.id.indicatorImageLeftUp);
            indicatorImageLeftBottom = itemView.findViewById(R.id.indicatorImageLeftBottom);
            indicatorImageRight = itemView.findViewById(R.id.indicatorImageRight);
            rl_imgLeftBottom = itemView.findViewById(R.id.rl_imgLeftBottom);
            rl_imgRight = itemView.findViewById(R.id.rl_imgRight);
        }
    }
}
