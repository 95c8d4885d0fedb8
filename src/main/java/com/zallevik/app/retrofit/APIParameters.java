/*
 * Builds Retrofit calls for the app's web service, one method per endpoint, and manages a progress
 * dialog around them. Most builders first check connectivity; when offline they close the dialog,
 * show a message and return null instead of a Call, so callers must test for null before running
 * it. Otherwise they pass their arguments to One99App.apiService, plus session values read from CV
 * at call time, the platform string, the device ID from CM.getUDID and a fixed key. The
 * constructor may open the dialog at once; DismissLoader closes it and does nothing when no dialog
 * is showing.
 */
package com.zallevik.app.retrofit;

import android.app.Activity;
import android.util.Log;

import com.zallevik.app.R;
import com.zallevik.app.application.One99App;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;
import com.zallevik.app.utils.CustomProgressLoader;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class APIParameters {
    /**
     * Fixed key sent as the first argument of every apiService call below.
     */
    private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";

    /**
     * Activity that hosts the dialog and popups, and supplies the resource strings.
     */
    private Activity mActivity;
    /**
     * Passed to the dialog's setCancelable each time ShowLoader creates one.
     */
    private boolean mIsDismissPopup;
    /**
     * Records whether the constructor opened the dialog; read only through getShowPopup.
     */
    private boolean mIsShowPopup;

    /**
     * Created by ShowLoader; null until ShowLoader first runs on an activity that is not
     * finishing.
     */
    CustomProgressLoader dialogClass;

    /*---------- --------------- Constructor for Set Parameters-------------------------- ----------*/
    public APIParameters(Activity tActivity, boolean isShowPopup, boolean isDismissPopup) {
        this.mActivity = tActivity;
        this.mIsShowPopup = isShowPopup;
        this.mIsDismissPopup = isDismissPopup;
        // Opening the dialog here means it is already up when a builder runs, so an offline check
        // can close it straight away.
        if (isShowPopup) {
            ShowLoader();
        }
    }

    /*---------- --------------- Get Parameters-------------------------- ----------*/
    public Activity getActivity() {
        return mActivity;
    }

    public boolean getShowPopup() {
        return mIsShowPopup;
    }

    public boolean getDismissPopup() {
        return mIsDismissPopup;
    }

    public void ShowLoader() {
        // No dialog is opened for a finishing activity; dialogClass then keeps its previous value,
        // which may be null.
        if (mActivity.isFinishing()) {
            return;
        }
        dialogClass = new CustomProgressLoader(mActivity);
        dialogClass.setCancelable(mIsDismissPopup);
        dialogClass.show();
    }

    public void DismissLoader() {
        // The null check covers a ShowLoader that never ran or returned early, and isShowing skips
        // a dialog that is already closed.
        if (dialogClass != null && dialogClass.isShowing())
            dialogClass.dismiss();
    }

    /**
     * On failure the loader is dismissed first, so it does not stay open for a request that will
     * not be made, and then the no-internet message from resources is shown.
     */
    private boolean isNetworkAvailable() {
        if (!CM.isInternetAvailable(mActivity)) {
            DismissLoader();
            CM.showPopupCommonValidation(mActivity, mActivity.getResources().getString(R.string.msg_internet_unavailable_msg), false);
            return false;
        }
        return true;
    }

    /**
     * Social sign-up sends the profile's name, email, password, mobile number, gender, picture and
     * the Gmail, Instagram and Facebook IDs, followed by the device data.
     */
    public Call<ResponseBody> RegisterSocialUserParameters(Model_UserProfile tModelUserProfile, Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.RegisterSocialUser(SECURITY_KEY, tModelUserProfile.name, tModelUserProfile.email, tModelUserProfile.password, tModelUserProfile.mobno, tModelUserProfile.gender, tModelUserProfile.profilePic, tModelUserProfile.GmailID, tModelUserProfile.InstagramID, tModelUserProfile.facebookID, CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity));
    }

    /**
     * Plain sign-up sends the same profile fields minus the three social IDs, plus the profile's
     * userID.
     */
    public Call<ResponseBody> RegisterUserParameters(Model_UserProfile tModelUserProfile, Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.RegisterUser(SECURITY_KEY, tModelUserProfile.name, tModelUserProfile.email, tModelUserProfile.password, tModelUserProfile.mobno, tModelUserProfile.gender, tModelUserProfile.profilePic, tModelUserProfile.userID, CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity));
    }

    /**
     * Login and forgot-password attach no CV.userID and no access token, only the credentials and
     * the device data.
     */
    public Call<ResponseBody> LoginParameters(String tEmail, String PassWord, Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.Login(SECURITY_KEY, tEmail, PassWord, CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity));
    }

    public Call<ResponseBody> ForgotPasswordParameters(String tUserEmail, Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.ForgotPassword(SECURITY_KEY, tUserEmail, CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity));
    }

    public Call<ResponseBody> PingHistoriesParameters(Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        // From here on, calls append CV.ACCESS_TOKEN_VALUE after the device ID, and most also send
        // CV.userID. Both are read when the call is built, so a call made before they are set
        // carries whatever CV holds at that moment.
        return One99App.apiService.GetPingHistories(SECURITY_KEY, CV.userID, CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    public Call<ResponseBody> BusinessDetailsParameters(String BusinessID,String tLatitude,String tLongitude, Activity activity,String tIsGooglePlace,String tCategoryID) {
        if (!isNetworkAvailable()) {
            return null;
        }
        // The Google-place flag goes before the category ID here, after the access token.
        return One99App.apiService.GetBusinessDetails(SECURITY_KEY, CV.userID, BusinessID,tLatitude,tLongitude, CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE,tIsGooglePlace,tCategoryID);
    }

    public Call<ResponseBody> CategoryListParameters(Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.GetCategories(SECURITY_KEY,CV.userID,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    /**
     * tCategories is passed as a single string, and any list formatting is left to the caller.
     */
    public Call<ResponseBody> CategoryDetailsListParameters(String tLatitude,String tLongitude, String tCategories, Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.GetBusinessList(SECURITY_KEY,CV.userID,tLatitude,tLongitude,tCategories,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    public Call<ResponseBody> WriteReviewsParameters(String tBusinessID,String tRating, String tReview, String tRateID, Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.WriteReviews(SECURITY_KEY,CV.userID,tBusinessID,tRating,tReview,tRateID,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    public Call<ResponseBody> WishOrFavParameters(String tBusinessID,String tIsWish,Activity activity,String tCategoryID,String tIsGooglePlace) {
        if (!isNetworkAvailable()) {
            return null;
        }
        // Unlike GetBusinessDetails, this service call takes the category ID before the
        // Google-place flag, so keep this order when editing either method.
        return One99App.apiService.WishOrFav(SECURITY_KEY,CV.userID,tBusinessID,tIsWish,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE,tCategoryID,tIsGooglePlace);
    }

    public Call<ResponseBody> RemoveWishOrFavParameters(String tWishOrFavID,Activity activity,String tCategoryID,String tIsGooglePlace) {
        if (!isNetworkAvailable()) {
            return null;
        }
        // Removal is keyed by tWishOrFavID, not by a business ID.
        return One99App.apiService.RemoveWishOrFav(SECURITY_KEY,CV.userID,tWishOrFavID,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE,tCategoryID,tIsGooglePlace);
    }

    public Call<ResponseBody> UserImagesParameters(Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.GetUserImages(SECURITY_KEY,CV.userID,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    public Call<ResponseBody> UserImagesLikeParameters(Activity activity,String tBusinessID,String tImageID ) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.AddUserImagesLike(SECURITY_KEY,CV.userID,tBusinessID,tImageID,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    public Call<ResponseBody> LogoutUserParameters(Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.LogoutUser(SECURITY_KEY,CV.userID,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    /**
     * Posts the name, email and message to the contactUS endpoint.
     */
    public Call<ResponseBody> LeaveReviewParameters(Activity activity,String tName,String tEmail, String tMessage ) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.contactUS(SECURITY_KEY,tName,tEmail,tMessage,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    /**
     * Builds a multipart profile update in which each text field is its own text/plain part and
     * the picture part is optional. The call is built straight away, so this method always returns
     * a Call.
     */
    public Call<ResponseBody> editUserProfileParameters(Activity activity,String tName, String tEmail,File fileImage) {

        // Stays null when no file is given, and the null is passed as-is to uploaduserProfile.
        MultipartBody.Part tProfilePic=null;
        if(fileImage!= null) {
            RequestBody RQtProfilePic = RequestBody.create(MediaType.parse("application/image"), fileImage);
            // The form field name comes from WebServicesTags.TAG_STR_PROFILEPIC, and the file's
            // own name is sent as the part's filename.
            tProfilePic = MultipartBody.Part.createFormData(WebServicesTags.TAG_STR_PROFILEPIC, fileImage.getName(), RQtProfilePic);
        }
        // tName, tEmail and the CV values must not be null, because RequestBody.create needs a
        // non-null string.
        RequestBody RQtName = RequestBody.create(MediaType.parse("text/plain"), tName);
        RequestBody RQtEmail = RequestBody.create(MediaType.parse("text/plain"), tEmail);
        RequestBody RQtUserID = RequestBody.create(MediaType.parse("text/plain"), CV.userID);
        RequestBody RQtDeviceToken = RequestBody.create(MediaType.parse("text/plain"), CV.DEVICE_TOKEN_VALUE);
        RequestBody RQtPlatform = RequestBody.create(MediaType.parse("text/plain"), "Android");
        RequestBody RQtDeviceID = RequestBody.create(MediaType.parse("text/plain"), CM.getUDID(activity));
        RequestBody RQtAccessToken = RequestBody.create(MediaType.parse("text/plain"), CV.ACCESS_TOKEN_VALUE);

        return One99App.apiService.uploaduserProfile(SECURITY_KEY,tProfilePic,RQtUserID,RQtName,RQtEmail,RQtDeviceToken,RQtPlatform,RQtDeviceID,RQtAccessToken);

    }

    public Call<ResponseBody> GetCheckInParameters(Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.GetCheckIns(SECURITY_KEY,CV.userID,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    public Call<ResponseBody> GetPaymentParameters(Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.GetPayments(SECURITY_KEY,CV.userID,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    /**
     * One image part is built per path, in list order, keyed img_1, img_2 and so on; for two paths
     * the server gets img_1 and img_2. An empty list gives an empty part array.
     */
    public Call<ResponseBody> UserUploadImagesParameters(Activity activity, String tBusinessID, List<String> imagePaths) {
        if (!isNetworkAvailable()) {
            return null;
        }
        MultipartBody.Part[] tImages = new MultipartBody.Part[imagePaths.size()];
        for (int index = 0; index < imagePaths.size(); index++) {
            // Form keys count from 1, while the array index counts from 0.
            int tIndex = index + 1;
            File file = new File(imagePaths.get(index));
            // A file body is read when the request is written, so each path must still point to an
            // existing file when the call runs.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            tImages[index] = MultipartBody.Part.createFormData("img_" + tIndex, file.getName(), requestFile);
            Log.e("TAG", "requestUploadSurvey: survey image " + index + " KEY VALUE : " + "img_" + tIndex + " " + imagePaths.get(index));
        }
        RequestBody RQtUserID = RequestBody.create(MediaType.parse("text/plain"), CV.userID);
        RequestBody RQtBusinessID = RequestBody.create(MediaType.parse("text/plain"), tBusinessID);
        RequestBody RQtDeviceToken = RequestBody.create(MediaType.parse("text/plain"), CV.DEVICE_TOKEN_VALUE);
        RequestBody RQtPlatform= RequestBody.create(MediaType.parse("text/plain"),"Android");
        RequestBody RQtDeviceID= RequestBody.create(MediaType.parse("text/plain"), CM.getUDID(activity));
        RequestBody RQtAccessToken= RequestBody.create(MediaType.parse("text/plain"), CV.ACCESS_TOKEN_VALUE);


        return One99App.apiService.UserUploadImages(SECURITY_KEY,RQtUserID,RQtBusinessID,tImages,RQtDeviceToken,RQtPlatform,RQtDeviceID,RQtAccessToken);
    }

    public Call<ResponseBody> GetwishorfavParameters(Activity activity,String tIsWish,String tLatitude, String tLongitude) {
        if (!isNetworkAvailable()) {
            return null;
        }
        return One99App.apiService.GetWishorFavList(SECURITY_KEY,CV.userID,tIsWish, tLatitude, tLongitude,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    public Call<ResponseBody> ChangePasswordParameters(Activity activity, String tOldPassword, String tNewPassword ) {
        if (!isNetworkAvailable()) {
            return null;
        }
        // CV.email is sent along with the old and new passwords.
        return One99App.apiService.ChangePassword(SECURITY_KEY,CV.userID,tOldPassword,tNewPassword,CV.email,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    public Call<ResponseBody> GetArticlesParameters(Activity activity) {
        if (!isNetworkAvailable()) {
            return null;
        }
        // GetAuthorList takes no user ID, only the device data and the access token.
        return One99App.apiService.GetAuthorList(SECURITY_KEY,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    public Call<ResponseBody> makePaymentParameters(Activity activity, String tBusinessID, String tStripeToken, String tAmount, String tUserAmount, String tOne99Fees, String tStripeFees ) {
        if (!isNetworkAvailable()) {
            return null;
        }
        // The amounts, the fees and the Stripe token are forwarded exactly as given, with no
        // arithmetic or formatting here.
        return One99App.apiService.makePayment(SECURITY_KEY,CV.userID,tBusinessID,tStripeToken,tAmount,tUserAmount,tOne99Fees,tStripeFees,CV.DEVICE_TOKEN_VALUE, "Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

    /**
     * This builder skips the connectivity step, so it always returns a Call and shows no popup
     * when offline.
     */
    public Call<ResponseBody> sendPushNotificationParameters(Activity activity,String tLatitude, String tLongitude) {

        return One99App.apiService.SendPushNotification(SECURITY_KEY,CV.userID,tLatitude,tLongitude,CV.DEVICE_TOKEN_VALUE,"Android", CM.getUDID(activity),CV.ACCESS_TOKEN_VALUE);
    }

}
