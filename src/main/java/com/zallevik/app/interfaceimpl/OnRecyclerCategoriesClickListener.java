package com.zallevik.app.interfaceimpl;

import com.zallevik.app.model.Model_Categories_User_ImagesArray;

/** Tap on a category of the category grid. */
public interface OnRecyclerCategoriesClickListener {
    void OnClick(Model_Categories_User_ImagesArray category);
}
