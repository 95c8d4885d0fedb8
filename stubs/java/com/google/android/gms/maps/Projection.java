// Stand-in for Google Maps' Projection: the stand-in map draws nothing, so every place is at the
// view's top-left corner.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    Projection() {
    }

    public Point toScreenLocation(LatLng location) {
        return new Point(0, 0);
    }
}
