/*
 * Gathers image paths from the launching intent, appends them to the shared CV.selectedImages
 * list, copies that list into OverallImages and shows the copy in a four-column grid. Three
 * switches act on OverallImages. Turning on the upload switch sends the images with BusinessID to
 * the server. The Facebook and Twitter switches hand the images, as content URIs, to the matching
 * installed app. A 200 upload response adds the returned points to the stored profile, sets a
 * result and closes the screen, while the back arrow, back key and menu icon reopen the check-in
 * screen and finish this one.
 */
package com.zallevik.app.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptSelectedImages;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewShareUploadImages extends AppCompatActivity {
    Toolbar toolbar;
    View includeHeader;
    MtplTextView toolbarTitle;
    ImageView img_menus;
    SwitchCompat switchUploadImages, switchFB, switchTwitter;
    RecyclerView recyclerViewImages;
    /**
     * Separate ArrayList filled once in onCreate from CV.selectedImages, so the grid, the upload
     * and both shares all use this snapshot rather than the shared list.
     */
    List<String> OverallImages;
    /**
     * Replaced in onCreate by the BUSINESS_ID extra, which is null when that extra is absent; it
     * is sent with the upload and passed back to the check-in screen.
     */
    String BusinessID = "";

    // Activity resultCode variables
    public static final int ACTIVITY_RESULTCODE_CHECK_IN = 101;
    /**
     * Request codes for the share launches; onActivityResult only logs whatever comes back, so
     * neither share result changes this screen.
     */
    public static final int ACTIVITY_RESULTCODE_FACEBOOK = 102;
    public static final int ACTIVITY_RESULTCODE_TWITTER = 103;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_share_upload_images);
        CM.ChangeStatusBarColor(ViewShareUploadImages.this);
        // init() must run before the adapter is set below, because it is what finds
        // recyclerViewImages and gives it its layout manager.
        init();

        //Get the ImageStr and FilePath
        String imgstr = getIntent().getStringExtra("imgstr");
        String img_path = getIntent().getStringExtra("img_file_path");
        BusinessID = getIntent().getStringExtra("BUSINESS_ID");

        Log.e("Multiple Images", "Images : " + imgstr);
        Log.e("BusinessID", "BusinessID : " + BusinessID);

        //Set Selected Images and set to Selected Images list.
        if (imgstr != null) {
            // split takes a regex, so the pipe is escaped to split on the literal character; for
            // example "a.jpg|b.jpg|" gives two entries, since trailing empty strings are dropped.
            String temp[] = imgstr.split("\\|");
            if (temp != null) {
                for (int i = 0; i < temp.length; i++) {
                    // Entries are appended, not replacing anything, so whatever CV.selectedImages
                    // already holds stays ahead of the new paths.
                    CV.selectedImages.add(temp[i]);
                }
            }
        }
        //Add the Img_file_Path value in Selected Images list.
        if (img_path != null) {
            // A single file path, if given, goes after any paths split from imgstr.
            CV.selectedImages.add(img_path);
        }

        //Copy the selected images and show them in the grid
        OverallImages = new ArrayList<String>();
        OverallImages.addAll(CV.selectedImages);
        AdptSelectedImages adptSelectedImages = new AdptSelectedImages(ViewShareUploadImages.this, OverallImages);
        recyclerViewImages.setAdapter(adptSelectedImages);
    }

    //Initialize the UI
    private void init() {
        includeHeader = findViewById(R.id.includeHeaderLoggedIn);
        toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));
        img_menus = includeHeader.findViewById(R.id.img_menus);

        // The icon is set and then hidden; its listener opens the check-in screen in gallery mode
        // (isGallery true) and finishes this activity.
        img_menus.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_picture));
        img_menus.setVisibility(View.GONE);
        img_menus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewShareUploadImages.this, ViewCheckInScreen.class);
                i.putExtra("BUSINESS_ID", BusinessID);
                i.putExtra("isGallery", true);
                CM.startActivityForResult(i, ACTIVITY_RESULTCODE_CHECK_IN, ViewShareUploadImages.this);
                finish();
            }
        });

        //Set Toolbar Data
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);

        //ToolBar Click
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back arrow reopens the check-in screen without the gallery flag, slides it
                // in from the right, and finishes this activity.
                Intent i = new Intent(ViewShareUploadImages.this, ViewCheckInScreen.class);
                i.putExtra("BUSINESS_ID", BusinessID);
                startActivityForResult(i, ACTIVITY_RESULTCODE_CHECK_IN);
                overridePendingTransition(R.anim.push_in_from_right, R.anim.push_out_to_left);
                finish();
            }
        });

        recyclerViewImages = findViewById(R.id.gridSelectedImagesList);
        recyclerViewImages.setHasFixedSize(true);
        // Four thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ViewShareUploadImages.this, 4);
        recyclerViewImages.setLayoutManager(gridLayoutManager);

        //Identify the UploadImages Switch
        switchUploadImages = findViewById(R.id.switchUploadImages);
        switchUploadImages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the off-to-on change acts, so switching off does nothing and each new
                // switch-on starts another upload.
                if (isChecked) {
                    CallUploadImagesToServer();
                }
            }
        });

        //Identify the ShareWithFacebook Switch
        switchFB = findViewById(R.id.switchFB);
        switchFB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ShareMultipleImagesOnFacebook();
                }
            }
        });

        //Identify the ShareWithTwitter Switch
        switchTwitter = findViewById(R.id.switchTwitter);
        switchTwitter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ShareMultipleImagesOnTwitter();
                }
            }
        });
    }

    //onActivity Result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("ViewShareUploadImages", "resultCode " + resultCode);
        Log.e("ViewShareUploadImages", "requestCode " + requestCode);
    }

    //ShareImages on Facebook
    public void ShareMultipleImagesOnFacebook() {

        // The share only goes ahead when CM.isAppInstalled reports this package; otherwise a popup
        // asks the user to install the app.
        String packageName = "com.facebook.katana";
        boolean isAlive = CM.isAppInstalled(ViewShareUploadImages.this, packageName);
        if (isAlive) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
            intent.setType("image/jpeg");

            ArrayList<Uri> files = new ArrayList<Uri>();

            // Each path is wrapped in a File and turned into a content URI under the authority
            // "<this app's package>.fileprovider"; FileProvider throws IllegalArgumentException
            // for a file outside its configured paths.
            for (String path : OverallImages /* List of the files you want to send */) {
                File file = new File(path);
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                files.add(uri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

            //Send directly to the first Facebook activity that can handle the share
            for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
                // The first resolved activity whose class name contains lowercase "facebook" is
                // chosen; if none matches, nothing is launched and no message is shown.
                if (info.activityInfo.name.contains("facebook")) {
                    ActivityInfo activity = info.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // setFlags replaces any earlier flags; FLAG_GRANT_READ_URI_PERMISSION lets the
                    // receiving app open the content URIs built above.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setComponent(name);
                    startActivityForResult(intent, ACTIVITY_RESULTCODE_FACEBOOK);
                    break;
                }
            }
        } else {
            CM.showPopupCommonValidation(ViewShareUploadImages.this, "To use Facebook, please install Facebook app.", false);
        }
    }

    //ShareImages on Twitter
    public void ShareMultipleImagesOnTwitter() {

        String packageName = "com.twitter.android";
        boolean isAlive = CM.isAppInstalled(ViewShareUploadImages.this, packageName);
        if (isAlive) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
            intent.setType("image/jpeg");

            ArrayList<Uri> files = new ArrayList<Uri>();

            for (String path : OverallImages /* List of the files you want to send */) {
                File file = new File(path);
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                files.add(uri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

            // Same matching as the Facebook share, on activity class names containing lowercase
            // "twitter"; with no match the switch stays on and nothing happens.
            for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
                if (info.activityInfo.name.contains("twitter")) {
                    ActivityInfo activity = info.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setComponent(name);
                    startActivityForResult(intent, ACTIVITY_RESULTCODE_TWITTER);
                    break;
                }
            }
        } else {
            CM.showPopupCommonValidation(ViewShareUploadImages.this, "To use Twitter, please install Twitter app.", false);
        }
    }

    //Call UploadImages Api
    public void CallUploadImagesToServer() {
        final APIParameters parameters = new APIParameters(ViewShareUploadImages.this, true, false);
        // The request is built from BusinessID and the OverallImages snapshot; when the builder
        // returns null nothing is enqueued and the switch stays checked.
        Call<ResponseBody> call = parameters.UserUploadImagesParameters(ViewShareUploadImages.this, BusinessID, OverallImages);

        //Check the call Status
        if (call == null) return;
        //Get the Response from the Api
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loader is dismissed on a response; onFailure dismisses it too, shows the
                // no-internet popup and unchecks the switch so the upload can be tried again.
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());

                //Condition for checking the Response code is 200
                if (response.code() == 200) {
                    //GetUserUploadImages Data
                    GetUserUploadImagesData(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                CM.showPopupCommonValidation(ViewShareUploadImages.this, getString(R.string.msg_internet_unavailable_msg), false);
                switchUploadImages.setChecked(false);
            }
        });
    }

    //GetUserUploadImages Data Method
    public void GetUserUploadImagesData(Response<ResponseBody> response) {
        String json_Response = null;
        try {
            if (response.body() != null) {

                //Get JSON Local Object
                json_Response = CM.GetAPIResponseStatus(response.body().string(), ViewShareUploadImages.this);

                //check for the JSON Response is not null
                if (json_Response == null) return;

                int gainedPoints = Integer.parseInt(CM.getValueFromJson("pointsGain", json_Response));
                LoginSession user = new LoginSession(ViewShareUploadImages.this);
                Model_UserProfile profileData = user.GetProfileDetails();
                if (profileData != null) {
                    // Example: pointsGain "5" from the response and a stored total of "20" make
                    // 25, which is written to CV.pointsgain as "25" before user.updatePointsgain()
                    // is called; without stored profile data the points are skipped but the screen
                    // still finishes.
                    int temp = gainedPoints + Integer.parseInt(profileData.getPointsGain());
                        CV.pointsgain = String.valueOf(temp);

                        Log.e("new", ""+CV.pointsgain);

                    user.updatePointsgain();}

                Intent intent = new Intent();
                intent.putExtra("IS_UPLOADED", true);
                // The request-code constant 101 is reused as the result code, with IS_UPLOADED
                // true, for the activity that started this one.
                setResult(ACTIVITY_RESULTCODE_CHECK_IN, intent);
                CM.finishActivity(ViewShareUploadImages.this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failure while reading the body shows the same no-internet popup as a network
            // failure but, unlike onFailure, leaves the upload switch checked.
            CM.showPopupCommonValidation(ViewShareUploadImages.this, getString(R.string.msg_internet_unavailable_msg), false);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key, like the toolbar arrow, opens the check-in screen with the business id and
        // slide animation before this activity finishes.
        Intent i = new Intent(ViewShareUploadImages.this, ViewCheckInScreen.class);
        i.putExtra("BUSINESS_ID", BusinessID);
        startActivityForResult(i, ACTIVITY_RESULTCODE_CHECK_IN);
        overridePendingTransition(R.anim.push_in_from_right, R.anim.push_out_to_left);
        finish();
        super.onBackPressed();
    }

}
