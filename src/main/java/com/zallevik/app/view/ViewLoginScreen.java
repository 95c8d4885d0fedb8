/*
 * Signs a user in with email and password and, on success, fills the shared CV user fields, marks
 * the session logged in and opens the dashboard. A tap on the sign-in button runs isValidate, then
 * SignInAPICalling enqueues the request built by APIParameters. A 200 response goes to
 * GetLoginUser, which extracts the payload through CM.GetAPIResponseStatus and parses it with
 * JSONHelper. Back navigation from either the toolbar or the system button goes to the sign-up
 * screen instead of the previous one.
 */
package com.zallevik.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zallevik.app.R;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.mtplview.MtplButton;
import com.zallevik.app.mtplview.MtplEditText;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.retrofit.JSONHelper;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ViewLoginScreen extends AppCompatActivity implements View.OnClickListener {

    /**
     * A static flag set true just before the dashboard opens after a successful login here. This
     * class never resets it.
     */
    public static boolean isfromLogin;
    MtplTextView toolbarTitle;
    View includeHeader;
    Toolbar toolbar;
    MtplButton btnSignIn;
    MtplEditText etEmail, etPassword;
    MtplTextView tvForgotPWD;

    private GoogleApiClient mGoogleApiClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_screen);
        CM.ChangeStatusBarColor(this);
        init();
    }

    public void init() {
        includeHeader = findViewById(R.id.includeHeader);
        toolbar = includeHeader.findViewById(R.id.toolbar);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));

        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        // The back icon opens the sign-up screen and finishes this one, the same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ViewLoginScreen.this, ViewSignUpScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_in_from_right, R.anim.push_out_to_left);
                finish();
            }
        });

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);

        tvForgotPWD = findViewById(R.id.tvForgotPWD);
        tvForgotPWD.setOnClickListener(this);

        btnSignIn = findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(this);
    }

    /**
     * The email is checked first: it must be non-empty and pass CM.isEmailValid, otherwise the
     * email message shows. Only then must the password have at least 6 characters, so a
     * 5-character password shows the password message. At most one popup appears per call.
     */
    public boolean isValidate() {
        if (etEmail.getText().toString().length() > 0 && CM.isEmailValid(etEmail.getText().toString())) {
            if (etPassword.getText().toString().length() < 6) {
                CM.showPopupCommonValidation(ViewLoginScreen.this, getApplicationContext().getResources().getString(R.string.strEnterPassword), false);
                return false;
            }
        } else {
            CM.showPopupCommonValidation(ViewLoginScreen.this, getApplicationContext().getResources().getString(R.string.strEnterEmail), false);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignIn:
                if (isValidate()) {
                    SignInAPICalling();
                }
                break;
            case R.id.tvForgotPWD:
                CM.startActivity(ViewLoginScreen.this, ViewForgotPWDScreen.class);
                break;
        }

    }

    public void SignInAPICalling() {
        // The loader dismissed in onResponse belongs to this parameters object, which is why it is
        // final and usable inside the callback.
        final APIParameters parameters = new APIParameters(this, true, false);

        Call<ResponseBody> call = parameters.LoginParameters(etEmail.getText().toString(), etPassword.getText().toString(), ViewLoginScreen.this);
        // A null call means no request was built, so nothing is sent.
        if (call == null) {
            return;
        }

        // Call Backs
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                // Any code other than 200 is only logged, with no message to the user.
                if (response.code() == 200) {
                    GetLoginUser(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                CM.showPopupCommonValidation(ViewLoginScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    /**
     * The body string is read once and passed through CM.GetAPIResponseStatus. A null body or an
     * IOException (which shows the no-internet popup) leaves str_response null, which ends the
     * method with no navigation.
     */
    public void GetLoginUser(Response<ResponseBody> response) {
        String str_response = null;
        try {
            if (response.body() != null) {
                str_response = CM.GetAPIResponseStatus(response.body().string(), ViewLoginScreen.this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            CM.showPopupCommonValidation(ViewLoginScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
        }
        if (str_response == null) {
            return;
        }
        // Login reuses the social-register parser. A null result means nothing is stored and the
        // user stays on this screen.
        Model_UserProfile modelUserProfile = JSONHelper.parseSocialRegisterResponse(str_response);
        if (modelUserProfile != null) {
            // CV holds the signed-in user in static fields read elsewhere. The access token and
            // the personal data are stored here but not logged below.
            CV.isAuthanticate = true;
            CV.userID = modelUserProfile.getUserID();
            CV.FName = modelUserProfile.getName();
            CV.profilePic = modelUserProfile.getProfilePic();
            CV.email = modelUserProfile.getEmail();
            CV.mobno = modelUserProfile.getMobno();
            CV.gender = modelUserProfile.getGender();
            CV.role = modelUserProfile.getRole();
            CV.pointsgain = modelUserProfile.getPointsGain();
            CV.ACCESS_TOKEN_VALUE = modelUserProfile.getAccessToken();

            Log.e("Sign Up view ", "AUTH :--> " + CV.isAuthanticate);
            Log.e("Sign Up view ", "role :--> " + CV.role);
            Log.e("Sign Up view ", "pointsgain :--> " + CV.pointsgain);

            isfromLogin = true;
            // The session is marked logged in before the dashboard starts and this screen
            // finishes, so going back from the dashboard does not return here.
            LoginSession loginSession = new LoginSession(ViewLoginScreen.this);
            loginSession.loggedIn();
            startActivity(new Intent(ViewLoginScreen.this, ViewDashboardScreen.class));
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then still opens the sign-up screen with a slide
        // transition.
        super.onBackPressed();
        Intent intent = new Intent(ViewLoginScreen.this, ViewSignUpScreen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_in_from_right, R.anim.push_out_to_left);
        finish();
    }

}
