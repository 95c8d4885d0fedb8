package com.zallevik.app.interfaceimpl;

import android.widget.ImageView;

/** Tap on the heart of a user image row. */
public interface OnfavouriteClickListener {
    void OnClick(ImageView heart);
}
