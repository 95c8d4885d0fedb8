/*
 * Static fields that every screen reads and writes as the single in-memory copy of the signed-in
 * user. LoginSession fills them from storage and clears them on sign-out. They also hold a shared
 * list of selected images and the constant key names used for extras.
 */
package com.zallevik.app.utils;

import java.util.ArrayList;

/** Shared values: the signed-in user (null for a guest) and the preference / extra key names. */
public class CV {
    public static String userID, FName, email, mobno, gender, role, profilePic, pointsgain, ACCESS_TOKEN_VALUE;
    public static String DEVICE_TOKEN_VALUE = "";
    public static boolean isAuthanticate, isFBLogin, isGMAILLogin;
    /**
     * One list shared by all screens; whoever adds images must also clear them.
     */
    public static ArrayList<String> selectedImages = new ArrayList<>();

    public static final String CAT_ID = "CAT_ID";
    public static final String IS_OPEN_ARTICLE = "IS_OPEN_ARTICLE";
    public static final String IS_FROM_BUSINESS = "IS_FROM_BUSINESS";
    public static final String BUSINESS_ID = "BUSINESS_ID";
    public static final String PAY_AMOUNT = "PAY_AMOUNT";
    public static final String PAY_USER_AMOUNT = "PAY_USER_AMOUNT";
    public static final String PAY_ONE99_FEES = "PAY_ONE99_FEES";
    public static final String PAY_STRIPE_FEES = "PAY_STRIPE_FEES";
    public static final String TERMS_OF_USE = "http://127.0.0.1:8099/terms_of_use.html";
}
