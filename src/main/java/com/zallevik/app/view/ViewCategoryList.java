/*
 * Shows the categories in a two-column grid and returns the user's choice, as a result, to the
 * activity that started it. init requests the category list, and if the login or sign-up screen
 * left its static flag set, it clears that flag and offers a dialog to connect a card. A 200 reply
 * with errorcode 1 fills the grid; tapping a category sets the dashboard's iscatselect flag,
 * returns isSelected true with catid and name, and closes with a slide-down animation. Errorcode
 * -13 goes to the access-token removal helper, and any other code shows the server message. The
 * back key returns isSelected false.
 */
package com.zallevik.app.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptCategories;
import com.zallevik.app.interfaceimpl.OnRecyclerCategoriesClickListener;
import com.zallevik.app.model.Model_Categories;
import com.zallevik.app.model.Model_Categories_User_ImagesArray;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewCategoryList extends AppCompatActivity {

    RecyclerView categories_list;
    AdptCategories adapter;
    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    ImageView img_DoubleTick;
    private ArrayList<Model_Categories_User_ImagesArray> catArrays;
    private int ACT_CATEGORIES = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_category_list);
        CM.ChangeStatusBarColor(ViewCategoryList.this);
        init();
    }

    private void init()
    {
        categories_list = findViewById(R.id.categories_list);
        categories_list.setHasFixedSize(true);

        // The grid has two spans, so categories fill two per row.
        RecyclerView.LayoutManager nlayoutManager = new GridLayoutManager(this, 2);
        categories_list.setLayoutManager(nlayoutManager);

        includeHeader = findViewById(R.id.layout);
        toolbar = includeHeader.findViewById(R.id.toolbarTerms);
        img_DoubleTick = includeHeader.findViewById(R.id.img_DoubleTick);
        img_DoubleTick.setVisibility(View.GONE);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_Terms);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));

        img_DoubleTick.setImageDrawable(getResources().getDrawable(R.drawable.ic_w2_white));
        img_DoubleTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This result carries no isSelected extra, unlike the category-tap and back-key
                // results.
                Intent returnIntent = new Intent();
                returnIntent.putExtra(CV.IS_OPEN_ARTICLE,true);
                // IS_OPEN_ARTICLE tells the caller to open articles.
                setResult(RESULT_OK, returnIntent);
                ViewCategoryList.this.finish();
                overridePendingTransition(0, R.anim.push_out_to_bottom);
            }
        });

        // Starts empty, so the field is non-null before the request; a successful reply replaces
        // it with the parsed list.
        catArrays = new ArrayList<>();
        CallCategoryListAPI();


         // Each flag is cleared before the dialog shows, so it appears once per login or sign-up;
         // if both are set, only the login flag is cleared here, and the sign-up flag stays set
         // until this screen opens again.
         if(ViewLoginScreen.isfromLogin)
         {
             ViewLoginScreen.isfromLogin = false;
             connectCardDialogue();
         }
        else if (ViewSignUpScreen.isfromsignin) {
             ViewSignUpScreen.isfromsignin=false;
             connectCardDialogue();
         }
    }

    /**
     * Builds a confirm dialog that cannot be cancelled by back or an outside tap, so it closes
     * only through its two buttons; the Yes button dismisses it and then opens the connect-card
     * screen.
     */
    private void connectCardDialogue() {

        final Dialog dialog = new Dialog(ViewCategoryList.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.act_payment_confirm_dialogue);
        // Stretches the dialog to full width; the transparent background lets the layout draw its
        // own shape.
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        final TextView tv_entermount = dialog.findViewById(R.id.tventeramount);
        final Button btnYes=dialog.findViewById(R.id.btnpay);
        final Button btnNo=dialog.findViewById(R.id.btnnotnow);

        // Removing the transformation method drops text transformations such as the all-caps
        // default, so the labels appear exactly as set.
        btnYes.setTransformationMethod(null);
        btnNo.setTransformationMethod(null);

        tv_entermount.setText(getResources().getString(R.string.strcon_card));
        btnYes.setText(getResources().getString(R.string.str_connected));
        btnYes.setTextColor(getResources().getColor(R.color.blue));
        btnNo.setTextColor(getResources().getColor(R.color.blue));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                CM.startActivity(ViewCategoryList.this, ViewConnectCardScreen.class);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Sends the category-list request asynchronously; the grid is filled only from the callback.
     */
    private void CallCategoryListAPI()
    {
        final APIParameters parameters = new APIParameters(this, true, false);
        Call<ResponseBody> requestCategoryList = parameters.CategoryListParameters(this);
        // A null call means no request was built, so no callback runs and the grid stays empty.
        if(requestCategoryList == null) return;
        requestCategoryList.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                // Non-200 replies are only logged, and no message is shown.
                if(response.code() == 200) {
                    GetCategoryListResponse(response);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                CM.showPopupCommonValidation(ViewCategoryList.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    private void GetCategoryListResponse(Response<ResponseBody> response)
    {
        try {
            if (response.body() != null)
            {
                String responseData = response.body().string();
                // This logs the Response object, not the body text already read into responseData.
                Log.e("retrofit Response :", "statussss :" + response);

                CM.getValueFromJson("status" ,  responseData);
                String errorcode =CM.getValueFromJson("errorcode",  responseData);

                // Errorcode "1" fills the grid, "-13" passes the server message to the
                // token-removal helper, and any other value shows that message in a popup.
                if(errorcode.equalsIgnoreCase("1"))
                {
                    catArrays= CM.JsonParse(new Model_Categories(),responseData).catArrays;
                    adapter = new AdptCategories(ViewCategoryList.this, catArrays);
                    categories_list.setAdapter(adapter);
                    adapter.onVHolderClick(new OnRecyclerCategoriesClickListener() {
                        @Override
                        public void OnClick(Model_Categories_User_ImagesArray category)
                        {
                            // The static dashboard flag is set before finishing, so it is already
                            // true when control returns to the caller.
                            ViewDashboardScreen.iscatselect=true;
                            Intent i=new Intent();
                            i.putExtra("isSelected",true);
                            i.putExtra("catid",category.id);
                            i.putExtra("name",category.name);
                            // catid and name carry the selection back to the caller.
                            setResult(RESULT_OK,i);
                            ViewCategoryList.this.finish();
                            overridePendingTransition(0, R.anim.push_out_to_bottom);
                        }
                    });
                }else if (errorcode.equalsIgnoreCase("-13"))
                    CM.accessTokenRemove(this,CM.getValueFromJson("msg",responseData));
                else
                {
                    String msg = CM.getValueFromJson("msg",responseData);
                    CM.showPopupCommonValidation(this , msg ,false);
                }

            }
        }
        catch (IOException e) {
            // A failure while reading the body shows the no-internet popup; a parse exception is
            // only printed.
            e.printStackTrace();
            CM.showPopupCommonValidation(this, getString(R.string.msg_internet_unavailable_msg), false);
        } catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish, so the caller receives isSelected false;
        // super.onBackPressed runs last, after the activity has already begun finishing.
        Intent i = new Intent();
        i.putExtra("isSelected",false);
        setResult(RESULT_OK,i);
        ViewCategoryList.this.finish();
        overridePendingTransition(0, R.anim.push_out_to_bottom);
        super.onBackPressed();
    }
}
