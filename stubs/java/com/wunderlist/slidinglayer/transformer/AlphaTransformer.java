/*
 * Stand-in for the sliding-layer library's fading transformer.
 */
package com.wunderlist.slidinglayer.transformer;

import android.view.View;

import com.wunderlist.slidinglayer.LayerTransformer;

public class AlphaTransformer extends LayerTransformer {
    @Override
    public void transform(View layer, float progress) {
        layer.setAlpha(progress);
    }
}
