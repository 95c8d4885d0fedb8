package com.zallevik.app.model;

import java.util.ArrayList;

/** A business row of the business, wish and favourite lists. */
public class Model_CategoriesDetailArray {
    public String id, name, area, address, price, lat, lng, start_time, end_time, approxTime,
            avgRating, images, isGooglePlace, categoryId, WishId, FavId;
    public ArrayList<Model_CategoriesArray> catarrays;
}
