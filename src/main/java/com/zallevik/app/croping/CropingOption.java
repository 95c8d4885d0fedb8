/*
 * Plain holder for one app choice: label, icon and the intent that launches it.
 */
package com.zallevik.app.croping;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropingOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
