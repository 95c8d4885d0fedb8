/*
 * A wrapper whose catdetailArrays field carries the parsed business rows of either reply.
 */
package com.zallevik.app.model;

import java.util.ArrayList;

/** getBusinessLists / userFavOrWishList reply (Gson). */
public class Model_CategoriesDetail {
    public ArrayList<Model_CategoriesDetailArray> catdetailArrays;
}
