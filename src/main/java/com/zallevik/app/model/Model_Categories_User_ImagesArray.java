package com.zallevik.app.model;

/** One category of the getCategories reply. */
public class Model_Categories_User_ImagesArray {
    public String id, name, image;
}
