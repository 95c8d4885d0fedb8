/*
 * Checks the fields in order (name, then e-mail, then message), shows the first failure and stops.
 * Otherwise it sends them through APIParameters.LeaveReviewParameters and shows the msg of an
 * accepted response.
 */
package com.zallevik.app.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zallevik.app.R;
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
 * Sends a name, e-mail and message to contactUs and shows the server's answer; OK then closes it.
 */
public class ViewLeaveReviewScreen extends AppCompatActivity implements View.OnClickListener {

    MtplEditText etName, etEmail, etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_leave_review_screen);
        CM.ChangeStatusBarColor(this);

        // This screen uses the logged-in header, which has its own ids for the toolbar and the
        // title.
        View includeHeader = findViewById(R.id.includeHeaderLoggedIn);
        Toolbar toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        MtplTextView toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewLeaveReviewScreen.this);
            }
        });

        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etMessage = findViewById(R.id.etMessage);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Name and message are trimmed, so input of only spaces counts as empty. The e-mail is
        // checked and sent as typed.
        String name = etName.getText().toString().trim(), email = etEmail.getText().toString(), message = etMessage.getText().toString().trim();
        if (name.isEmpty()) {
            CM.showPopupCommonValidation(this, getResources().getString(R.string.w12_enter_name), false);
            return;
        }
        if (!CM.isEmailValid(email)) {
            CM.showPopupCommonValidation(this, getResources().getString(R.string.strEnterEmail), false);
            return;
        }
        if (message.isEmpty()) {
            CM.showPopupCommonValidation(this, getResources().getString(R.string.w12_enter_message), false);
            return;
        }
        final APIParameters parameters = new APIParameters(this, true, false);
        Call<ResponseBody> call = parameters.LeaveReviewParameters(this, name, email, message);
        // When APIParameters returns no call, nothing is sent and no callback runs.
        if (call == null) return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                String body = null;
                try {
                    // Only a 200 response with a body is read. Any other response, a read error,
                    // or a null from GetAPIResponseStatus shows nothing.
                    if (response.code() == 200 && response.body() != null) {
                        body = CM.GetAPIResponseStatus(response.body().string(), ViewLeaveReviewScreen.this);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (body != null) {
                    CM.showPopupCommonValidation(ViewLeaveReviewScreen.this, CM.getValueFromJson("msg", body), true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure only dismisses the loader, with no message to the user.
                parameters.DismissLoader();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CM.finishActivity runs after the default back handling; it is the same call the
        // toolbar's back arrow makes.
        CM.finishActivity(this);
    }
}
