/*
 * Declares the app's HTTP API as a Retrofit service. Each method maps to a POST under the relative
 * path API/V_1/..., resolved against the base URL of the Retrofit instance, and returns an
 * unexecuted Call<ResponseBody> that sends nothing until the caller runs execute or enqueue. The
 * apiKey always goes in the query string. The other arguments become form-urlencoded fields, or
 * parts for the two multipart methods, named by constants from WebServicesTags. The body comes
 * back raw, so decoding is left to the caller, for example through JSONHelper. Login,
 * ForgotPassword, RegisterSocialUser and RegisterUser send no access token.
 */
package com.zallevik.app.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import static com.zallevik.app.retrofit.WebServicesTags.*;

public interface ApiInterface {

    /**
     * The coordinates go out as Strings under the keys lat and lng, so whatever number format the
     * caller produces is sent unchanged. The business is posted under businessId, with
     * isGooglePlace and categoryId alongside the user, device and session fields.
     */
    @FormUrlEncoded
    @POST("API/V_1/businessDetailsById")
    public Call<ResponseBody> GetBusinessDetails(@Query(TAG_STR_APIKEY) String apiKey,
                                                 @Field(TAG_STR_USER_ID) String userId,
                                                 @Field(WEB_STR_BUSINESS_ID) String businessId,
                                                 @Field(WEB_STR_LATITUDE) String lat,
                                                 @Field(WEB_STR_LONGITUDE) String longth,
                                                 @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                                 @Field(TAG_STR_DEVICETYPE) String deviceType,
                                                 @Field(TAG_STR_UDID) String udId,
                                                 @Field(TAG_STR_ACCESSTOKEN) String accessToken,
                                                 @Field(TAG_STR_IS_GOOGLE_PLACE) String isGooglePlace,
                                                 @Field(TAG_STR_CATEGORY_ID) String categoryId);

