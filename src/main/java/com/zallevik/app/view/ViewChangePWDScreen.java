/*
 * Lets the user change the password: the submit button validates the three fields, then sends the
 * old and new passwords through the change-password request, and the screen closes once a status
 * comes back. Validation stops at the first rule that fails and shows that rule's message in a
 * popup. The toolbar back icon and the back key both close the screen through the common finish
 * helper.
 */
package com.zallevik.app.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.zallevik.app.R;
import com.zallevik.app.mtplview.MtplButton;
import com.zallevik.app.mtplview.MtplEditText;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.utils.CM;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewChangePWDScreen extends AppCompatActivity implements View.OnClickListener{

    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    MtplButton btnSubmit;
    MtplEditText etOldPWD,etPWD,etConfirmPWD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_pwdscreen);

        CM.ChangeStatusBarColor(ViewChangePWDScreen.this);
        init();

    }

    public void init() {

        includeHeader = findViewById(R.id.includeHeaderLoggedIn);
        toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));

        // Sets an empty toolbar title with a back icon, and the navigation listener below makes
        // that icon close the screen.
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewChangePWDScreen.this);
            }
        });


        etOldPWD = findViewById(R.id.etOldPWD);
        etPWD = findViewById(R.id.etPassword);
        etConfirmPWD = findViewById(R.id.etConfirmPWD);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }
    /**
     * Returns true only when the old and new passwords each have at least 6 characters and the
     * confirmation equals the new one; for example, an old password "abc12" has 5 characters and
     * fails with strEnterPassword, the same message used for a short new password.
     */
    public boolean isValidate() {

        if (etOldPWD.getText().toString().length() < 6) {
            CM.showPopupCommonValidation(this, getApplicationContext().getResources().getString(R.string.strEnterPassword),false);
            return false;
        }
        if (etPWD.getText().toString().length() < 6) {
            CM.showPopupCommonValidation(this, getApplicationContext().getResources().getString(R.string.strEnterPassword), false);
            return false;
        }
        // The comparison is exact and case-sensitive, so "Secret1" and "secret1" fail with
        // strEnterConfirmPWD.
        if (!(etConfirmPWD.getText().toString().equals(etPWD.getText().toString()))) {
            CM.showPopupCommonValidation(this, getApplicationContext().getResources().getString(R.string.strEnterConfirmPWD), false);
            return false;
        }
        return true;

        }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this listener, so its id is the only case handled.
        switch (v.getId()){

            case R.id.btnSubmit:
                if(isValidate())
                {
                    CallChangePasswordAPI();
                }
                break;
        }
    }

    public void CallChangePasswordAPI()
    {
        final APIParameters parameters = new APIParameters(this, true, false);
        // The field text is read when the request is built, right after validation passes.
        Call<ResponseBody> requestChangePWD = parameters.ChangePasswordParameters(this,etOldPWD.getText().toString(),etPWD.getText().toString());
        if(requestChangePWD == null) return;
        requestChangePWD.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                // Any other status code is only logged; the screen stays open and shows no
                // message.
                if(response.code() == 200) {
                    GetChangePassWordData(response);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                CM.showPopupCommonValidation(ViewChangePWDScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    public void GetChangePassWordData(Response<ResponseBody> response)
    {
        String responseStatus = null;
        try {
            if (response.body() != null) {
                responseStatus = CM.GetAPIResponseStatus(response.body().string(), this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            CM.showPopupCommonValidation(this, getString(R.string.msg_internet_unavailable_msg), false);
        }
        // The screen closes only when a status comes back; on a missing body, a read error (after
        // the no-internet popup), or a null status it stays open so the user can retry.
        if(responseStatus == null) return;
        CM.finishActivity(ViewChangePWDScreen.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CM.finishActivity(ViewChangePWDScreen.this);
    }
}
