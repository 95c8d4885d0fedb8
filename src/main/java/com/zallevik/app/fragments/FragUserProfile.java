/*
 * A profile tab inside the dashboard that shows the signed-in user's name, email, points and
 * picture from the login session, and opens a screen for each menu row that is tapped. When the
 * user is logged in, the account rows are made visible and the picture is loaded with Glide. The
 * settings screen is opened with request code 120, and a RESULT_OK reply reloads the session
 * profile into the same views. Logging out runs in a fixed order: confirmation dialog, logout
 * request, parsing of the response, then clearing of session, stored cards and WebView cookies
 * before the sign-up screen opens.
 */
package com.zallevik.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallevik.app.R;
import com.zallevik.app.database.Tbl_Add_Card_Info;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.RoundedImageView;
import com.zallevik.app.view.ViewChangePWDScreen;
import com.zallevik.app.view.ViewConnectCardScreen;
import com.zallevik.app.view.ViewDashboardScreen;
import com.zallevik.app.view.ViewHistoryScreen;
import com.zallevik.app.view.ViewLeaveReviewScreen;
import com.zallevik.app.view.ViewLoginScreen;
import com.zallevik.app.view.ViewPingScreen;
import com.zallevik.app.view.ViewSignUpScreen;
import com.zallevik.app.view.ViewUserSettingsScreen;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance acts as the click listener for every menu row, and onClick tells the rows apart by
 * view id.
 */
public class FragUserProfile extends Fragment implements View.OnClickListener {

    // Declare Objects and Variables
    View rootView, includeHeader;

    Toolbar toolbar;
    MtplTextView toolbarTitle;

    /**
     * Menu rows that are shown or hidden in init depending on the session state and the kind of
     * login.
     */
    RelativeLayout Rl_Ping, Rl_ConnectCard, Rl_History, Rl_LeaveReview, Rl_UserSettings, Rl_ChangePWD, Rl_LoginLogout;

    ImageView imgLogo;
    RoundedImageView imgProfilePicture;
    AVLoadingIndicatorView indicatorProfilePic;

