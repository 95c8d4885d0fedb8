/*
 * A wrapper whose checkinArrays field receives the parsed check-in history entries.
 */
package com.zallevik.app.model;

import java.util.ArrayList;

/** checkInHistories reply (Gson). */
public class Model_Main_Checkin {
    public ArrayList<Model_Checkin> checkinArrays;
}
