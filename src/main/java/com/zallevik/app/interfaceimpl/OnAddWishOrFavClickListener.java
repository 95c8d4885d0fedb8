package com.zallevik.app.interfaceimpl;

import com.zallevik.app.model.Model_CategoriesDetailArray;
import com.zallevik.app.mtplview.MtplTextView;

/** Wish/favourite toggles of a business row; isWish is "1" for the wish list, "0" for favourites. */
public interface OnAddWishOrFavClickListener {
    void onAddToWishOrFav(Model_CategoriesDetailArray item, String isWish, MtplTextView label, String categoryId, String isGooglePlace);

    void onRemoveFromWishOrFav(Model_CategoriesDetailArray item, String isWish, MtplTextView label, String categoryId, String isGooglePlace);
}
