package com.zallevik.app.model;

/** A payment of the user's payment history. */
public class Model_Payment {
    public String BusinessName, amount, created_at, charge_id;
}
