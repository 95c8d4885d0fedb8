/*
 * Lets the signed-in user change name, e-mail and profile picture and send them to the server.
 * onCreate fills the fields and the picture from the user values held in CV. Tapping the picture
 * starts a content picker, and onActivityResult copies the picked image into a cache file kept in
 * fileImage. Tapping save checks the fields before CallEditProfileAPI sends the name, the e-mail
 * and that file. When the reply parses into a profile, CV is overwritten from it, the session is
 * stored again and the activity finishes with RESULT_OK; any other outcome leaves the screen open
 * and CV unchanged.
 */
package com.zallevik.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zallevik.app.R;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.mtplview.MtplEditText;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.retrofit.JSONHelper;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the signed-in user's name, e-mail and picture; on success the user is stored again and
 * RESULT_OK tells FragUserProfile to reload its header.
 */
public class ViewUserSettingsScreen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks, so only the picker's result is handled.
     */
    static final int PICK_IMAGE = 1;

    ImageView imgProfilePicture;
    MtplEditText etName, etEmail;
    /**
     * Cache copy of the picked picture; it stays null until a pick is copied, and it is passed as
     * is, so an edit with no pick sends null for the picture.
     */
    File fileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_settings_screen);
        CM.ChangeStatusBarColor(this);

        View includeHeader = findViewById(R.id.includeHeaderLoggedIn);
        Toolbar toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        MtplTextView toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        // The back arrow closes the screen without calling setResult, so the caller does not get
        // RESULT_OK.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewUserSettingsScreen.this);
            }
        });

        imgProfilePicture = findViewById(R.id.imgProfilePicture);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        // The fields start from the same CV statics that a successful edit overwrites.
        etName.setText(CV.FName);
        etEmail.setText(CV.email);
        // The placeholder drawable stands in the view until the CV picture has loaded.
        Glide.with(this).load(CV.profilePic).placeholder(R.drawable.ic_user).into(imgProfilePicture);

        // One listener serves both views, and onClick tells them apart by id.
        imgProfilePicture.setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The picture tap only starts the picker; nothing is checked or sent until save is tapped.
        if (v.getId() == R.id.imgProfilePicture) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            return;
        }
        // The name is checked after trimming, so a name of only spaces is refused; the e-mail is
        // passed untrimmed to CM.isEmailValid. Each failure shows a popup and returns before any
        // call is made.
        if (etName.getText().toString().trim().isEmpty()) {
            CM.showPopupCommonValidation(this, getResources().getString(R.string.w12_enter_name), false);
            return;
        }
        if (!CM.isEmailValid(etEmail.getText().toString())) {
            CM.showPopupCommonValidation(this, getResources().getString(R.string.strEnterEmail), false);
            return;
        }
        CallEditProfileAPI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a result with no Uri are ignored, and any
        // earlier picked file stays in fileImage.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked content Uri is copied to a cache file, which is what the upload sends.
        File file = new File(getCacheDir(), "profile_pic.jpg");
        // Every pick reuses the same file name, so a second pick overwrites the first copy;
        // try-with-resources closes both streams even when the copy fails.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8192-byte chunks until read stops returning bytes at the end of the
            // stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // fileImage and the preview change only after the whole copy succeeds; on an
            // IOException both keep their earlier state.
            fileImage = file;
            Glide.with(this).load(file).into(imgProfilePicture);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void CallEditProfileAPI() {
        // Final so that both callbacks can call DismissLoader on it.
        final APIParameters parameters = new APIParameters(this, true, false);
        // The name is sent trimmed and the e-mail as typed, together with fileImage, which may be
        // null.
        Call<ResponseBody> call = parameters.editUserProfileParameters(this, etName.getText().toString().trim(), etEmail.getText().toString(), fileImage);
        // enqueue runs the request off the main thread, and on Android Retrofit delivers both
        // callbacks back on the main thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loader is dismissed first, so it goes away whatever the reply holds.
                parameters.DismissLoader();
                String body = null;
                try {
                    // Only a 200 with a body is read and passed through CM.GetAPIResponseStatus;
                    // any other code, or an IOException while reading, leaves body null.
                    if (response.code() == 200 && response.body() != null) {
                        body = CM.GetAPIResponseStatus(response.body().string(), ViewUserSettingsScreen.this);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null body, or a reply the parser turns into null, ends the callback here, so
                // CV and the session change only on a parsed reply.
                Model_UserProfile profile = body == null ? null : JSONHelper.updateprofileResponse(body);
                if (profile == null) {
                    return;
                }
                // The reply has no access token: the one in CV is kept.
                CV.userID = profile.getUserID();
                CV.FName = profile.getName();
                CV.email = profile.getEmail();
                CV.profilePic = profile.getProfilePic();
                CV.mobno = profile.getMobno();
                CV.gender = profile.getGender();
                CV.role = profile.getRole();
                CV.pointsgain = profile.getPointsGain();
                // Called only after every CV field above is assigned, since loggedIn is given no
                // values of its own here.
                new LoginSession(ViewUserSettingsScreen.this).loggedIn();
                // RESULT_OK is set before finishing so that the caller receives it.
                setResult(RESULT_OK);
                CM.finishActivity(ViewUserSettingsScreen.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a transport failure only the loader is dismissed; the fields and fileImage
                // stay for another try.
                parameters.DismissLoader();
            }
        });
    }

    /**
     * The back key also goes through CM.finishActivity, as the toolbar arrow does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CM.finishActivity(this);
    }
}
