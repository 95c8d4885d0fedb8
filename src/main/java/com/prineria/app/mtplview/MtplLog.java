/*
 * Forwards info-level messages to Android's Log, gated by a constant switch that is always on.
 */
package com.prineria.app.mtplview;

import android.util.Log;

public class MtplLog {

    private final static boolean isPrint = true;

    public static void i(String tag, String message) {
        if (isPrint)
            Log.i(tag, message);
    }
}
