/*
 * Stand-in for the sliding-layer library's transformer: changes the layer as it opens
 * (progress 0 = closed, 1 = opened).
 */
package com.wunderlist.slidinglayer;

import android.view.View;

public abstract class LayerTransformer {
    public abstract void transform(View layer, float progress);
}
