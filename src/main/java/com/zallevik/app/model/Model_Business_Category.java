package com.zallevik.app.model;

/** A category of the business on the details screen. */
public class Model_Business_Category {
    private String name;

    public String getName() { return name; }
}