    /**
     * Sends no filter or paging field, only the user id with the device and session fields.
     */
    @FormUrlEncoded
    @POST("API/V_1/getCategories")
    public Call<ResponseBody> GetCategories(@Query(TAG_STR_APIKEY) String apiKey,
                                            @Field(TAG_STR_USER_ID) String userId,
                                            @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                            @Field(TAG_STR_DEVICETYPE) String deviceType,
                                            @Field(TAG_STR_UDID) String udId,
                                            @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * Sends the credentials as form fields with the device fields. It has no user id and no access
     * token, so it can run before either is known.
     */
    @FormUrlEncoded
    @POST("API/V_1/login")
    public Call<ResponseBody> Login(@Query(TAG_STR_APIKEY) String apiKey,
                                    @Field(TAG_STR_EMAIL) String email,
                                    @Field(TAG_STR_PASSWORD) String password,
                                    @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                    @Field(TAG_STR_DEVICETYPE) String deviceType,
                                    @Field(TAG_STR_UDID) String udId);

    /**
     * The old value goes under old_password and the other under password, the same key Login uses.
     * Both are plain Strings, so swapping the two arguments still compiles and sends.
     */
    @FormUrlEncoded
    @POST("API/V_1/changePassword")
    public Call<ResponseBody> ChangePassword(@Query(TAG_STR_APIKEY) String apiKey,
                                             @Field(TAG_STR_USER_ID) String userId,
                                             @Field(TAG_STR_OLD_PASSWORD) String old_password,
                                             @Field(TAG_STR_PASSWORD) String password,
                                             @Field(TAG_STR_EMAIL) String email,
                                             @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                             @Field(TAG_STR_DEVICETYPE) String deviceType,
                                             @Field(TAG_STR_UDID) String udId,
                                             @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * Sends the same is_wish key that WishOrFav sets, here together with the user's position under
     * lat and lng.
     */
    @FormUrlEncoded
    @POST("API/V_1/userFavOrWishList")
    public Call<ResponseBody> GetWishorFavList(@Query(TAG_STR_APIKEY) String apiKey,
                                               @Field(TAG_STR_USER_ID) String userId,
                                               @Field(WEB_STR_IS_WISH) String is_wish,
                                               @Field(WEB_STR_LATITUDE) String lat,
                                               @Field(WEB_STR_LONGITUDE) String longth,
                                               @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                               @Field(TAG_STR_DEVICETYPE) String deviceType,
                                               @Field(TAG_STR_UDID) String udId,
                                               @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * Sends no user id, unlike most calls here, but still sends the access token.
     */
    @FormUrlEncoded
    @POST("API/V_1/getAuthorLists")
    public Call<ResponseBody> GetAuthorList(@Query(TAG_STR_APIKEY) String apiKey,
                                            @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                            @Field(TAG_STR_DEVICETYPE) String deviceType,
                                            @Field(TAG_STR_UDID) String udId,
                                            @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * Sends only the email and the device fields, with no user id or access token, so the caller
     * need hold neither.
     */
    @FormUrlEncoded
    @POST("API/V_1/forgotPassword")
    public Call<ResponseBody> ForgotPassword(@Query(TAG_STR_APIKEY) String apiKey,
                                             @Field(TAG_STR_EMAIL) String email,
                                             @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                             @Field(TAG_STR_DEVICETYPE) String deviceType,
                                             @Field(TAG_STR_UDID) String udId);

    @Multipart
    @POST("API/V_1/register")
    public Call<ResponseBody> uploaduserProfile(@Query(TAG_STR_APIKEY) String apiKey,
                                                @Part MultipartBody.Part file,
                                                @Part(TAG_STR_USER_ID) RequestBody userId,
                                                @Part(TAG_STR_NAME) RequestBody name,
                                                @Part(TAG_STR_EMAIL) RequestBody email,
                                                @Part(TAG_STR_DEVICETOKEN) RequestBody deviceToken,
                                                @Part(TAG_STR_DEVICETYPE) RequestBody deviceType,
                                                @Part(TAG_STR_UDID) RequestBody udId,
                                                @Part(TAG_STR_ACCESSTOKEN) RequestBody accessToken);

    /**
     * Posts the business under businessId, the lowercase-d key shared with GetBusinessDetails,
     * UserUploadImages and WriteReviews. It also sends is_wish, categoryId and isGooglePlace.
     */
    @FormUrlEncoded
    @POST("API/V_1/wishOrFav")
    public Call<ResponseBody> WishOrFav(@Query(TAG_STR_APIKEY) String apiKey,
                                        @Field(TAG_STR_USER_ID) String userId,
                                        @Field(WEB_STR_BUSINESS_ID) String businessId,
                                        @Field(WEB_STR_IS_WISH) String is_wish,
                                        @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                        @Field(TAG_STR_DEVICETYPE) String deviceType,
                                        @Field(TAG_STR_UDID) String udId,
                                        @Field(TAG_STR_ACCESSTOKEN) String accessToken,
                                        @Field(TAG_STR_CATEGORY_ID) String categoryId,
                                        @Field(TAG_STR_IS_GOOGLE_PLACE) String isGooglePlace);

    /**
     * The entry goes out under the key "id" (WEB_STR_ID): the id that WishOrFav returned for it.
     */
    @FormUrlEncoded
    @POST("API/V_1/removeFavOrWish")
    public Call<ResponseBody> RemoveWishOrFav(@Query(TAG_STR_APIKEY) String apiKey,
                                              @Field(TAG_STR_USER_ID) String userId,
                                              @Field(WEB_STR_ID) String wishOrFavId,
                                              @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                              @Field(TAG_STR_DEVICETYPE) String deviceType,
                                              @Field(TAG_STR_UDID) String udId,
                                              @Field(TAG_STR_ACCESSTOKEN) String accessToken,
                                              @Field(TAG_STR_CATEGORY_ID) String categoryId,
                                              @Field(TAG_STR_IS_GOOGLE_PLACE) String isGooglePlace);

    /**
     * Each element of the MultipartBody.Part array becomes its own part, in array order, so
     * several files travel in one request. An empty array adds no file parts, and null elements
     * are skipped. As in uploaduserProfile, the text values must be RequestBody objects, each sent
     * under its tag.
     */
    @Multipart
    @POST("API/V_1/userUploadImages")
    public Call<ResponseBody> UserUploadImages(@Query(TAG_STR_APIKEY) String apiKey,
                                               @Part(TAG_STR_USER_ID) RequestBody userId,
                                               @Part(WEB_STR_BUSINESS_ID) RequestBody businessId,
                                               @Part MultipartBody.Part[] file,
                                               @Part(TAG_STR_DEVICETOKEN) RequestBody deviceToken,
                                               @Part(TAG_STR_DEVICETYPE) RequestBody deviceType,
                                               @Part(TAG_STR_UDID) RequestBody udId,
                                               @Part(TAG_STR_ACCESSTOKEN) RequestBody accessToken);

    /**
     * The rating, review and rateID values are all Strings, so a numeric rating must be formatted
     * by the caller. The business goes under businessId.
     */
    @FormUrlEncoded
    @POST("API/V_1/writeReviews")
    public Call<ResponseBody> WriteReviews(@Query(TAG_STR_APIKEY) String apiKey,
                                           @Field(TAG_STR_USER_ID) String userId,
                                           @Field(WEB_STR_BUSINESS_ID) String businessId,
                                           @Field(WEB_STR_RATINGS) String rating,
                                           @Field(WEB_STR_REVIEW) String review,
                                           @Field(WEB_STR_RATEID) String rateId,
                                           @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                           @Field(TAG_STR_DEVICETYPE) String deviceType,
                                           @Field(TAG_STR_UDID) String udId,
                                           @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * The only method whose name goes out under full_name rather than name. It sends no user id,
     * only the contact fields with the device and session fields.
     */
    @FormUrlEncoded
    @POST("API/V_1/contactUs")
    public Call<ResponseBody> contactUS(@Query(TAG_STR_APIKEY) String apiKey,
                                        @Field(WEB_STR_FULL_NAME) String name,
                                        @Field(TAG_STR_EMAIL) String email,
                                        @Field(WEB_STR_MESSAGE) String message,
                                        @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                        @Field(TAG_STR_DEVICETYPE) String deviceType,
                                        @Field(TAG_STR_UDID) String udId,
                                        @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * The business key "businessID" differs in case from WEB_STR_BUSINESS_ID used elsewhere.
     * Every amount is posted as a String, so the caller decides its format.
     */
    @FormUrlEncoded
    @POST("API/V_1/makePayment")
    public Call<ResponseBody> makePayment(@Query(TAG_STR_APIKEY) String apiKey,
                                          @Field(TAG_STR_USER_ID) String userId,
                                          @Field(WEB_STR_TAG_BUSINESS_ID) String businessId,
                                          @Field(TAG_STR_STRIPE_TOKEN) String stripeToken,
                                          @Field(TAG_STR_AMOUNT) String amount,
                                          @Field(TAG_STR_USER_AMOUNT) String userAmount,
                                          @Field(TAG_STR_ONE99_FEES) String ONE99Fees,
                                          @Field(TAG_STR_STRIPE_FEES) String StripeFees,
                                          @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                          @Field(TAG_STR_DEVICETYPE) String deviceType,
                                          @Field(TAG_STR_UDID) String udId,
                                          @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * Has exactly the same parameter list as GetCategories, GetCheckIns, GetPayments,
     * GetUserImages and LogoutUser, and only the path differs. Calling the wrong one of these
     * still compiles and sends a well-formed request.
     */
    @FormUrlEncoded
    @POST("API/V_1/userPingHistories")
    public Call<ResponseBody> GetPingHistories(@Query(TAG_STR_APIKEY) String apiKey,
                                               @Field(TAG_STR_USER_ID) String userId,
                                               @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                               @Field(TAG_STR_DEVICETYPE) String deviceType,
                                               @Field(TAG_STR_UDID) String udId,
                                               @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    @FormUrlEncoded
    @POST("API/V_1/checkInHistories")
    public Call<ResponseBody> GetCheckIns(@Query(TAG_STR_APIKEY) String apiKey,
                                          @Field(TAG_STR_USER_ID) String userId,
                                          @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                          @Field(TAG_STR_DEVICETYPE) String deviceType,
                                          @Field(TAG_STR_UDID) String udId,
                                          @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * Sends a password together with googleId, instagramId and fbId, and like Login it sends no
     * access token. Because Retrofit leaves null fields out of the form, ids the caller does not
     * have can be passed as null.
     */
    @FormUrlEncoded
    @POST("API/V_1/socialRegister")
    public Call<ResponseBody> RegisterSocialUser(@Query(TAG_STR_APIKEY) String apiKey,
                                                 @Field(TAG_STR_NAME) String name,
                                                 @Field(TAG_STR_EMAIL) String email,
                                                 @Field(TAG_STR_PASSWORD) String password,
                                                 @Field(TAG_STR_MOBNO) String mobNo,
                                                 @Field(TAG_STR_GENDER) String gender,
                                                 @Field(TAG_STR_PROFILEPIC) String profilePicture,
                                                 @Field(TAG_STR_GOOGLEID) String googleId,
                                                 @Field(TAG_STR_INSTAGRAMID) String instagramId,
                                                 @Field(TAG_STR_FBID) String fbId,
                                                 @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                                 @Field(TAG_STR_DEVICETYPE) String deviceType,
                                                 @Field(TAG_STR_UDID) String udId);

    @FormUrlEncoded
    @POST("API/V_1/userPaymentHistories")
    public Call<ResponseBody> GetPayments(@Query(TAG_STR_APIKEY) String apiKey,
                                          @Field(TAG_STR_USER_ID) String userId,
                                          @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                          @Field(TAG_STR_DEVICETYPE) String deviceType,
                                          @Field(TAG_STR_UDID) String udId,
                                          @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * The categories value travels as a single form field, so several categories must already be
     * joined into one String by the caller. The lat and lng values are sent exactly as given.
     */
    @FormUrlEncoded
    @POST("API/V_1/getBusinessLists")
    public Call<ResponseBody> GetBusinessList(@Query(TAG_STR_APIKEY) String apiKey,
                                              @Field(TAG_STR_USER_ID) String userId,
                                              @Field(WEB_STR_LATITUDE) String lat,
                                              @Field(WEB_STR_LONGITUDE) String longth,
                                              @Field(WEB_STR_CATEGORIES) String categories,
                                              @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                              @Field(TAG_STR_DEVICETYPE) String deviceType,
                                              @Field(TAG_STR_UDID) String udId,
                                              @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * Form-urlencoded request to the same register path as uploaduserProfile. It sends password,
     * mobno, gender and profilePic as plain strings, with a userID but no access token and no
     * file.
     */
    @FormUrlEncoded
    @POST("API/V_1/register")
    public Call<ResponseBody> RegisterUser(@Query(TAG_STR_APIKEY) String apiKey,
                                           @Field(TAG_STR_NAME) String name,
                                           @Field(TAG_STR_EMAIL) String email,
                                           @Field(TAG_STR_PASSWORD) String password,
                                           @Field(TAG_STR_MOBNO) String mobNo,
                                           @Field(TAG_STR_GENDER) String gender,
                                           @Field(TAG_STR_PROFILEPIC) String profilePicture,
                                           @Field(TAG_STR_USER_ID) String userId,
                                           @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                           @Field(TAG_STR_DEVICETYPE) String deviceType,
                                           @Field(TAG_STR_UDID) String udId);

    @FormUrlEncoded
    @POST("API/V_1/getUserImages")
    public Call<ResponseBody> GetUserImages(@Query(TAG_STR_APIKEY) String apiKey,
                    @Field(TAG_STR_USER_ID) String userId,
                    @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                    @Field(TAG_STR_DEVICETYPE) String deviceType,
                    @Field(TAG_STR_UDID) String udId,
                    @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    @FormUrlEncoded
    @POST("API/V_1/logout")
    public Call<ResponseBody> LogoutUser(@Query(TAG_STR_APIKEY) String apiKey,
                                         @Field(TAG_STR_USER_ID) String userId,
                                         @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                         @Field(TAG_STR_DEVICETYPE) String deviceType,
                                         @Field(TAG_STR_UDID) String udId,
                                         @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * Identifies the business with businessID (capital D, as in makePayment) rather than
     * businessId, and the image with imgID.
     */
    @FormUrlEncoded
    @POST("API/V_1/likeimg")
    public Call<ResponseBody> AddUserImagesLike(@Query(TAG_STR_APIKEY) String apiKey,
                                         @Field(TAG_STR_USER_ID) String userId,
                                         @Field(WEB_STR_TAG_BUSINESS_ID) String businessID,
                                         @Field(WEB_STR_IMAGE_ID) String imageId,
                                         @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                         @Field(TAG_STR_DEVICETYPE) String deviceType,
                                         @Field(TAG_STR_UDID) String udId,
                                         @Field(TAG_STR_ACCESSTOKEN) String accessToken);

    /**
     * Sends the user's position as lat and lng along with the user, device and session fields. The
     * request carries no message text and no recipient.
     */
    @FormUrlEncoded
    @POST("API/V_1/sendPushNotifications")
    public Call<ResponseBody> SendPushNotification(@Query(TAG_STR_APIKEY) String apiKey,
                                         @Field(TAG_STR_USER_ID) String userId,
                                         @Field(WEB_STR_LATITUDE) String lat,
                                         @Field(WEB_STR_LONGITUDE) String longth,
                                         @Field(TAG_STR_DEVICETOKEN) String deviceToken,
                                         @Field(TAG_STR_DEVICETYPE) String deviceType,
                                         @Field(TAG_STR_UDID) String udId,
                                         @Field(TAG_STR_ACCESSTOKEN) String accessToken);
}
