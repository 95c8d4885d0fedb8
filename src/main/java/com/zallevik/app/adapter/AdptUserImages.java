/*
 * A BaseAdapter for a grid of Model_Business_UserImages, where each cell is an image from
 * adpt_user_images_item loaded by Glide. Cells are reused through convertView. Each bind installs
 * a fresh click handler that passes the listener the item and its position.
 */
package com.zallevik.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zallevik.app.R;
import com.zallevik.app.interfaceimpl.OnUserImageClickListener;
import com.zallevik.app.model.Model_Business_UserImages;

import java.util.ArrayList;

/**
 * Grid of the users' photos of a business; a tap reports the photo and its position.
 */
public class AdptUserImages extends BaseAdapter {

    private Context context;
    private ArrayList<Model_Business_UserImages> images;
    private OnUserImageClickListener listener;

    public AdptUserImages(Context context, ArrayList<Model_Business_UserImages> images, OnUserImageClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay tied to one photo if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a cell the grid hands back and inflates a new one only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adpt_user_images_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.imgUserImage);
        Glide.with(context).load(images.get(position).getImg_url())
                .placeholder(R.drawable.ic_default_big).into(imageView);
        // Replaced on every bind, so a reused cell reports its current position rather than the
        // one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick(images.get(position), position);
            }
        });
        return convertView;
    }
}
