/*
 * Shows categories in a RecyclerView, one row per entry with its name and an image. The image is
 * loaded by Glide as a bitmap, and its loading indicator is hidden once the load ends. Row clicks
 * pass the tapped category to the listener registered through onVHolderClick.
 */
package com.zallevik.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallevik.app.R;
import com.zallevik.app.interfaceimpl.OnRecyclerCategoriesClickListener;
import com.zallevik.app.model.Model_Categories_User_ImagesArray;
import com.zallevik.app.mtplview.MtplTextView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class AdptCategories extends RecyclerView.Adapter<AdptCategories.MyViewHolder> {

    private Context context;
    /**
     * Public and read by index on every bind and click. getItemCount reports its size.
     */
    public List<Model_Categories_User_ImagesArray> mCategoryList;
    /**
     * Null until onVHolderClick is called, so it must be registered before any row is tapped.
     */
    public OnRecyclerCategoriesClickListener listener;

    public void onVHolderClick(OnRecyclerCategoriesClickListener listener) {
        this.listener = listener;


    }

    /**
     * Stores the list as given; the click listener is supplied separately through onVHolderClick.
     */
    public AdptCategories(Context context, List<Model_Categories_User_ImagesArray> mCategoryList) {
        this.context = context;
        this.mCategoryList = mCategoryList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_categories, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Set again on every bind with this bind's position, so a recycled row reports the
        // category it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick(mCategoryList.get(position));
            }
        });
        holder.tvcategoryName.setText(mCategoryList.get(position).name);
                // Loads as a Bitmap. DiskCacheStrategy.ALL keeps both the source image and the
                // resized result on disk, so rebinding the same URL avoids another download.
                Glide.with(context)
                .load(mCategoryList.get(position).image)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(final Exception e, final String model, final Target<Bitmap> target, final boolean isFirstResource) {
                        // The loader is hidden when a load fails and when the image is ready.
                        // Both return false so Glide still handles the placeholder and the image.
                        holder.progressLoader.setVisibility(View.GONE);

                        return false;
                    }
                    @Override
                    public boolean onResourceReady(final Bitmap resource, final String model, final Target<Bitmap> target, boolean isFromMemoryCache, final boolean isFirstResource) {

                        holder.progressLoader.setVisibility(View.GONE);

                        return false;
                    }
                }).placeholder(R.drawable.ic_default_big).into(holder.cat_image);
            }


    @Override
    public int getItemCount() {
        // One row per category; an empty list shows no rows.
        return mCategoryList.size();
    }

    /**
     * Holds the row's name label, image and loading indicator, each looked up once by id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MtplTextView tvcategoryName;
        ImageView cat_image;
        /**
         * Final because it is assigned once here and is only read afterwards, by the Glide
         * listener when a load ends.
         */
        final AVLoadingIndicatorView progressLoader ;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvcategoryName = itemView.findViewById(R.id.tvcategoryName);
            cat_image = itemView.findViewById(R.id.cat_image);
            progressLoader = itemView.findViewById(R.id.categoryImageLoader);


        }
    }
}
