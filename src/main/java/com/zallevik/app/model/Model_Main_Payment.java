/*
 * A wrapper whose paymentArrays field receives the parsed payment history entries.
 */
package com.zallevik.app.model;

import java.util.ArrayList;

/** userPaymentHistories reply (Gson). */
public class Model_Main_Payment {
    public ArrayList<Model_Payment> paymentArrays;
}
