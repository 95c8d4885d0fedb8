/*
 * Runs the account sign-up screen, where an email form and Facebook, Google and Instagram logins
 * each build a Model_UserProfile and pass it to CallRegisterAPI. On HTTP 200,
 * GetSocialRegisterUser parses the reply, copies the user into static CV fields, marks the
 * LoginSession logged in and opens the dashboard. onCreate sets up the Google client and the
 * views, and onResume recreates the Facebook CallbackManager that onActivityResult forwards to.
 * For Instagram, a WebView dialog loads the authorize URL, MyWVClient catches the redirect, and
 * handleUrl pulls out the code. MyAsyncTask then trades that code for a token in fields that
 * onPostExecute reads back before registering.
 */
package com.zallevik.app.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zallevik.app.R;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.mtplview.MtplButton;
import com.zallevik.app.mtplview.MtplEditText;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.retrofit.JSONHelper;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.session.PrefUtils;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;
import com.zallevik.app.utils.CustomProgressLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every button on the screen and as the Google client's
 * connection-failure listener.
 */
public class ViewSignUpScreen extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the Google sign-in intent, matched in onActivityResult.
     */
    private int G_SIGN_IN = 100;
    /**
     * Request code for the terms screen; its result can tick checkAcceptTerms.
     */
    private int ACT_TERMS_CONDITIONS = 101;
    /**
     * Static, so once a registration succeeds it stays true for the rest of the process, even
     * after this activity is finished.
     */
    public static boolean isfromsignin;


    private GoogleSignInOptions gso;
    GoogleApiClient gclient;
    private SignInButton btn_sign_in;

    MtplTextView tvSignedInAsGuest;
    CheckBox checkAcceptTerms;

    MtplButton btnGMAILSignIn;
    MtplButton btnSignUp;
    MtplButton btnInstaSignIn;

    private Dialog dialog;
    /**
     * code holds the Instagram authorization code taken from the redirect; both URLs are built
     * once in init.
     */
    private String code, authURLFull, tokenURLFull;
    /**
     * Written by MyAsyncTask on a background thread and read in onPostExecute on the main thread,
     * after doInBackground has returned.
     */
    private String accessTokenString, dp, fullName;
    /**
     * Shared by the Instagram button, the WebView client and MyAsyncTask, so any of them may show
     * or dismiss the same loader.
     */
    CustomProgressLoader progressBar;

    MtplEditText etFName, etLName, etEmail, etPassword, etConfirmPWD;
    Toolbar toolbar;
    MtplTextView toolbarTitle, tvSignedOutSignBack;

    MtplButton btnFBSignIn;

    /**
     * Used only by the Facebook flow; FBLogin creates a new one on each click, and every mCallBack
     * branch dismisses it.
     */
    private CustomProgressLoader progressDialog;
    private CallbackManager callbackManager;
    private LoginButton FBloginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_up_screen);
        CM.ChangeStatusBarColor(this);
        CM.HideSoftKeyBoard(this);

        // to get key hash
        try {
            // Logs a Base64 SHA digest of each signing certificate. A missing package or algorithm
            // is swallowed, so the screen still opens.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash--", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // Reads the Firebase token 2000 ms later on the main thread. If it is null or empty, a
        // fixed value is stored under "devicetoken" and CV.DEVICE_TOKEN_VALUE keeps whatever it
        // held before.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FirebaseInstanceId.getInstance().getToken() != null && !FirebaseInstanceId.getInstance().getToken().toString().equalsIgnoreCase("")) {
                        CM.setSp(ViewSignUpScreen.this, "devicetoken", FirebaseInstanceId.getInstance().getToken().toString());
                        CV.DEVICE_TOKEN_VALUE = FirebaseInstanceId.getInstance().getToken();
                        Log.e("Token---------", "" + CV.DEVICE_TOKEN_VALUE);
                    } else {
                        CM.setSp(ViewSignUpScreen.this, "devicetoken", "12345");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, 2000);


        InitializeGmailSignIn();
        // Runs before the delayed runnable, so this logs the value CV.DEVICE_TOKEN_VALUE had
        // before this screen opened.
        Log.e("Device Token :-->", "Token :" + CV.DEVICE_TOKEN_VALUE);
        // Must follow setContentView, since init looks up the views and uses the progressBar it
        // creates.
        init();

    }

    // declare a global callback property.
    private FacebookCallback<LoginResult> mCallBack = new FacebookCallback<LoginResult>() {

        // Dismisses the loader, then asks the Graph API for the user's own profile. The callback
        // turns that profile into a social registration.
        @Override
        public void onSuccess(final LoginResult loginResult) {
            progressDialog.dismiss();
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {

                            // If the Graph call fails, object can be null and optString throws;
                            // the catch only logs it, so no registration happens.
                            try {
                                Model_UserProfile mUser = new Model_UserProfile();
                                // optString yields "" for a field the user did not grant, such as
                                // email, so the profile may be sent with empty values.
                                mUser.facebookID = object.optString("id").toString();
                                mUser.email = object.optString("email").toString();
                                mUser.name = object.optString("name").toString();
                                mUser.gender = object.optString("gender").toString();

                                PrefUtils.setCurrentUser(mUser, ViewSignUpScreen.this);
                                CallRegisterAPI(mUser, true);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("FacebookOne99", e.getMessage() + "");
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // Limits the /me reply to the four fields read in onCompleted.
            parameters.putString("fields", "id,name,email,gender");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            progressDialog.dismiss();
            Log.e("FacebookOne99", "Cancel");

        }

        @Override
        public void onError(FacebookException exception) {
            progressDialog.dismiss();
            Log.e("FacebookOne99", exception.getMessage() + "");
        }
    };


    /**
     * Builds a new CallbackManager on every resume. The Facebook result arrives in
     * onActivityResult before onResume, so it reaches the manager that FBLogin registered with.
     */
    @Override
    protected void onResume() {
        super.onResume();
        InitializeFBCallBackManager();
    }

    /**
     * The authorize URL asks for response_type=code, so the redirect carries a one-time code that
     * MyAsyncTask trades for a token at tokenURLFull.
     */
    public void init() {


        authURLFull = getString(R.string.instagram_authorize_url) +
                "?client_id=" + "YOUR_INSTAGRAM_CLIENT_ID" +
                "&redirect_uri=" + "http://www.sample-redirect.example/" +
                "&response_type=code&display=touch";


        tokenURLFull = getString(R.string.instagram_token_url) + "?client_id=" + "YOUR_INSTAGRAM_CLIENT_ID" +
                "&client_secret=" + "YOUR_INSTAGRAM_CLIENT_SECRET" +
                "&redirect_uri=" + "http://www.sample-redirect.example/" +
                "&grant_type=authorization_code";

        progressBar = new CustomProgressLoader(this);
        etFName = findViewById(R.id.etFName);
        etLName = findViewById(R.id.etLName);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPWD = findViewById(R.id.etConfirmPassword);
        checkAcceptTerms = findViewById(R.id.checkAcceptTerms);
        checkAcceptTerms.setOnClickListener(this);
        tvSignedOutSignBack = findViewById(R.id.tvSignedOutSignBack);
        tvSignedInAsGuest = findViewById(R.id.tvSignedInAsGuest);
        tvSignedOutSignBack.setOnClickListener(this);
        tvSignedInAsGuest.setOnClickListener(this);
        // Html.fromHtml renders the font tag, so only the trailing words show in the accent
        // colour.
        tvSignedOutSignBack.setText(Html.fromHtml("Signed out, <font color='#99852F'>Sign back in"));
        tvSignedInAsGuest.setText(Html.fromHtml("Login as <font color='#99852F'>Guest</font>"));
        btnGMAILSignIn = findViewById(R.id.btnGMAILSignIn);
        btnGMAILSignIn.setOnClickListener(this);
        btnSignUp = findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);

        btnInstaSignIn = findViewById(R.id.btnInstaSignIn);
        btnInstaSignIn.setOnClickListener(this);
    }

    /**
     * Checks the fields in this order and stops at the first failure, showing only that popup. For
     * example, a 5-character password fails the length check even if the confirmation matches.
     */
    public boolean isValidate() {

        if (etFName.getText().toString().length() <= 0) {
            CM.showPopupCommonValidation(this, getApplicationContext().getResources().getString(R.string.strEnterValidFName), false);
            return false;
        } else if (etLName.getText().toString().length() <= 0) {
            CM.showPopupCommonValidation(this, getApplicationContext().getResources().getString(R.string.strEnterValidLName), false);
            return false;
        } else if ((etEmail.getText().toString().length() <= 0) || !CM.isEmailValid(etEmail.getText().toString())) {
            CM.showPopupCommonValidation(this, getApplicationContext().getResources().getString(R.string.strEnterEmail), false);
            return false;
        } else if (etPassword.getText().toString().length() < 6) {
            CM.showPopupCommonValidation(this, getApplicationContext().getResources().getString(R.string.strEnterPassword), false);
            return false;
        } else if (!etConfirmPWD.getText().toString().equals(etPassword.getText().toString())) {
            CM.showPopupCommonValidation(this, getApplicationContext().getResources().getString(R.string.strEnterConfirmPWD), false);
            return false;
        } else if (!checkAcceptTerms.isChecked()) {
            CM.showPopupCommonValidation(this, getApplicationContext().getResources().getString(R.string.strAcceptTermsConditions), false);
            return false;
        }

        return true;
    }

    /**
     * Routes each registered view by id; a view with no matching case is ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnFBSignIn:
                FBLogin();
                break;

            case R.id.checkAcceptTerms:
                // A click has already toggled the CheckBox, so this flips it back. Only the terms
                // screen's result can tick it, and that result never unticks it.
                if (!checkAcceptTerms.isChecked())
                    checkAcceptTerms.setChecked(true);
                else
                    checkAcceptTerms.setChecked(false);

                CM.startActivityFromBottom(new Intent(this, ViewTermsConditionsScreen.class), ACT_TERMS_CONDITIONS, this);

                break;

            case R.id.btnInstaSignIn:
                // Not cancelable; MyWVClient.onPageFinished dismisses it and then shows the dialog
                // that setupWebviewDialog only builds.
                progressBar.show();
                progressBar.setCancelable(false);
                setupWebviewDialog(authURLFull);
                break;

            case R.id.btnGMAILSignIn:
                GMAILsignIn();
                break;

            case R.id.btnSignUp:

                if (isValidate()) {
                    Model_UserProfile mUser = new Model_UserProfile();
                    // First and last name are joined with a single space, e.g. "Ann" and "Lee"
                    // give "Ann Lee".
                    mUser.setName(etFName.getText().toString() + " " + etLName.getText().toString());
                    mUser.setEmail(etEmail.getText().toString());
                    mUser.setPassword(etPassword.getText().toString());

                    CallRegisterAPI(mUser, false);
                }
                break;
            case R.id.tvSignedInAsGuest:

                // Guest mode clears the saved category id and opens the dashboard without
                // registering.
                CM.setSp(ViewSignUpScreen.this, CV.CAT_ID, "");
                CM.startActivity(ViewSignUpScreen.this, ViewDashboardScreen.class);
                CM.finishActivityToBottom(ViewSignUpScreen.this);
                break;

            case R.id.tvSignedOutSignBack:
                CM.startActivity(ViewSignUpScreen.this, ViewLoginScreen.class);
                finish();
                break;
        }

    }


    /**
     * Runs from onResume, so the hidden SDK button and the custom button are looked up again on
     * every resume.
     */
    public void InitializeFBCallBackManager() {

        callbackManager = CallbackManager.Factory.create();
        FBloginButton = findViewById(R.id.FBloginButton);
        FBloginButton.setReadPermissions("public_profile", "email", "user_friends");

        btnFBSignIn = findViewById(R.id.btnFBSignIn);
        btnFBSignIn.setOnClickListener(this);
    }

    /**
     * Clicking the hidden SDK LoginButton starts the Facebook login. Registering the callback
     * right after still works, because the result only comes back later through onActivityResult.
     * The setPressed and invalidate calls only change how the button is drawn.
     */
    public void FBLogin() {
        progressDialog = new CustomProgressLoader(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        FBloginButton.performClick();
        FBloginButton.setPressed(true);
        FBloginButton.invalidate();
        FBloginButton.registerCallback(callbackManager, mCallBack);
        FBloginButton.setPressed(false);
        FBloginButton.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager first, which uses only its own request codes.
        // The manager is set in onResume, which runs before any button can start another activity.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == G_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGmailSignInResult(result);
        }
        if (requestCode == ACT_TERMS_CONDITIONS) {

            // data is null when the terms screen closes without setting a result, so the checkbox
            // is left as it was.
            if (data != null && data.getBooleanExtra("IS_CHECKED", false)) {
                checkAcceptTerms.setChecked(true);
            }

        }
    }

    /**
     * DEFAULT_SIGN_IN plus requestEmail gives the id, display name and email that
     * handleGmailSignInResult reads.
     */
    public void InitializeGmailSignIn() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.

        btn_sign_in = findViewById(R.id.sign_in_button);
        btn_sign_in.setSize(SignInButton.SIZE_WIDE);
        btn_sign_in.setScopes(gso.getScopeArray());


        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends failures it cannot resolve to onConnectionFailed.
        gclient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        btn_sign_in.setOnClickListener(this);
    }

    private void GMAILsignIn() {
        // The sign-in result returns through onActivityResult with G_SIGN_IN.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(gclient);
        startActivityForResult(intent, G_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * On success, the Google account id, display name and email go to a social registration; any
     * other status shows a toast and registers nothing.
     */
    private void handleGmailSignInResult(GoogleSignInResult result) {
        Log.e("Google Sign IN :-->", "Status Code :-->" + result.getStatus().getStatusCode());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();


            Model_UserProfile mUser = new Model_UserProfile();
            mUser.setGmailID(acct.getId());
            mUser.setName(acct.getDisplayName());
            mUser.setEmail(acct.getEmail());

            CallRegisterAPI(mUser, true);

        } else {
            Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Picks the social or the email parameter builder. If the builder returns null, nothing is
     * sent and nothing is shown.
     */
    public void CallRegisterAPI(final Model_UserProfile userObj, final boolean isSocial) {
        final APIParameters obParameters = new APIParameters(ViewSignUpScreen.this, true, false);
        Call<ResponseBody> call = null;
        if (isSocial)
            call = obParameters.RegisterSocialUserParameters(userObj, this);
        else
            call = obParameters.RegisterUserParameters(userObj, this);
        if (call == null) {
            return;
        } else {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    obParameters.DismissLoader();
                    Log.e("Response :-->", "Response code :-->" + response.code());
                    // Any code other than 200 only dismisses the loader, so the user sees no
                    // message.
                    if (response.code() == 200) {
                        GetSocialRegisterUser(response, isSocial);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    obParameters.DismissLoader();
                    // Any transport failure shows the no-internet popup, whatever its cause.
                    CM.showPopupCommonValidation(ViewSignUpScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
                }
            });
        }
    }


    /**
     * Handles both email and social replies. It fills the CV session fields only when the status
     * check and parsing both give non-null results; otherwise it returns and the screen stays
     * open.
     */
    public void GetSocialRegisterUser(Response<ResponseBody> responseBodyResponse, boolean isSocial) {
        String strResponse = null;
        try {
            // OkHttp lets a ResponseBody be read once, so the body is read here and then only
            // strResponse is used.
            if (responseBodyResponse.body() != null)
                strResponse = CM.GetAPIResponseStatus(responseBodyResponse.body().string(), this);
        } catch (IOException e) {
            e.printStackTrace();
            CM.showPopupCommonValidation(this, getString(R.string.msg_internet_unavailable_msg), false);
        }
        if (strResponse == null)
            return;
        Model_UserProfile mUserProfile = JSONHelper.parseSocialRegisterResponse(strResponse);
        if (mUserProfile != null) {

            CV.isAuthanticate = true;
            CV.userID = mUserProfile.getUserID();
            CV.FName = mUserProfile.getName();
            CV.profilePic = mUserProfile.getProfilePic();
            CV.email = mUserProfile.getEmail();
            CV.mobno = mUserProfile.getMobno();
            CV.gender = mUserProfile.getGender();
            CV.role = mUserProfile.getRole();
            CV.pointsgain = mUserProfile.getPointsGain();
            CV.ACCESS_TOKEN_VALUE = mUserProfile.getAccessToken();


            // Every social path, Instagram included, sets both flags.
            if (isSocial) {
                CV.isFBLogin = true;
                CV.isGMAILLogin = true;
            }

            Log.e("Sign Up view ", "AUTH :--> " + CV.isAuthanticate);
            Log.e("Sign Up view ", "role :--> " + CV.role);
            Log.e("Sign Up view ", "pointsgain :--> " + CV.pointsgain);

            isfromsignin = true;

            LoginSession ls = new LoginSession(this);
            ls.loggedIn();

            // finish removes the sign-up screen, so back from the dashboard does not return here.
            startActivity(new Intent(this, ViewDashboardScreen.class));
            finish();
        }
    }

    //--------------INSTAGRAM SOCIAL API INTEGRATION------------------------------------------------------------------------------------------------
    public void setupWebviewDialog(String url) {
        // Set up the webviewDialog
        dialog = new Dialog(this);

        //Title Bar
        dialog.setTitle("Insta Login");
        // Set up the WebView
        WebView webView = new WebView(this);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);


        webView.setWebViewClient(new MyWVClient());


        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // true also deletes the disk cache, so the login page is fetched fresh.
        webView.clearCache(true);
        webView.loadUrl(url);


        dialog.setContentView(webView);
    }

    public void handleUrl(String url) {

        if (url.contains("code")) {
            String temp[] = url.split("=");
            code = temp[1];
            new MyAsyncTask(code).execute();
        } else if (url.contains("error")) {
            String temp[] = url.split("=");
            // An error redirect only logs its last "="-separated part; the dialog stays open.
            Log.e("TAG", "Login error: " + temp[temp.length - 1]);
        }
    }


    /**
     * Catches the Instagram redirect. Returning true stops the WebView from loading the redirect
     * URL, and handleUrl takes over.
     */
    class MyWVClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.show();
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            if (request.getUrl().toString().startsWith("http://www.sample-redirect.example/")) {
                handleUrl(request.getUrl().toString());
                return true;
            }

            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("http://www.sample-redirect.example/")) {
                handleUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar.isShowing())
                progressBar.dismiss();

            // Runs after every page load, so the dialog first appears once the authorize page has
            // finished loading.
            dialog.show();
        }
    }


    /**
     * Trades the authorization code for a token. doInBackground returns 0 on success and 1 on any
     * exception, and onPostExecute registers only on 0.
     */
    public class MyAsyncTask extends AsyncTask<URL, Integer, Long> {

        /**
         * Shadows the outer code field; the value comes from the constructor, since the URL
         * arguments are not read.
         */
        String code;

        public MyAsyncTask(String code) {
            this.code = code;
        }


        @Override
        protected void onPreExecute() {
            progressBar.show();
        }

        protected Long doInBackground(URL... urls) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(tokenURLFull).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());

                // Sends the same credentials as the query string of tokenURLFull, this time as a
                // form-encoded POST body.
                String body = "client_id=" + "YOUR_INSTAGRAM_CLIENT_ID" +
                        "&" + "client_secret=" + "YOUR_INSTAGRAM_CLIENT_SECRET" +
                        "&" + "grant_type=authorization_code" +
                        "&" + "redirect_uri=" + "http://www.sample-redirect.example/" +
                        "&" + "code=" + code;

                try {
                    writer.write(body);
                    writer.flush();
                } finally {
                    writer.close();
                }
                String response = streamToString(conn.getInputStream());
                // A reply that is not a JSON object throws ClassCastException, and a missing key
                // throws JSONException; both lead to 1L.
                JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();
                accessTokenString = jsonObj.getString("access_token");
                dp = jsonObj.getJSONObject("user").getString("profile_picture");
                fullName = jsonObj.getJSONObject("user").getString("full_name");

            } catch (Exception e) {
                e.printStackTrace();
                return 1L;
            } finally {
                // Runs on both the success and the failure paths.
                if (conn != null) conn.disconnect();
            }
            return 0L;
        }

        protected void onPostExecute(Long result) {
            dialog.dismiss();

            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // A failed token exchange leaves no Instagram user to register.
            if (result != 0) {
                Toast.makeText(ViewSignUpScreen.this, "Login Failed", Toast.LENGTH_LONG).show();
                return;
            }

            Model_UserProfile mUser = new Model_UserProfile();
            // The Instagram access token is stored as the user's Instagram id.
            mUser.setInstagramID(accessTokenString);
            mUser.setName(fullName);
            mUser.setProfilePic(dp);

            CallRegisterAPI(mUser, true);
        }
    }


    /**
     * Joins lines without separators, e.g. "{\"a\":" and "1}" become "{\"a\":1}", which is
     * harmless for JSON. A null stream gives "", and the stream is closed even when reading fails.
     */
    public static String streamToString(InputStream is) throws IOException {
        String str = "";

        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
            } finally {
                is.close();
            }

            str = sb.toString();
        }

        return str;
    }
}
