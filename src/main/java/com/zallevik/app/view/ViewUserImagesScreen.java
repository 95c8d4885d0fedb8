/*
 * Shows a vertical list of user images for a business, scrolled to the position it was opened at,
 * and lets the user like an image. init reads the list, start position and flags from intent
 * extras and hands them straight to AdptUserImagesView. Tapping an image's like icon reads the
 * image model from the icon's tag and sends a like request through APIParameters. On HTTP 200 with
 * errorcode 1, it adds the returned points to the stored profile, fills the icon and disables it.
 * Whether any like succeeded is kept in isUpdated and returned with RESULT_OK from both the
 * toolbar arrow and the back key.
 */
package com.zallevik.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptUserImagesView;
import com.zallevik.app.interfaceimpl.OnImageListClickListener;
import com.zallevik.app.interfaceimpl.OnfavouriteClickListener;
import com.zallevik.app.model.Model_Business_UserImages;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ViewUserImagesScreen extends AppCompatActivity {

    public static final int ACTIVITY_RESULTCODE_USER_IMAGES = 102;

    AdptUserImagesView adapter;
    RecyclerView img_list;
    /**
     * Index that the list scrolls to once the adapter is set; it is 0 when the extra is missing.
     */
    int position = 0;

    //Initialize Header
    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;

    String business_id = "";
    String img_id = "";
    String isGooglePlace = "";
    ArrayList<Model_Business_UserImages> userImagesArrayList;

    private String TAG = "FragImageList";

    ImageView img_DoubleTick;
    /**
     * Set to true after the first successful like and never set back to false, so one like is
     * enough to report an update to the caller.
     */
    boolean isUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_images_screen);
        CM.ChangeStatusBarColor(this);

        // init replaces this with the list from the intent extra.
        userImagesArrayList = new ArrayList<Model_Business_UserImages>();

        // INITIALIZE ALL THE CONTROLS
        init();
    }

    private void init() {

        img_list = findViewById(R.id.image_list);
        // A fixed size lets RecyclerView skip re-measuring itself when item contents change.
        img_list.setHasFixedSize(true);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(ViewUserImagesScreen.this);
        img_list.setLayoutManager(mLayoutManager);

        includeHeader = findViewById(R.id.includeHeader);
        toolbar = includeHeader.findViewById(R.id.toolbar);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);

        //Set the toolbar title
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));

        //Set the toolbar icon
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("isUpdated", isUpdated);
                setResult(RESULT_OK, intent);
                CM.finishActivity(ViewUserImagesScreen.this);
            }
        });

        position = getIntent().getIntExtra("position", 0);
        business_id = getIntent().getStringExtra("businessID");
        img_id = getIntent().getStringExtra("imgID");
        isGooglePlace = getIntent().getStringExtra("isGooglePlace");
        // getParcelableArrayListExtra needs a Parcelable element type, so the caller must put
        // Model_Business_UserImages items under this key.
        userImagesArrayList = getIntent().getParcelableArrayListExtra("UserImageList");

        adapter = new AdptUserImagesView(this, userImagesArrayList, isGooglePlace);
        img_list.setAdapter(adapter);
        img_list.scrollToPosition(position);

        adapter.onfavClick(new OnfavouriteClickListener() {
            @Override
            public void OnClick(ImageView favimg) {
                // The adapter must tag each like icon with its Model_Business_UserImages row, or
                // this cast fails.
                Model_Business_UserImages row = (Model_Business_UserImages) favimg.getTag();
                CallLikeImage(row.getBusinessId(), row.getId(), favimg);
            }
        });

        adapter.onimggClick(new OnImageListClickListener() {
            @Override
            public void OnImageClick(Model_Business_UserImages userImagesListModel) {

            }
        });

    }

    private void CallLikeImage(String business_id, String img_id, final ImageView favimg) {

        final APIParameters parameters = new APIParameters(this, true, false);
        final Call<ResponseBody> call = parameters.UserImagesLikeParameters(this, business_id, img_id);
        // If no call was built, the method returns without sending anything.
        if (call == null) {
            return;
        }
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loader is dismissed first, on both the response path and the failure path.
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                // Codes other than 200 are only logged, and the icon stays as it was.
                if (response.code() == 200) {
                    GetLikeResponse(response, favimg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                // Any transport failure is shown to the user as the no-internet message.
                CM.showPopupCommonValidation(ViewUserImagesScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    private void GetLikeResponse(Response<ResponseBody> response, ImageView favimg) {

        try {
            if (response.body() != null) {
                // The body can only be read once, so all JSON lookups below work on this saved
                // string.
                String str = response.body().string();
                Log.e("retrofit Response :", "statussss :" + str);
                CM.getValueFromJson("status", str);

                // An errorcode of "1" marks success; any other value leaves the icon and isUpdated
                // unchanged.
                if (CM.getValueFromJson("errorcode", str).equalsIgnoreCase("1")) {

                    // The gain is added to the stored total before updatePointsgain is called; for
                    // example, a gain of 5 on a stored 20 sets CV.pointsgain to "25". A
                    // non-numeric value throws here and ends up in the generic catch, so the icon
                    // is not filled.
                    int sysPointGain = Integer.parseInt(CM.getValueFromJson("pointsGain", str));

                    LoginSession session = new LoginSession(this);
                    Model_UserProfile modelUserProfile = session.GetProfileDetails();

                    if (modelUserProfile != null) {
                        int CurrentPointsgain = Integer.parseInt(modelUserProfile.getPointsGain());
                        CV.pointsgain = String.valueOf(sysPointGain + CurrentPointsgain);
                        Log.e("new", "" + CV.pointsgain);
                        session.updatePointsgain();
                    }

                    // Disabling the icon stops the same image from being liked a second time on
                    // this screen.
                    favimg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fill));
                    favimg.setEnabled(false);
                    isUpdated = true;
                }
            }

        } catch (IOException e) {
            // An IOException while reading the body shows the same no-internet popup as a network
            // failure; other exceptions are only printed.
            e.printStackTrace();
            CM.showPopupCommonValidation(this, getString(R.string.msg_internet_unavailable_msg), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("isUpdated", isUpdated);
        // isUpdated is sent whether or not a like happened.
        setResult(RESULT_OK, intent);
        CM.finishActivity(ViewUserImagesScreen.this);
        super.onBackPressed();
    }
}
