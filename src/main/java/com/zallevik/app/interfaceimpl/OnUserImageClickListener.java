package com.zallevik.app.interfaceimpl;

import com.zallevik.app.model.Model_Business_UserImages;

/** Tap on a user image of a grid, with its position. */
public interface OnUserImageClickListener {
    void OnClick(Model_Business_UserImages item, int position);
}
