/*
 * Stand-in for the sliding-layer library's rotating transformer.
 */
package com.wunderlist.slidinglayer.transformer;

import android.view.View;

import com.wunderlist.slidinglayer.LayerTransformer;

public class RotationTransformer extends LayerTransformer {
    @Override
    public void transform(View layer, float progress) {
        layer.setRotationX((1 - progress) * 90);
    }
}
