/*
 * Shows a list of places, one row_cat_details row per Model_CategoriesDetailArray, with name,
 * area, price, first category, walking time, rating and an Open/Closed status. The status comes
 * from the row's isGooglePlace flag or from checking the current time against its opening hours.
 * Row taps and wish-list/favourite taps are passed to two listeners, set with onVHolderClick and
 * onAddOrFavClick. Each must be registered before the first tap, because the click handlers call
 * them without null checks. The wish/favourite panel opens only for logged-in users.
 */
package com.zallevik.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallevik.app.R;
import com.zallevik.app.interfaceimpl.OnAddWishOrFavClickListener;
import com.zallevik.app.interfaceimpl.OnRecyclerDetailCategoriesClickListener;
import com.zallevik.app.model.Model_CategoriesDetailArray;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdptCategoriesDetails extends RecyclerView.Adapter<AdptCategoriesDetails.MyViewHolder> {
    /**
     * Read directly on every bind and count, so it must not be null, and the caller must notify
     * the adapter after changing it.
     */
    public List<Model_CategoriesDetailArray> mCategoryList;
    /**
     * Receives taps on linear_data with the whole row model and is set through onVHolderClick.
     */
    public OnRecyclerDetailCategoriesClickListener listener;
    /**
     * Receives both wish-list and favourite taps. A "1" or "0" argument tells the two apart.
     */
    public OnAddWishOrFavClickListener listenerAddOrWishClick;
    private Context context;
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    private Date date;
    private Date dateCompareOne;
    private Date dateCompareTwo;
    /**
     * Overwritten on every bind, so these hold the most recently bound row's values rather than
     * any particular row's.
     */
    String isGooglePlace = "", start_time = "", end_time = "";
    public static final String inputFormat = "HH:mm:ss";
    /**
     * Set during each bind from FavId and WishId. Like the fields above, they reflect only the
     * last bound row.
     */
    boolean isWishList = false, isFavourited = false;

    /**
     * The context loads images and resolves strings. For the login dialog it is cast to Activity,
     * so an Activity context is needed.
     */
    public AdptCategoriesDetails(Context context, List<Model_CategoriesDetailArray> catlist) {
        this.context = context;
        this.mCategoryList = catlist;

    }

    public void onVHolderClick(OnRecyclerDetailCategoriesClickListener onDetailCategoriesClickListener) {
        listener = onDetailCategoriesClickListener;
    }


    public void onAddOrFavClick(OnAddWishOrFavClickListener addWishOrFavClickListener) {
        listenerAddOrWishClick = addWishOrFavClickListener;
    }

    /**
     * Every row uses the same layout, whatever viewType is.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cat_details, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.name.setText(mCategoryList.get(position).name);
        holder.areaname.setText(mCategoryList.get(position).area);
        holder.tvprice.setText(mCategoryList.get(position).price);


        start_time = mCategoryList.get(position).start_time;
        end_time = mCategoryList.get(position).end_time;
        isGooglePlace = mCategoryList.get(position).isGooglePlace;

        // A row whose isGooglePlace is "1" is always shown Open. Otherwise it is Open only when
        // CM.isTimeWith_in_Interval accepts the current time against start_time and end_time. Any
        // exception from that check is caught and counts as Closed.
        String currentTime = CM.getcurrenttime();
        boolean isIn = false;

        try {
            isIn = CM.isTimeWith_in_Interval(currentTime, start_time, end_time);

        } catch (Exception e) {
            isIn = false;
            e.printStackTrace();
        }


        if (!TextUtils.isEmpty(isGooglePlace) && isGooglePlace.equals("1")) {
            holder.status.setText("Open");
        } else {
            if (isIn) {
                holder.status.setText("Open");
            } else {
                holder.status.setText("Closed");
            }
        }


        // The first category in catarrays names the row. If the list is empty or null, catname
        // is cleared, so a recycled holder does not keep another row's text.
        if (mCategoryList.get(position).catarrays != null && mCategoryList.get(position).catarrays.size() > 0) {
            holder.catname.setText(mCategoryList.get(position).catarrays.get(0).name);
        } else {
            holder.catname.setText("");
        }
        // A time that rounds to 1 gives the singular "min" and every other value the plural. The
        // value is parsed as a float and rounded, so "2.6" shows "3 mins walk" and "0.4" shows
        // "0 mins walk". A non-numeric value throws NumberFormatException.
        if (Math.round(Float.parseFloat(mCategoryList.get(position).approxTime)) == 1) {
            holder.distance.setText(Math.round(Float.parseFloat(mCategoryList.get(position).approxTime)) + " min walk");
        } else {
            holder.distance.setText(Math.round(Float.parseFloat(mCategoryList.get(position).approxTime)) + " mins walk");
        }
        // The loading indicator is hidden on success and on failure, where the placeholder
        // remains.
        Glide.with(context).load(mCategoryList.get(position).images).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                holder.indicatorImageLoader.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.indicatorImageLoader.setVisibility(View.GONE);
                return false;
            }
        }).placeholder(R.drawable.ic_default_big).into(holder.cat_image);

        // For a logged-in user, a visible panel collapses and the icon returns to ic_add, and a
        // hidden panel expands with ic_down. Without a login the dialog is shown and the panel
        // stays as it is.
        holder.rlAddImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if ((new LoginSession(context)).isUserLoggedIn()) {
                    if (holder.llWishFavView.getVisibility() == View.VISIBLE) {
                        holder.imgAdd.setImageDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.ic_add));
                        CM.Collapse(holder.llWishFavView);
                    } else {
                        holder.imgAdd.setImageDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.ic_down));
                        CM.Expand(holder.llWishFavView);
                    }
                } else {
                    CM.ShowLoginFirstDialog(((Activity) context));
                }


            }
        });

        // FavId counts as absent when its text is "null" in any case or is empty. For example,
        // "null" gives the add-to-favourite label and "17" the remove label.
        if (mCategoryList.get(position).FavId.toString().equalsIgnoreCase("null") ||
                mCategoryList.get(position).FavId.toString().length() <= 0) {
            holder.tvAddFavourite.setText(context.getApplicationContext().getResources().getString(R.string.strAddToFavorite));
            isFavourited = false;
        } else {
            holder.tvAddFavourite.setText(context.getApplicationContext().getResources().getString(R.string.strRemoveFromFavorite));
            isFavourited = true;
        }


        if (mCategoryList.get(position).WishId.toString().equalsIgnoreCase("null") ||
                mCategoryList.get(position).WishId.toString().length() <= 0) {
            holder.tvAddWishList.setText(context.getApplicationContext().getResources().getString(R.string.strAddToWishList));
            isWishList = false;
        } else {
            holder.tvAddWishList.setText(context.getApplicationContext().getResources().getString(R.string.strRemoveFromWishList));
            isWishList = true;
        }
        // The tap re-reads WishId at click time instead of using isWishList, then calls add or
        // remove. It passes "1" for the wish list, together with the label view, categoryId and
        // isGooglePlace.
        holder.rlAddWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mCategoryList.get(position).WishId.toString().equalsIgnoreCase("null") ||
                        mCategoryList.get(position).WishId.toString().length() <= 0) {
                    listenerAddOrWishClick.onAddToWishOrFav(mCategoryList.get(position), "1", holder.tvAddWishList, mCategoryList.get(position).categoryId, mCategoryList.get(position).isGooglePlace);

                } else {
                    listenerAddOrWishClick.onRemoveFromWishOrFav(mCategoryList.get(position), "1", holder.tvAddWishList, mCategoryList.get(position).categoryId, mCategoryList.get(position).isGooglePlace);
                }

            }
        });


        // Mirrors the wish-list tap but checks FavId and passes "0", so one listener serves both
        // lists.
        holder.rlAddFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mCategoryList.get(position).FavId.toString().equalsIgnoreCase("null") ||
                        mCategoryList.get(position).FavId.toString().length() <= 0) {

                    listenerAddOrWishClick.onAddToWishOrFav(mCategoryList.get(position), "0", holder.tvAddFavourite, mCategoryList.get(position).categoryId, mCategoryList.get(position).isGooglePlace);
                } else {
                    listenerAddOrWishClick.onRemoveFromWishOrFav(mCategoryList.get(position), "0", holder.tvAddFavourite, mCategoryList.get(position).categoryId, mCategoryList.get(position).isGooglePlace);
                }
            }
        });


        // Tapping the row body hands the row's model to listener.
        holder.linear_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnClick(mCategoryList.get(position));
            }
        });

        // An empty avgRating shows no stars. A non-numeric rating throws NumberFormatException.
        if (mCategoryList.get(position).avgRating.toString().length() > 0) {
            holder.rating_bar.setRating(Float.parseFloat(mCategoryList.get(position).avgRating));
        } else {
            holder.rating_bar.setRating(0);
        }
    }


    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return mCategoryList.size();
    }

    /**
     * Finds each row view once per inflated layout, so binds reuse the references instead of
     * searching the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MtplTextView name;
        public MtplTextView areaname;
        public MtplTextView catname;
        public MtplTextView tvprice;
        public MtplTextView distance;
        public MtplTextView status;

        ImageView cat_image, imgAdd;
        LinearLayout linear_data, llWishFavView;
        AVLoadingIndicatorView indicatorImageLoader;
        RelativeLayout rlAddImageView, rlAddWishList, rlAddFavourite;
        MtplTextView tvAddWishList, tvAddFavourite;
        RatingBar rating_bar;

        public MyViewHolder(View view) {
            super(view);
            areaname = view.findViewById(R.id.areaname);
            catname = view.findViewById(R.id.catname);
            name = view.findViewById(R.id.name);
            tvprice = view.findViewById(R.id.tvprice);
            status = view.findViewById(R.id.status);
            distance = view.findViewById(R.id.distance);
            cat_image = view.findViewById(R.id.cat_image);
            imgAdd = view.findViewById(R.id.imgAdd);
            indicatorImageLoader = view.findViewById(R.id.indicatorImageLoader);
            linear_data = view.findViewById(R.id.linear_data);
            llWishFavView = view.findViewById(R.id.llWishFavView);
            rlAddImageView = view.findViewById(R.id.rlAddImageView);
            rlAddWishList = view.findViewById(R.id.rlAddWishList);
            rlAddFavourite = view.findViewById(R.id.rlAddFavourite);
            tvAddWishList = view.findViewById(R.id.tvAddWishList);
            tvAddFavourite = view.findViewById(R.id.tvAddFavourite);
            rating_bar = view.findViewById(R.id.rating_bar);
        }
    }
}
