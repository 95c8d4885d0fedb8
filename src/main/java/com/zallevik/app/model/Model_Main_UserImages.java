package com.zallevik.app.model;

import java.util.ArrayList;

/** getUserImages reply (Gson); wrapper name and key chosen in API.md. */
public class Model_Main_UserImages {
    public ArrayList<Model_Business_UserImages> imgArrays;
}
