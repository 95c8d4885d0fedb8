package com.zallevik.app.model;

/** A ping (offer message) a business sent to the user. */
public class Model_Ping {
    private String business_id, BusinessName, message, created_at;

    public String getBusiness_id() { return business_id; }
    public String getBusinessName() { return BusinessName; }
    public String getMessage() { return message; }
    public String getCreated_at() { return created_at; }
}
