/*
 * Stand-in for the Facebook SDK's entry point (the sign-in service is not rebuilt here).
 * Initialising it only remembers the application context.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
