package com.zallevik.app.model;

import java.util.ArrayList;

/** checkInHistories reply (Gson); wrapper name and key chosen in API.md. */
public class Model_Main_Checkin {
    public ArrayList<Model_Checkin> checkinArrays;
}
