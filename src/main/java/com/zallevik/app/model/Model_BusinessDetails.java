/*
 * Holds one business's details as strings, plus four lists for its own images, user photos,
 * categories and suggested categories. Only WishId and FavId have setters, so only those two can
 * change after the object is filled. Every other field is reachable only through its getter.
 */
package com.zallevik.app.model;

import java.util.ArrayList;

/** The details of one business. */
public class Model_BusinessDetails {
    /**
     * All values are strings, including coordinates, ratings and times, so callers that need
     * numbers must parse them.
     */
    private String id, name, price, area, mobile, start_time, end_time, approxTime, description,
            avgRating, noOfReview, lat, lng, site_url, rate, rateID, WishId, FavId;
    private ArrayList<Model_Business_Images> modelBusinessImages;
    private ArrayList<Model_Business_UserImages> modelBusinessUserImages;
    private ArrayList<Model_Business_Category> modelBusinessCategories;
    private ArrayList<Model_Business_Random_Category> modelBusinessRandomCategories;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPrice() { return price; }
    public String getArea() { return area; }
    public String getMobile() { return mobile; }
    public String getStart_time() { return start_time; }
    public String getEnd_time() { return end_time; }
    public String getApproxTime() { return approxTime; }
    public String getDescription() { return description; }
    public String getAvgRating() { return avgRating; }
    public String getNoOfReview() { return noOfReview; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public String getSite_url() { return site_url; }
    public String getRate() { return rate; }
    public String getRateID() { return rateID; }
    public String getWishId() { return WishId; }
    public String getFavId() { return FavId; }
    /**
     * These setters update the stored wish and favourite ids in place on this object.
     */
    public void setWishId(String wishId) { WishId = wishId; }
    public void setFavId(String favId) { FavId = favId; }
    /**
     * The lists are returned as stored, not copied, and they are null unless the object was filled
     * with them.
     */
    public ArrayList<Model_Business_Images> getModelBusinessImages() { return modelBusinessImages; }
    public ArrayList<Model_Business_UserImages> getModelBusinessUserImages() { return modelBusinessUserImages; }
    public ArrayList<Model_Business_Category> getModelBusinessCategories() { return modelBusinessCategories; }
    public ArrayList<Model_Business_Random_Category> getModelBusinessRandomCategories() { return modelBusinessRandomCategories; }
}
