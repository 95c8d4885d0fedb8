/*
 * Shows each path in a list of image file paths as a centre-cropped thumbnail row inflated from
 * adpt_selected_images_row. Glide loads each image and shows a default drawable until the load
 * finishes.
 */
package com.zallevik.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zallevik.app.R;

import java.util.List;

/**
 * Thumbnails of the local image files chosen for upload.
 */
public class AdptSelectedImages extends RecyclerView.Adapter<AdptSelectedImages.MyViewHolder> {

    private Context context;
    /**
     * Held by reference, so the caller's later changes appear only after the adapter is notified.
     */
    private List<String> paths;

    public AdptSelectedImages(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSelected;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgSelected = itemView.findViewById(R.id.imgSelected);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adpt_selected_images_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The path string goes to Glide as given. The placeholder covers the recycled ImageView
        // while loading, so a previous thumbnail does not linger in a reused row.
        Glide.with(context).load(paths.get(position)).centerCrop()
                .placeholder(R.drawable.ic_default_big).into(holder.imgSelected);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
