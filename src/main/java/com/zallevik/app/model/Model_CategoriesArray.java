package com.zallevik.app.model;

/** A category of a business row. */
public class Model_CategoriesArray {
    public String name;
}
