package com.zallevik.app.model;

/** A photo of a business for the image pager. */
public class Model_Business_Images {
    private String img_url;

    public String getImg_url() { return img_url; }
}
