/*
 * Shows the businesses of one category as a vertical list, and lets the user add or remove each
 * entry as a wish or a favorite. onCreate reads a location fix when the GPS tracker can give one,
 * then sends the category ID from the launching intent, with that latitude and longitude, to the
 * category-details request. A 200 reply with errorcode 1 fills the adapter from the parsed array;
 * errorcode 0 hides the list and shows the server message instead. The adapter reports wish and
 * favorite taps back through the listener interface this activity implements. Each tap starts its
 * own request, and its reply updates the entry's WishId or FavId, the tapped label and the
 * adapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptCategoriesDetails;
import com.zallevik.app.interfaceimpl.OnAddWishOrFavClickListener;
import com.zallevik.app.interfaceimpl.OnRecyclerDetailCategoriesClickListener;
import com.zallevik.app.location.GPSTracker;
import com.zallevik.app.model.Model_CategoriesDetail;
import com.zallevik.app.model.Model_CategoriesDetailArray;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.utils.CM;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewBusinessListScreen extends AppCompatActivity implements OnAddWishOrFavClickListener{

    RecyclerView categories_details_list;
    ImageView img_menus;
    RelativeLayout rlNobusiness;
    TextView tvnobusiness;
    Toolbar toolbar;
    View includeHeader;
    MtplTextView toolbarTitle;

    /**
     * Request code passed when the toolbar's navigation icon opens the location screen.
     */
    private int ACT_CATEGORIES = 102;
    GPSTracker gpsTracker;
    /**
     * These stay empty strings when no fix is available, and are sent that way to the details
     * request.
     */
    String latitude = "";
    String longitude = "";

    AdptCategoriesDetails adapter;
    /**
     * Public and static, so other classes can reach it and it is shared by every instance of this
     * screen; each successful details reply replaces it, and the adapter is built on that same
     * list.
     */
    public static ArrayList<Model_CategoriesDetailArray> catdetailArrays = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_business_list_screen);

        CM.ChangeStatusBarColor(ViewBusinessListScreen.this);
        init();

        // The location is read once, before the request is sent, so the request uses whatever fix
        // existed when the screen was created.
        gpsTracker = new GPSTracker(this);
        if(gpsTracker.canGetLocation())
        {
            latitude = String.valueOf(gpsTracker.getLatitude());
            longitude = String.valueOf(gpsTracker.getLongitude());
        }

        // getStringExtra returns null when the launcher omitted CAT_ID, and that null is passed on
        // to the request unchanged.
        String cat_id = getIntent().getStringExtra("CAT_ID");
        getIntent().getStringExtra("NAME");
        Log.e("ViewBusinessList", "Category ID :--> "+ cat_id);

        CallCategoryDetailsListAPI(cat_id);
    }

    public void init()
    {
        includeHeader = findViewById(R.id.includeHeaderLoggedIn);
        toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));
        img_menus = includeHeader.findViewById(R.id.img_menus);
        // The menu icon is hidden, but its listener still returns to the dashboard with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing dashboard instance.
        img_menus.setVisibility(View.GONE);
        img_menus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ViewBusinessListScreen.this.getApplicationContext(), ViewDashboardScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The navigation slot shows a map icon rather than a back arrow, so tapping it opens the
        // location screen instead of closing this one.
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_map);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                CM.startActivityFromBottom(new Intent(ViewBusinessListScreen.this, ViewLocationBusinessScreen.class),ACT_CATEGORIES, ViewBusinessListScreen.this);
            }
        });

        categories_details_list = findViewById(R.id.categories_details_list);
        rlNobusiness = findViewById(R.id.rlNobusiness);
        tvnobusiness=findViewById(R.id.tvnobusiness);
        // Tells the RecyclerView that its own size does not change with the adapter's contents, so
        // it can skip some layout passes.
        categories_details_list.setHasFixedSize(true);

        LinearLayoutManager llayoutManager = new LinearLayoutManager(this);
        categories_details_list.setLayoutManager(llayoutManager);
    }

    /**
     * Builds and sends the category-details request asynchronously; the list is filled only later,
     * from the callback.
     */
    private void CallCategoryDetailsListAPI(String CatId)
    {
        final APIParameters parameters = new APIParameters(this, true, false);
        Call<ResponseBody> requestCategoryDetailsList = parameters.CategoryDetailsListParameters(latitude, longitude, CatId, this);
        // A null call means no request was built, so no callback runs and the list stays unfilled.
        if(requestCategoryDetailsList == null) return;
        requestCategoryDetailsList.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // The loader is dismissed before the status check so it also closes on non-200
                // responses; onFailure dismisses it too and shows the no-internet popup.
                parameters.DismissLoader();
                Log.e("Response :-->", "GetCategoryDetailsListResponse View Response code :-->" + response.code());
                // Any other status code is only logged, and the list and the empty-state views
                // keep their current state.
                if(response.code() == 200) {
                    GetCategoryDetailsListResponse(response);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                CM.showPopupCommonValidation(ViewBusinessListScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    /**
     * Reads the body once, as a string, then branches on its errorcode: "1" shows the list, "0"
     * shows the server message, and any other value leaves the views as they were.
     */
    private void GetCategoryDetailsListResponse(Response<ResponseBody> response)
    {
        try {
            if (response.body() != null)
            {
                String responseData = response.body().string();
                Log.e("retrofit Response :", "statussss :" + responseData);

                CM.getValueFromJson("status" ,  responseData);
                String errorcode = CM.getValueFromJson("errorcode",  responseData);

                if(errorcode.equalsIgnoreCase("1")) {
                    categories_details_list.setVisibility(View.VISIBLE);
                    rlNobusiness.setVisibility(View.GONE);
                    // Replaces the shared static list with the parsed array before a new adapter
                    // is built on it.
                    catdetailArrays= CM.JsonParse(new Model_CategoriesDetail(),responseData).catdetailArrays;
                    adapter = new AdptCategoriesDetails(ViewBusinessListScreen.this, catdetailArrays);
                    categories_details_list.setAdapter(adapter);
                    // A row tap opens the details screen with the business id, isGooglePlace and
                    // categoryId taken from the tapped entry.
                    adapter.onVHolderClick(new OnRecyclerDetailCategoriesClickListener() {
                        @Override
                        public void OnClick(Model_CategoriesDetailArray categorieDetailArray) {
                            Intent intt=new Intent(ViewBusinessListScreen.this,ViewBusinessDetailsScreen.class);
                            intt.putExtra("ID",categorieDetailArray.id);
                            intt.putExtra("isGooglePlace",categorieDetailArray.isGooglePlace);
                            intt.putExtra("categoryId",categorieDetailArray.categoryId);
                            CM.startActivity(intt, ViewBusinessListScreen.this);
                        }
                    });

                    // Here this is the activity, not an anonymous class, so the adapter's wish and
                    // favorite taps reach onAddToWishOrFav and onRemoveFromWishOrFav below.
                    adapter.onAddOrFavClick(this);
                }
                else if(errorcode.equalsIgnoreCase("0"))
                {
                    String message = CM.getValueFromJson("msg" , responseData);
                    categories_details_list.setVisibility(View.GONE);
                    rlNobusiness.setVisibility(View.VISIBLE);
                    tvnobusiness.setText(message);
                }
            }
        }
        catch (IOException e) {
            // A failure while reading the body shows the same no-internet popup as a network
            // failure; a parse exception is only printed.
            e.printStackTrace();
            CM.showPopupCommonValidation(this, getString(R.string.msg_internet_unavailable_msg), false);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoveFromWishOrFav(Model_CategoriesDetailArray categoriesDetailModelArray, String is_Wish, MtplTextView mtplTextView,String categoryId,String isGooglePlace) {
        CallRemoveWishListOrFavAPI(categoriesDetailModelArray, is_Wish, mtplTextView, categoryId, isGooglePlace);
    }

    @Override
    public void onAddToWishOrFav(Model_CategoriesDetailArray categoriesDetailModelArray, String is_Wish, MtplTextView mtplTextView,String categoryId,String isGooglePlace) {
        // The add method takes is_Wish first, so the argument order differs from the remove call
        // above.
        CallAddWishListOrFavAPI(is_Wish, categoriesDetailModelArray, mtplTextView, categoryId, isGooglePlace);
    }

    /**
     * Sends the add request for one entry; is_Wish "1" targets the wish list, and any other value
     * targets favorites.
     */
    public void CallAddWishListOrFavAPI(final String is_Wish, final Model_CategoriesDetailArray categoriesDetailModelArray, final  MtplTextView mtplTextView,String categoryId,String isGooglePlace)
    {
        final APIParameters parameters = new APIParameters(this, true, false);
        // The add call uses the business id, while the remove call uses the stored WishId or
        // FavId.
        Call<ResponseBody> requestWishListOrFav = parameters.WishOrFavParameters(categoriesDetailModelArray.id, is_Wish, this, categoryId, isGooglePlace);
        if(requestWishListOrFav == null) return;
        requestWishListOrFav.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                if(response.code() == 200) {
                    GetAddWishListOrFavData(response, is_Wish, categoriesDetailModelArray, mtplTextView);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                CM.showPopupCommonValidation(ViewBusinessListScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    /**
     * Applies a successful add reply to the entry and its label: with is_Wish "1", the id from the
     * reply becomes WishId and the label reads remove-from-wish-list; any other value writes FavId
     * instead.
     */
    public void GetAddWishListOrFavData(Response<ResponseBody> response, String is_Wish, Model_CategoriesDetailArray categoriesDetailModelArray, MtplTextView mtplTextView)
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
        // A null status means the body was missing, unreadable (the no-internet popup shows), or
        // the status helper returned nothing; the entry and its label are then left unchanged.
        if(responseStatus == null) return;

        // The id is read from the string that GetAPIResponseStatus returned, not from the raw
        // body.
        String id = CM.getValueFromJson("id", responseStatus);
        if(is_Wish.equalsIgnoreCase("1")) {
            categoriesDetailModelArray.WishId = id;
            mtplTextView.setText(getApplicationContext().getResources().getString(R.string.strRemoveFromWishList));
        }
        else{
            categoriesDetailModelArray.FavId = id;
            mtplTextView.setText(getApplicationContext().getResources().getString(R.string.strRemoveFromFavorite));
        }
        // Rebinds every row so the adapter reflects the new WishId or FavId.
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks the id to remove by is_Wish: "1" sends the entry's WishId, and any other value sends
     * its FavId.
     */
    public void CallRemoveWishListOrFavAPI(Model_CategoriesDetailArray categoriesDetailModelArray, final String is_Wish, final MtplTextView mtplTextView,String categoryId,String isGooglePlace)
    {
        final APIParameters parameters = new APIParameters(this, true, false);
        Call<ResponseBody> requestRemoveOrFavList;
        if(is_Wish.equalsIgnoreCase("1")) {
            requestRemoveOrFavList = parameters.RemoveWishOrFavParameters(categoriesDetailModelArray.WishId, this, categoryId, isGooglePlace);
        }
        else {
            requestRemoveOrFavList = parameters.RemoveWishOrFavParameters(categoriesDetailModelArray.FavId, this, categoryId, isGooglePlace);
        }

        if(requestRemoveOrFavList == null) return;
        // Final copy, so the anonymous callback can capture the entry.
        final Model_CategoriesDetailArray finalCategoriesDetailModelArray = categoriesDetailModelArray;
        requestRemoveOrFavList.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                if(response.code() == 200) {
                    GetRemoveWishListOrFavData(response,is_Wish, finalCategoriesDetailModelArray, mtplTextView);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                CM.showPopupCommonValidation(ViewBusinessListScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }
    public void GetRemoveWishListOrFavData(Response<ResponseBody> response, String is_Wish, Model_CategoriesDetailArray categoriesDetailModelArray, final MtplTextView mtplTextView)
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
        // Unlike the add path, nothing is read from the reply beyond its non-null status.
        if(responseStatus == null) return;


            if(is_Wish.equalsIgnoreCase("1"))
            {
                mtplTextView.setText(getApplicationContext().getResources().getString(R.string.strAddToWishList));
                // The stored id is cleared to an empty string, and the label goes back to the add
                // text.
                categoriesDetailModelArray.WishId = "";
            }
            else
            {
                mtplTextView.setText(getApplicationContext().getResources().getString(R.string.strAddToFavorite));
                categoriesDetailModelArray.FavId = "";
            }
            // Rebinds every row so the cleared id shows in the list.
            adapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CM.finishActivity(ViewBusinessListScreen.this);
    }
}
