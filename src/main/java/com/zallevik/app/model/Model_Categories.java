/*
 * A wrapper whose single field catArrays receives the parsed category list.
 */
package com.zallevik.app.model;

import java.util.ArrayList;

/** getCategories reply (Gson). */
public class Model_Categories {
    public ArrayList<Model_Categories_User_ImagesArray> catArrays;
}