    MtplTextView tvName, tvEmailID, tvPoints, tvLoginLogoutTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_user_profile, container, false);

        // Selects the fifth item (index 4) of the dashboard's static bottom navigation so the
        // highlighted tab matches this screen; this relies on the dashboard having set that field
        // before this view is created.
        MenuItem item = ViewDashboardScreen.mBottomNav.getMenu().getItem(4);
        ViewDashboardScreen.mBottomNav.setSelectedItemId(item.getItemId());

        // init needs rootView, so it can only run after the inflate above.
        init();

        return rootView;
    }

    // --------------------------------------------------
    // Init Method
    // --------------------------------------------------

    public void init() {

        includeHeader = rootView.findViewById(R.id.includeHeaderLoggedIn);
        toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);

        toolbarTitle.setText(getActivity().getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));

        Rl_Ping = rootView.findViewById(R.id.Rl_Ping);
        Rl_ConnectCard = rootView.findViewById(R.id.Rl_ConnectCard);
        Rl_History = rootView.findViewById(R.id.Rl_History);
        Rl_LeaveReview = rootView.findViewById(R.id.Rl_LeaveReview);
        Rl_UserSettings = rootView.findViewById(R.id.Rl_UserSettings);
        Rl_ChangePWD = rootView.findViewById(R.id.Rl_ChangePWD);
        Rl_LoginLogout = rootView.findViewById(R.id.Rl_LoginLogout);

        imgLogo = rootView.findViewById(R.id.imgLogo);
        imgProfilePicture = rootView.findViewById(R.id.imgProfilePicture);
        indicatorProfilePic = rootView.findViewById(R.id.indicatorProfilePic);

        tvName = rootView.findViewById(R.id.tvName);
        tvEmailID = rootView.findViewById(R.id.tvEmail);
        tvPoints = rootView.findViewById(R.id.tvPoints);
        tvLoginLogoutTitle = rootView.findViewById(R.id.tvLoginLogoutTitle);

        // Only the logged-in case changes visibility or the logout title here; otherwise every row
        // keeps the state given by the layout.
        LoginSession mLoginSession = new LoginSession(getActivity());
        if (mLoginSession.isUserLoggedIn()) {
            Rl_Ping.setVisibility(View.VISIBLE);
            Rl_ConnectCard.setVisibility(View.VISIBLE);
            Rl_History.setVisibility(View.VISIBLE);
            Rl_LeaveReview.setVisibility(View.VISIBLE);
            Rl_UserSettings.setVisibility(View.VISIBLE);

            tvEmailID.setVisibility(View.VISIBLE);

            imgLogo.setVisibility(View.GONE);
            imgProfilePicture.setVisibility(View.VISIBLE);

            tvLoginLogoutTitle.setText(getActivity().getApplicationContext().getResources().getString(R.string.strLogout));

            Model_UserProfile mUserProfile = mLoginSession.GetProfileDetails();

            // A null profile leaves the name, email, points and picture views as the layout
            // defines them, and the change-password row keeps its layout visibility.
            if (mUserProfile != null) {

                // Accounts that signed in through Facebook or Google have no app password, so the
                // change-password row is hidden for them.
                if (mUserProfile.isfb() || mUserProfile.isgoogle()) {
                    Rl_ChangePWD.setVisibility(View.GONE);
                } else {
                    Rl_ChangePWD.setVisibility(View.VISIBLE);
                }

                tvName.setText(mUserProfile.getName());
                tvEmailID.setText(mUserProfile.getEmail());
                // The points value is joined to a fixed English suffix, so 25 points shows as "25
                // Points".
                tvPoints.setText(mUserProfile.getPointsGain() + " Points");

                // The image is loaded as a bitmap with every variant cached on disk, and the
                // placeholder icon shows until the load finishes. The listener hides the spinner
                // on success and on failure alike. Returning false lets Glide go on with its
                // normal handling of the result.
                Glide.with(getActivity()).load(mUserProfile.getProfilePic()).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                indicatorProfilePic.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                indicatorProfilePic.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .placeholder(R.drawable.ic_user)
                        .into(imgProfilePicture);

            }
        }

        // Listeners are attached in both session states; onClick checks the session again when a
        // row is tapped.
        Rl_Ping.setOnClickListener(this);
        Rl_ConnectCard.setOnClickListener(this);
        Rl_History.setOnClickListener(this);
        Rl_LeaveReview.setOnClickListener(this);
        Rl_UserSettings.setOnClickListener(this);
        Rl_ChangePWD.setOnClickListener(this);
        Rl_LoginLogout.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 120 is the request code used when the settings screen is opened, so only a RESULT_OK
        // return from that screen refreshes the header from the updated session.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            LoginSession mLoginSession = new LoginSession(getActivity());
            Model_UserProfile mUserProfile = mLoginSession.GetProfileDetails();

            if (mUserProfile != null) {
                tvName.setText(mUserProfile.getName());
                tvEmailID.setText(mUserProfile.getEmail());
                tvPoints.setText(mUserProfile.getPointsGain() + " Points");

                // No listener is attached on this reload, so the progress spinner is not changed
                // here.
                Glide.with(getActivity()).load(mUserProfile.getProfilePic()).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_user)
                        .into(imgProfilePicture);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.Rl_Ping:
                CM.startActivity(getActivity(), ViewPingScreen.class);
                break;

            case R.id.Rl_ConnectCard:
                CM.startActivity(getActivity(), ViewConnectCardScreen.class);
                break;

            case R.id.Rl_History:
                CM.startActivity(getActivity(), ViewHistoryScreen.class);
                break;

            case R.id.Rl_LeaveReview:
                CM.startActivity(getActivity(), ViewLeaveReviewScreen.class);
                break;

            case R.id.Rl_UserSettings:
                // Opened for a result so that edits saved in settings reach this screen through
                // onActivityResult.
                CM.startActivityForResult(new Intent(getActivity(), ViewUserSettingsScreen.class), 120, getActivity());
                break;

            case R.id.Rl_ChangePWD:
                CM.startActivity(getActivity(), ViewChangePWDScreen.class);
                break;
            case R.id.Rl_LoginLogout:

                // The session is read at click time, so the row logs out or signs in according to
                // the current state rather than the state when the view was built.
                LoginSession mLoginSession2 = new LoginSession(getActivity());
                if (mLoginSession2.isUserLoggedIn()) {
                    ShowLogoutDialog();
                } else {
                    // When not logged in, the sign-up screen opens with a slide-in animation and
                    // the hosting activity is finished, so pressing back does not return to it.
                    startActivity(new Intent(getActivity(), ViewSignUpScreen.class));
                    getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.push_out_to_left);
                    getActivity().finish();
                }

                break;
        }
    }

    // Logout User Start
    public AlertDialog.Builder ShowLogoutDialog() {

        // The builder is filled in and shown inside a runnable posted to the UI thread. What is
        // returned is the builder, not the shown dialog.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                alertDialog.setTitle(getResources().getString(R.string.dialog_app_name));
                alertDialog.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.strLogoutMsg));
                // With cancel turned off, the user has to pick one of the two buttons to close the
                // dialog.
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(getActivity().getApplicationContext().getResources().getString(R.string.strLogoutTitle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Choosing the logout button only sends the request; the session is
                            // cleared later, once the server's reply has been parsed.
                            CallLogoutUserAPI();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                });

                alertDialog.setNegativeButton(getActivity().getApplicationContext().getResources().getString(R.string.strNotNow), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

        return alertDialog;
    }

    public void CallLogoutUserAPI() {

        final APIParameters mAPIParameters = new APIParameters(getActivity(), true, false);

        // If no call is produced, nothing is sent and the user stays logged in without any
        // message.
        Call<ResponseBody> mCall = mAPIParameters.LogoutUserParameters(getActivity());

        if (mCall == null)
            return;

        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The loader started for this request is dismissed in both callbacks before
                // anything else happens.
                mAPIParameters.DismissLoader();

                Log.e("Response :-->", "Response code :-->" + response.code());
                // Only HTTP 200 goes on to the logout steps; any other code just dismisses the
                // loader and leaves the session in place.
                if (response.code() == 200) {
                    GetLogoutUserData(response);
                }
            }

            // A network failure hides the loader and says so; the user stays logged in.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mAPIParameters.DismissLoader();
                CM.showPopupCommonValidation(mAPIParameters.getActivity(), mAPIParameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    /**
     * Reads the response body as a string once and passes it to CM.GetAPIResponseStatus, which
     * returns a message or null. A null body, a null status or an IOException all leave strMessage
     * null, and the method returns without logging out. A read failure also shows the connection
     * popup.
     */
    public void GetLogoutUserData(Response<ResponseBody> response) {

        String strMessage = null;

        try {
            if (response.body() != null) {
                strMessage = CM.GetAPIResponseStatus(response.body().string(), getActivity());
            }
        } catch (IOException e) {
            e.printStackTrace();
            CM.showPopupCommonValidation(getActivity(), getActivity().getString(R.string.msg_internet_unavailable_msg), false);
        }

        if (strMessage == null) {
            return;
        }

        LoginSession mLoginSession = new LoginSession(getActivity());
        // Teardown order: stored card rows, the static login and sign-up flags, the session and
        // its static values, then all WebView cookies, before the sign-up screen opens.
        if (mLoginSession.isUserLoggedIn()) {
            Tbl_Add_Card_Info.deleteAll();

            ViewLoginScreen.isfromLogin = false;
            ViewSignUpScreen.isfromsignin = false;
            mLoginSession.logoutUser();
            mLoginSession.ClearStaticValues();
            // The sync manager instance is created before the cookie manager is used, as older
            // platform versions require.
            CookieSyncManager.createInstance(getActivity());
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.removeAllCookie();

            startActivity(new Intent(getActivity(), ViewSignUpScreen.class));
            // The current activity is finished through CM's helper, so the profile screen is not
            // left behind the sign-up screen.
            CM.finishActivityToBottom(getActivity());
        }
    }
    // Logout User End
}
