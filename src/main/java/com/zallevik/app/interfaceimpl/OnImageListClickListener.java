package com.zallevik.app.interfaceimpl;

import com.zallevik.app.model.Model_Business_UserImages;

/** Tap on a row of the full-screen user image list. */
public interface OnImageListClickListener {
    void OnImageClick(Model_Business_UserImages item);
}
