/*
 * Holds the string keys used to build requests: the names of the query, form and multipart fields
 * that ApiInterface sends, plus status, error-code and message key names. Some values repeat under
 * two constants, and some differ from others only in letter case. The constant a method uses
 * therefore decides the exact key on the wire.
 */
package com.zallevik.app.retrofit;

public class WebServicesTags {

    public static final String WEB_STATUS 			= "status";
    public static final String WEB_STATUS_ERRORCODE = "errorcode";
    public static final String WEB_STATUS_ERRORTEXT = "msg";
    public static final String WEB_STATUSFAIL 		= "Failed";

    public static final String Valid 				= "valid";



    public static final String TAG_STR_AUTHORIZATION = "Authorization";

    public static final String TAG_STR_APIKEY            = "apiKey";
    public static final String TAG_STR_USER_ID           = "userID";
    public static final String TAG_STR_NAME              = "name";
    public static final String TAG_STR_EMAIL             = "email";
    public static final String TAG_STR_PASSWORD          = "password";
    public static final String TAG_STR_MOBNO             = "mobno";
    public static final String TAG_STR_GENDER            = "gender";
    public static final String TAG_STR_PROFILEPIC        = "profilePic";
    public static final String TAG_STR_DEVICETOKEN       = "deviceToken";
    public static final String TAG_STR_DEVICETYPE        = "deviceType";
    /**
     * The key actually sent is "intUdId". Every ApiInterface method that takes a udId posts it
     * under this name.
     */
    public static final String TAG_STR_UDID              = "intUdId";
    public static final String TAG_STR_ACCESSTOKEN       = "accessToken";
    public static final String TAG_STR_OLD_PASSWORD      = "old_password";
    /**
     * Has the same value as WEB_STR_IS_GOOGLEPLACE, but ApiInterface refers only to this one.
     * Changing just one of the pair would make them disagree.
     */
    public static final String TAG_STR_IS_GOOGLE_PLACE   = "isGooglePlace";
    /**
     * Has the same value as WEB_STR_CATEGORY_ID, and ApiInterface refers only to this one.
     */
    public static final String TAG_STR_CATEGORY_ID       = "categoryId";
    public static final String TAG_STR_GOOGLEID          = "googleId";
    public static final String TAG_STR_INSTAGRAMID       = "instagramId";
    public static final String TAG_STR_FBID              = "fbId";
    public static final String TAG_STR_USERNAME          = "username";
    public static final String TAG_STR_POINTS_GAIN       = "pointsGain";



    public static final String TAG_STR_AMOUNT            = "amount";
    public static final String TAG_STR_ONE99_FEES        = "ONE99Fees";
    public static final String TAG_STR_STRIPE_FEES       = "StripeFees";
    public static final String TAG_STR_USER_AMOUNT       = "userAmount";
    public static final String TAG_STR_STRIPE_TOKEN      = "stripeToken";

    public static final String WEB_STR_FULL_NAME         = "full_name";
    public static final String WEB_STR_MESSAGE           = "message";

    /**
     * Used by makePayment and AddUserImagesLike, while the lowercase-d WEB_STR_BUSINESS_ID is used
     * by the other business calls. Merging the two would change the key sent by one of those
     * groups.
     */
    public static final String WEB_STR_TAG_BUSINESS_ID   = "businessID";

    public static final String WEB_STR_IS_WISH           = "is_wish";
    public static final String WEB_STR_BUSINESS_ID       = "businessId";

    public static final String WEB_STR_LATITUDE          = "lat";
    public static final String WEB_STR_LONGITUDE         = "lng";

    public static final String WEB_STR_CATEGORIES        = "categories";

    public static final String WEB_STR_RATINGS           = "rating";
    public static final String WEB_STR_REVIEW            = "review";
    public static final String WEB_STR_RATEID            = "rateID";

    public static final String WEB_STR_IMAGE_ID          = "imgID";
    public static final String WEB_STR_CATEGORY_ID       = "categoryId";

    public static final String WEB_STR_IS_GOOGLEPLACE    = "isGooglePlace";



    public static final String WEB_STR_ID                = "id";

}
