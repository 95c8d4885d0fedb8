/*
 * Checks the typed e-mail with CM.isEmailValid and stops with a popup if it fails. Otherwise it
 * builds the reset call through APIParameters.ForgotPasswordParameters, and when the response is
 * accepted it shows that response's msg field.
 */
package com.zallevik.app.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

/**
 * Sends the reset request for one e-mail and shows the server's answer; on success OK closes it.
 */
public class ViewForgotPWDScreen extends AppCompatActivity implements View.OnClickListener {

    MtplEditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forgot_pwd_screen);
        CM.ChangeStatusBarColor(this);

        View includeHeader = findViewById(R.id.includeHeader);
        Toolbar toolbar = includeHeader.findViewById(R.id.toolbar);
        MtplTextView toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);
        toolbarTitle.setText(getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewForgotPWDScreen.this);
            }
        });

        etEmail = findViewById(R.id.etEmail);
        MtplButton btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so isEmailValid judges any surrounding spaces exactly as typed.
        String email = etEmail.getText().toString();
        if (!CM.isEmailValid(email)) {
            CM.showPopupCommonValidation(this, getResources().getString(R.string.strEnterEmail), false);
            return;
        }
        final APIParameters parameters = new APIParameters(this, true, false);
        Call<ResponseBody> call = parameters.ForgotPasswordParameters(email, this);
        // When APIParameters returns no call, nothing is sent and no callback runs.
        if (call == null) return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                String body = null;
                try {
                    // body stays null for a response other than 200, a missing body, or an
                    // IOException while reading, and GetAPIResponseStatus may return null as well.
                    // In each of these cases no popup appears.
                    if (response.code() == 200 && response.body() != null) {
                        body = CM.GetAPIResponseStatus(response.body().string(), ViewForgotPWDScreen.this);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (body != null) {
                    CM.showPopupCommonValidation(ViewForgotPWDScreen.this, CM.getValueFromJson("msg", body), true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the loader; the user sees no message.
                parameters.DismissLoader();
            }
        });
    }
}
