/*
 * Dialog showing only a spinner: no title bar, and a transparent window background so the spinner
 * floats over the screen.
 */
package com.zallevik.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** A modal spinner over the screen. */
public class CustomProgressLoader extends android.app.Dialog {
    public CustomProgressLoader(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
