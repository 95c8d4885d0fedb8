package com.zallevik.app.interfaceimpl;

import com.zallevik.app.model.Model_CategoriesDetailArray;

/** Tap on a business row. */
public interface OnRecyclerDetailCategoriesClickListener {
    void OnClick(Model_CategoriesDetailArray item);
}
