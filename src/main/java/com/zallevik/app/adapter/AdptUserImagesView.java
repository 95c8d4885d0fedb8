/*
 * Binds Model_Business_UserImages to full-width rows, each with a Glide-loaded photo and a like
 * heart. The heart shows the filled icon and is disabled once the item has a likeID, and it is
 * hidden when isGooglePlace is "1". Heart taps pass a login check and then go to the favourite
 * listener, while taps elsewhere on the row go to the image listener. Both listeners are set after
 * construction through onfavClick and onimggClick, and the handlers call them without a null
 * check.
 */
package com.zallevik.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zallevik.app.R;
import com.zallevik.app.interfaceimpl.OnImageListClickListener;
import com.zallevik.app.interfaceimpl.OnfavouriteClickListener;
import com.zallevik.app.model.Model_Business_UserImages;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;

import java.util.ArrayList;

/**
 * Full-width list of a business's user photos, each with a like heart. The heart is hidden for
 * Google places ("1"). A heart tap passes the heart view, tagged with its row's item.
 */
public class AdptUserImagesView extends RecyclerView.Adapter<AdptUserImagesView.MyViewHolder> {

    private Activity activity;
    private ArrayList<Model_Business_UserImages> images;
    /**
     * Compared to "1" with equals, so null or any other value leaves the heart visible.
     */
    private String isGooglePlace;
    private OnfavouriteClickListener favListener;
    private OnImageListClickListener imgListener;

    public AdptUserImagesView(Activity activity, ArrayList<Model_Business_UserImages> images, String isGooglePlace) {
        this.activity = activity;
        this.images = images;
        this.isGooglePlace = isGooglePlace;
    }

    /**
     * Must be called before a logged-in user taps a heart, because the handler calls favListener
     * directly.
     */
    public void onfavClick(OnfavouriteClickListener listener) {
        favListener = listener;
    }

    /**
     * Must be called before any row is tapped, because the row handler calls imgListener directly.
     */
    public void onimggClick(OnImageListClickListener listener) {
        imgListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgUserImage, imgLike;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgUserImage = itemView.findViewById(R.id.imgUserImage);
            imgLike = itemView.findViewById(R.id.imgLike);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adpt_user_images_view_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Model_Business_UserImages item = images.get(position);
        Glide.with(activity).load(item.getImg_url()).placeholder(R.drawable.ic_default_big).into(holder.imgUserImage);

        // A non-empty likeID marks the photo as liked, and null or "" counts as not liked.
        boolean liked = !TextUtils.isEmpty(item.getLikeID());
        holder.imgLike.setVisibility("1".equals(isGooglePlace) ? View.GONE : View.VISIBLE);
        holder.imgLike.setImageResource(liked ? R.drawable.ic_fill : R.drawable.ic_heart_gold);
        // A liked heart is disabled so it cannot be tapped again. Setting the enabled state on
        // every bind also resets recycled rows.
        holder.imgLike.setEnabled(!liked);
        // The listener receives only the heart view, so it reads the item back from this tag.
        holder.imgLike.setTag(item);
        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the login dialog instead of the favourite callback.
                if (new LoginSession(activity).isUserLoggedIn()) {
                    favListener.OnClick(holder.imgLike);
                } else {
                    CM.ShowLoginFirstDialog(activity);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgListener.OnImageClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the bind path, the count tolerates a null list and reports zero rows.
        return images == null ? 0 : images.size();
    }
}
