package com.zallevik.app.model;

/** A "Try this" category on the details screen. */
public class Model_Business_Random_Category {
    private String id, name;

    public String getId() { return id; }
    public String getName() { return name; }
}
