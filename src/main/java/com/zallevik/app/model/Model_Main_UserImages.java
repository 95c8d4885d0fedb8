/*
 * Gson reply holder whose single list carries a user's images.
 */
package com.zallevik.app.model;

import java.util.ArrayList;

/** getUserImages reply (Gson). */
public class Model_Main_UserImages {
    public ArrayList<Model_Business_UserImages> imgArrays;
}
