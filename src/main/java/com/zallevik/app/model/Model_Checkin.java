package com.zallevik.app.model;

/** A check-in of the user's history. */
public class Model_Checkin {
    public String BusinessName, created_at;
}
