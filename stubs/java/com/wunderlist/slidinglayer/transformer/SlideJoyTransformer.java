/*
 * Stand-in for the sliding-layer library's scaling transformer.
 */
package com.wunderlist.slidinglayer.transformer;

import android.view.View;

import com.wunderlist.slidinglayer.LayerTransformer;

public class SlideJoyTransformer extends LayerTransformer {
    @Override
    public void transform(View layer, float progress) {
        layer.setScaleX(0.8f + 0.2f * progress);
        layer.setScaleY(0.8f + 0.2f * progress);
    }
}
