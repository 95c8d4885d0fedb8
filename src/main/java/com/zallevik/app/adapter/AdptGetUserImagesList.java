/*
 * Lists business images with the business name and a favourite heart, loading each image with
 * Glide. Two listeners are registered separately. onfavClick receives heart taps from logged-in
 * users, and onimggClick receives taps on the row with the row's model. The heart's image and
 * enabled state are set from each row's likeID on every bind, so an already liked row shows a
 * filled, disabled heart.
 */
package com.zallevik.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallevik.app.R;
import com.zallevik.app.interfaceimpl.OnImageListClickListener;
import com.zallevik.app.interfaceimpl.OnfavouriteClickListener;
import com.zallevik.app.model.Model_Business_UserImages;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class AdptGetUserImagesList extends RecyclerView.Adapter<AdptGetUserImagesList.MyViewHolder> {
    public List<Model_Business_UserImages> modelUserImages;
    private Context context;
    /**
     * Must be set with onfavClick before a logged-in user taps an enabled heart, as it is called
     * without a null check.
     */
    OnfavouriteClickListener favlistner;
    /**
     * Must be set with onimggClick before any row is tapped.
     */
    OnImageListClickListener clickListener;

    public void onfavClick(OnfavouriteClickListener onfavClick) {
        favlistner = onfavClick;
    }

    public void onimggClick(OnImageListClickListener onimggClick) {
        clickListener = onimggClick;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView user_image, img_favourite;
        TextView tvName;
        RelativeLayout rel_data;
        AVLoadingIndicatorView indicatorImageLoaderImageList;

        public MyViewHolder(View itemView) {
            super(itemView);
            user_image = itemView.findViewById(R.id.user_image);
            img_favourite = itemView.findViewById(R.id.img_favourite);
            tvName = itemView.findViewById(R.id.tvName);
            rel_data = itemView.findViewById(R.id.rel_data);
            indicatorImageLoaderImageList = itemView.findViewById(R.id.indicatorImageLoaderImageList);

        }
    }

    public AdptGetUserImagesList(Context context, List<Model_Business_UserImages> modelBusinessUserImage) {
        this.context = context;
        this.modelUserImages = modelBusinessUserImage;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_business_image_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {




        // Loads the URL with full disk caching over the ic_default_big placeholder. The indicator
        // is hidden when the bitmap is ready and made visible if loading fails.
        Glide.with(context)
                .load(modelUserImages.get(position).getImg_url()).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        holder.indicatorImageLoaderImageList.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        holder.indicatorImageLoaderImageList.setVisibility(View.GONE);
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_default_big).into(holder.user_image);

        holder.tvName.setText(modelUserImages.get(position).getBusinessName());
        // An empty likeID means not liked yet, so the heart is gold and enabled. Any other value
        // shows the filled heart and disables it. A disabled view does not deliver clicks, so only
        // unliked rows can reach favlistner.
        if(modelUserImages.get(position).getLikeID().equalsIgnoreCase(""))
        {
            holder.img_favourite.setEnabled(true);
            holder.img_favourite.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_gold));

        }
        else {
            holder.img_favourite.setEnabled(false);
            holder.img_favourite.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fill));
        }
        // Without a login the dialog is shown, which needs context to be an Activity. Logged-in
        // users hand the heart view itself, not the row model, to favlistner.
        holder.img_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((new LoginSession(context)).isUserLoggedIn()) {
                    favlistner.OnClick(holder.img_favourite);
                } else {
                    CM.ShowLoginFirstDialog(((Activity) context));
                }

          }
        });

        // The row tap forwards the model at the position captured when the row was bound.
        holder.rel_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.OnImageClick(modelUserImages.get(position));

            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must not be null. An empty list shows no rows.
        return modelUserImages.size();
    }


}
