/*
 * A PagerAdapter that builds one centre-cropped ImageView per Model_Business_Images entry and
 * loads its URL with Glide. Each page view is created and added in instantiateItem and removed in
 * destroyItem.
 */
package com.zallevik.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zallevik.app.R;
import com.zallevik.app.model.Model_Business_Images;

import java.util.ArrayList;

/**
 * Pages of the business images on the details screen, one full-size image per page.
 */
public class AdptViewPager extends PagerAdapter {

    private Context context;
    private ArrayList<Model_Business_Images> images;

    public AdptViewPager(Context context, ArrayList<Model_Business_Images> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(images.get(position).getImg_url())
                .placeholder(R.drawable.ic_default_big).into(imageView);
        // The page must be added to the container here, because a PagerAdapter is responsible for
        // attaching its own views.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }
}
