/*
 * Shows business images in row_user_images cells, loading each URL with Glide and showing a
 * loading indicator until the bitmap is ready. A tap on a cell forwards the model and its position
 * to an OnUserImageClickListener. That listener is set through onVHolderClick after construction,
 * and the click handler reads the field when tapped.
 */
package com.zallevik.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallevik.app.R;
import com.zallevik.app.interfaceimpl.OnUserImageClickListener;
import com.zallevik.app.model.Model_Business_UserImages;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class AdptGetUserImages extends RecyclerView.Adapter<AdptGetUserImages.MyViewHolder> {
    public List<Model_Business_UserImages> modelBusinessUserImages;
    private Context context;
    /**
     * Must be set through onVHolderClick before a cell is tapped, because the click handler calls
     * it without a null check.
     */
    public OnUserImageClickListener listener;

    public void onVHolderClick(OnUserImageClickListener onVHolderClick) {
        listener = onVHolderClick;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout rel_click;
        AVLoadingIndicatorView indicatorImageLoaderGrid;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgGridView);
            rel_click = itemView.findViewById(R.id.rel_click);
            indicatorImageLoaderGrid = itemView.findViewById(R.id.indicatorImageLoaderGrid);
        }
    }

    /**
     * Takes no listener, so one has to be supplied afterwards through onVHolderClick.
     */
    public AdptGetUserImages(Context context, List<Model_Business_UserImages> modelBusinessUserImage) {
        this.context = context;
        this.modelBusinessUserImages = modelBusinessUserImage;
        listener = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_user_images, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // Uses DiskCacheStrategy.ALL, so both source and decoded bitmaps are cached on disk, and
        // shows ic_default_big while loading. The indicator is hidden once the bitmap arrives and
        // made visible if loading fails. Returning false lets Glide continue its normal handling
        // of the result.
        Glide.with(context)
                .load(modelBusinessUserImages.get(position).getImg_url()).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        holder.indicatorImageLoaderGrid.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        holder.indicatorImageLoaderGrid.setVisibility(View.GONE);
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_default_big).into(holder.imageView);


        holder.rel_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the position captured when the cell was bound, together with the model at
                // that position.
                listener.OnClick(modelBusinessUserImages.get(position), position);

            }
        });


    }


    @Override
    public int getItemCount() {
        return modelBusinessUserImages.size();
    }

}
