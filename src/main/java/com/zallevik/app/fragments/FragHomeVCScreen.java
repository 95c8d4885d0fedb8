/*
 * Shows businesses for the saved category near the device's last known location, with wish-list
 * and favourite toggles, and opens detail, map or image screens in the dashboard container.
 * onCreateView checks Play services and builds a location client. When no category is saved in
 * shared preferences, it also opens the category picker for a result. The client connects in
 * onStart, and onConnected reads the last location into the latitude and longitude strings and
 * loads the list. A category pick saves the id and loads the list too. Each load builds a fresh
 * adapter whose row callbacks route back here for navigation and wish or favourite calls.
 */
package com.zallevik.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptCategoriesDetails;
import com.zallevik.app.interfaceimpl.OnAddWishOrFavClickListener;
import com.zallevik.app.interfaceimpl.OnRecyclerDetailCategoriesClickListener;
import com.zallevik.app.location.GPSTracker;
import com.zallevik.app.model.Model_CategoriesDetail;
import com.zallevik.app.model.Model_CategoriesDetailArray;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;
import com.zallevik.app.view.ViewCategoryList;
import com.zallevik.app.view.ViewDashboardScreen;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragHomeVCScreen extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnAddWishOrFavClickListener {
    View rootView;
    /**
     * Request code for the category picker. onActivityResult acts only on this code, so the
     * settings screen opened with code 1 in CallgpsDialog gets no handling there.
     */
    private int ACT_CATEGORIES = 102;
    /**
     * Static, so one list is shared by every instance and by any class that reads it. A category
     * pick resets it to an empty list, and each successful load replaces it with the parsed rows.
     */
    public static ArrayList<Model_CategoriesDetailArray> catdetailArrays;
    /**
     * Request code given to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    /**
     * Stays null when checkPlayServices fails in onCreateView. onStart and onStop check for null,
     * so in that case no location is ever read.
     */
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    SwipeRefreshLayout swipeRefreshLayout;
    private Activity activity;
    RecyclerView categories_details_list;
    TextView tvnobusiness;
    ImageView img_menus;
    AdptCategoriesDetails adapter;
    /**
     * Filled as decimal strings by displayLocation and sent with every list request and with the
     * push call. Until a location arrives, both are empty strings.
     */
    String latitude = "";
    String longitude = "";
    GPSTracker gpsTracker;
    /**
     * Last category id picked. The list request reads the category from shared preferences, not
     * from this field.
     */
    String id = "";
    private String TAG = "FragHomeVCScreen";


    public FragHomeVCScreen() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_home_vc, container, false);

        // When Play services are missing the client is not built, so the list loads only after a
        // category pick or a pull-to-refresh.
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }

        // Mark the second bottom navigation item as selected
        MenuItem selectedItem = ViewDashboardScreen.mBottomNav.getMenu().getItem(1);
        ViewDashboardScreen.mBottomNav.setSelectedItemId(selectedItem.getItemId());
        // init must run before the category check below, because its else branch uses
        // tvnobusiness, which init looks up.
        init();

        // An empty saved category opens the picker for a result, and its answer arrives in
        // onActivityResult. With a category already saved, the empty-list message is hidden and
        // the list waits for the location callback.
        if (CM.getSp(getActivity(), CV.CAT_ID, "").toString().equalsIgnoreCase(""))
            CM.startActivityFromBottom(new Intent(getActivity(), ViewCategoryList.class), ACT_CATEGORIES, getActivity());
        else
            tvnobusiness.setVisibility(View.GONE);

        return rootView;

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached for the API calls and their callbacks. It is set only after onCreateView returns,
        // so code run from onCreateView and init uses getActivity() instead.
        activity = getActivity();
    }


    private void buildGoogleApiClient() {
        // Registers this fragment for both connection and failure callbacks. The client does not
        // connect until onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    public void init() {
        includeHeader = rootView.findViewById(R.id.includeHeaderLoggedIn);
        toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getActivity().getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));

        img_menus = includeHeader.findViewById(R.id.img_menus);

        img_menus.setVisibility(View.GONE); // Menu icon is hidden on this screen

        img_menus.setImageDrawable(getResources().getDrawable(R.drawable.image_background));
        // Replace removes this fragment from the container, unlike the add used for the map and
        // detail screens, and the back stack entry brings it back. This listener can only fire if
        // the icon is made visible.
        img_menus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragUploadedImagesList fragUploadedImagesList = new FragUploadedImagesList();

                FragmentTransaction fragmentTransaction2 = getFragmentManager().beginTransaction();
                fragmentTransaction2.replace(R.id.container_dashboard, fragUploadedImagesList).addToBackStack(TAG);
                fragmentTransaction2.commit();
            }
        });

        // The navigation icon is the map icon, and tapping it opens the business map.
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_map);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragMapViewBusiness fragMapViewBusiness = new FragMapViewBusiness();

                FragmentTransaction fragmentTransaction2 = getFragmentManager().beginTransaction();
                // Added on top rather than replacing, so this fragment and its loaded list stay in
                // place beneath and reappear on back.
                fragmentTransaction2.add(R.id.container_dashboard, fragMapViewBusiness).addToBackStack(TAG);
                fragmentTransaction2.commit();


            }
        });

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutBusinessList);
        // Pull-to-refresh reloads with the loader flag false, since the swipe spinner is already
        // showing. The response handlers stop that spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CallCategoryDetailsListAPI(false);
            }
        });

        categories_details_list = rootView.findViewById(R.id.categories_details_list);
        tvnobusiness = rootView.findViewById(R.id.tvnobusiness);
        categories_details_list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        categories_details_list.setLayoutManager(llm);


    }


    @Override
    public void onStart() {
        super.onStart();
        // Each start connects again, and each connection reads the location and reloads the list,
        // so coming back to this screen refreshes it.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Released while the screen is not shown; onStart connects it again.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The result is ignored here; this only shows the dialog or popup again when services are
        // unavailable. The client is still built only in onCreateView.
        checkPlayServices();
    }


    /**
     * Returns true only for SUCCESS. A user-recoverable error shows Google's resolution dialog
     * with request code 1000, and any other error shows an unsupported-device popup; both cases
     * return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                CM.ShowPopupCommonValidationWithTitle(getActivity(), getResources().getString(R.string.app_name), "This device is not supported.", false);

            }
            return false;
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when the picker returned OK with data whose isSelected extra is true. A cancel
        // or missing data leaves the list and the saved category as they were.
        if (requestCode == ACT_CATEGORIES) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getBooleanExtra("isSelected", false)) {
                        catdetailArrays = new ArrayList<>();
                        tvnobusiness.setVisibility(View.GONE);
                        id = data.getStringExtra("catid");
                        // Saved before the call below because CallCategoryDetailsListAPI reads the
                        // category from shared preferences, not from id. If no location has
                        // arrived yet, the request carries empty coordinates.
                        CM.setSp(getActivity(), CV.CAT_ID, id);
                        data.getStringExtra("name");

                        CallCategoryDetailsListAPI(true);
                    }
                }
            }
        }
    }


    private void CallCategoryDetailsListAPI(boolean IsLoader) {
        // IsLoader goes to APIParameters. It is true for the location load and category picks and
        // false for pull-to-refresh, and DismissLoader runs in both callbacks either way.
        final APIParameters objProcs = new APIParameters(activity, IsLoader, false);
        Call<ResponseBody> call = objProcs.CategoryDetailsListParameters(latitude, longitude, CM.getSp(activity, CV.CAT_ID, "").toString(), activity);

        // A null call means no request was built, so nothing is sent and neither callback runs.
        if (call == null)
            return;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                objProcs.DismissLoader();
                Log.e("Response :-->", "GetCategoryDetailsListResponse Response code Home:-->" + response.code());
                // Only HTTP 200 is parsed. On any other code only the swipe spinner is stopped.
                if (response.code() == 200)
                    GetCategoryDetailsListResponse(response);
                else
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure stops both the loader and the spinner and shows the
                // no-internet popup. The list keeps its previous contents.
                objProcs.DismissLoader();
                swipeRefreshLayout.setRefreshing(false);
                CM.showPopupCommonValidation(activity, activity.getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    /**
     * Sends the user's position to the push-notification endpoint, which keeps the pings of the
     * businesses near it.
     */
    private void SendPushNotificationAPI() {
        // Fire and forget: no loader is shown, the response code is only logged and a failure is
        // ignored, so nothing on screen depends on this call.
        APIParameters objProcs = new APIParameters(activity, false, false);
        objProcs.sendPushNotificationParameters(activity, latitude, longitude).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("Response :-->", "SendPushNotification Response code Home:-->" + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void GetCategoryDetailsListResponse(Response<ResponseBody> response) {
        // Stopped first so the spinner ends whatever the errorcode is, and also if an exception is
        // thrown below.
        swipeRefreshLayout.setRefreshing(false);
        try {
            if (response.body() != null) {
                // An OkHttp body can be read only once, so the whole string is kept and every
                // field below is read from it.
                String responseString = response.body().string();
                Log.e("retrofit Response :", "statussss :" + responseString);
                CM.getValueFromJson("status", responseString);
                String errorcode = CM.getValueFromJson("errorcode", responseString);

                // errorcode drives the outcome. "1" shows the parsed list, "0" shows the
                // no-business text, "-13" hands the server message to CM.accessTokenRemove, and
                // any other value leaves the screen as it was.
                if (errorcode.equalsIgnoreCase("1")) {
                    categories_details_list.setVisibility(View.VISIBLE);
                    tvnobusiness.setVisibility(View.GONE);

                    Model_CategoriesDetail modelCategoriesDetail = CM.JsonParse(new Model_CategoriesDetail(), responseString);
                    catdetailArrays = modelCategoriesDetail.catdetailArrays;
                    // A new adapter is created per load, so the row listener and the wish or
                    // favourite listener below are attached again each time.
                    adapter = new AdptCategoriesDetails(activity, catdetailArrays);
                    categories_details_list.setAdapter(adapter);

                    adapter.onVHolderClick(new OnRecyclerDetailCategoriesClickListener() {
                        @Override
                        public void OnClick(Model_CategoriesDetailArray catdetailsetarray) {

                            Bundle b = new Bundle();
                            b.putString("businessId", catdetailsetarray.id);
                            b.putString("isGooglePlace", catdetailsetarray.isGooglePlace);
                            b.putString("categoryId", catdetailsetarray.categoryId);
                            FragBusinessDetails fragBusinessDetails = new FragBusinessDetails();
                            fragBusinessDetails.setArguments(b);

                            // The detail screen is added over this fragment, so back returns to
                            // the loaded list.
                            FragmentTransaction fragmentTransaction2 = getFragmentManager().beginTransaction();
                            fragmentTransaction2.add(R.id.container_dashboard, fragBusinessDetails).addToBackStack(TAG);
                            fragmentTransaction2.commit();

                        }
                    });
                    // this is the fragment, not the anonymous listener above, so adapter add and
                    // remove taps arrive at onAddToWishOrFav and onRemoveFromWishOrFav.
                    adapter.onAddOrFavClick(this);

                } else if (errorcode.equalsIgnoreCase("0")) {
                    CM.getValueFromJson("msg", responseString);
                    categories_details_list.setVisibility(View.GONE);
                    tvnobusiness.setVisibility(View.VISIBLE);
                    tvnobusiness.setText(getResources().getString(R.string.strnobusiness));
                } else if (errorcode.equalsIgnoreCase("-13")) {
                    final String msg = CM.getValueFromJson("msg", responseString);
                    CM.accessTokenRemove(activity, msg);
                }
            }
        } catch (IOException e) {
            // A failure to read the body shows the no-internet popup; the spinner was already
            // stopped at the top.
            e.printStackTrace();
            CM.showPopupCommonValidation(activity, activity.getString(R.string.msg_internet_unavailable_msg), false);
        } catch (XmlPullParserException e) {
            // This exception is only printed, and the list stays unchanged.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs on each connection, and a connection follows every onStart.
        displayLocation();


    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting after a suspension leads back to onConnected, which reads the location and
        // reloads the list.
        mGoogleApiClient.connect();

    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logged. No location will arrive, so the list loads only through a category pick or
        // a pull-to-refresh.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());

    }


    private void displayLocation() {
        // getLastLocation returns the cached fix and may be null when none is available. In that
        // case the no-business text is shown and no request is sent.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            double latitude = mLastLocation.getLatitude();
            double longitude = mLastLocation.getLongitude();
            // Stored as strings for the API, for example 59.91 becomes "59.91".
            this.latitude = String.valueOf(latitude);
            this.longitude = String.valueOf(longitude);
            CallCategoryDetailsListAPI(true);
            // The push call needs a logged-in session, while the list request above is sent
            // regardless.
            if (new LoginSession(activity).isUserLoggedIn())
                SendPushNotificationAPI();

        } else {
            tvnobusiness.setVisibility(View.VISIBLE);
            tvnobusiness.setText(activity.getResources().getString(R.string.strnobusiness));

        }

    }


    /**
     * When services are available and the GPS provider is on, it reads the location as onConnected
     * would. Otherwise it asks the user to open location settings, in a dialog that back or an
     * outside tap cannot dismiss, only its buttons.
     */
    private void CallgpsDialog() {
        if (checkPlayServices()) {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (statusOfGPS) {
                displayLocation();
            } else {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage("Allow location access to know the Parts distance from you.").setCancelable(false).setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1);

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                android.support.v7.app.AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }


    @Override
    public void onAddToWishOrFav(Model_CategoriesDetailArray categoriesDetailModelArray, String Is_Wish, MtplTextView mtplTextView, String categoryId, String isGooglePlace) {
        // Adapter callback. Is_Wish "1" targets the wish list and any other value targets
        // favourites, in both the add and remove paths.
        CallAddWishListOrFavAPI(Is_Wish, categoriesDetailModelArray, mtplTextView, categoryId, isGooglePlace);
    }


    @Override
    public void onRemoveFromWishOrFav(Model_CategoriesDetailArray categoriesDetailModelArray, String Is_Wish, MtplTextView mtplTextView, String categoryId, String isGooglePlace) {
        CallRemoveWishListOrFavAPI(categoriesDetailModelArray, Is_Wish, mtplTextView, categoryId, isGooglePlace);
    }


    public void CallAddWishListOrFavAPI(final String is_Wish, final Model_CategoriesDetailArray categoriesDetailModelArray, final MtplTextView mtplTextView, String categoryId, String isGooglePlace) {
        final APIParameters objProcs = new APIParameters(activity, true, false);
        Call<ResponseBody> call = objProcs.WishOrFavParameters(categoriesDetailModelArray.id, is_Wish, activity, categoryId, isGooglePlace);


        if (call == null)
            return;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                objProcs.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                // A non-200 response is dropped after the loader is dismissed, and the row stays
                // as it was.
                if (response.code() == 200)
                    GetAddWishListOrFavData(response, is_Wish, categoriesDetailModelArray, mtplTextView);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                objProcs.DismissLoader();
                CM.showPopupCommonValidation(activity, activity.getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    public void GetAddWishListOrFavData(Response<ResponseBody> response, String is_Wish, Model_CategoriesDetailArray categoriesDetailModelArray, MtplTextView mtplTextView) {

        String Response = null;

        try {
            if (response.body() != null) {
                // Response stays null when there is no body, when the body cannot be read, or when
                // CM.GetAPIResponseStatus yields null. Any of these leaves the row unchanged.
                Response = CM.GetAPIResponseStatus(response.body().string(), activity);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (Response == null) {
            return;
        } else {
            // The new entry's id from the response is stored on the row so a later remove can send
            // it, and the label switches to the remove text. For example, an add with Is_Wish "1"
            // answered with id 42 sets WishId to "42".
            if (is_Wish.equalsIgnoreCase("1")) {
                categoriesDetailModelArray.WishId = CM.getValueFromJson("id", Response);
                mtplTextView.setText(activity.getApplicationContext().getResources().getString(R.string.strRemoveFromWishList));
            } else {
                categoriesDetailModelArray.FavId = CM.getValueFromJson("id", Response);
                mtplTextView.setText(activity.getApplicationContext().getResources().getString(R.string.strRemoveFromFavorite));
            }

            // The label was set directly on the tapped view. notifyDataSetChanged then rebinds
            // every row from its model, which now holds the new id.
            adapter.notifyDataSetChanged();
        }
    }


    public void CallRemoveWishListOrFavAPI(final Model_CategoriesDetailArray categoriesDetailModelArray, final String Is_Wish, final MtplTextView mtplTextView, final String categoryId, final String isGooglePlace) {


        final APIParameters objProcs = new APIParameters(activity, true, false);
        Call<ResponseBody> call;

        // The id sent is the one stored on the row, either from the list load or from an earlier
        // add. "1" selects WishId and anything else selects FavId.
        if (Is_Wish.equalsIgnoreCase("1"))
            call = objProcs.RemoveWishOrFavParameters(categoriesDetailModelArray.WishId, activity, categoryId, isGooglePlace);
        else
            call = objProcs.RemoveWishOrFavParameters(categoriesDetailModelArray.FavId, activity, categoryId, isGooglePlace);


        if (call == null)
            return;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                objProcs.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                if (response.code() == 200)
                    GetRemoveWishListOrFavData(response, Is_Wish, categoriesDetailModelArray, mtplTextView);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                objProcs.DismissLoader();
                CM.showPopupCommonValidation(activity, activity.getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    public void GetRemoveWishListOrFavData(Response<ResponseBody> response, String Is_Wish, Model_CategoriesDetailArray categoriesDetailModelArray, MtplTextView mtplTextView) {

        String Response = null;

        try {
            if (response.body() != null) {
                Response = CM.GetAPIResponseStatus(response.body().string(), activity);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (Response == null) {
            return;
        } else {
            if (Is_Wish.equalsIgnoreCase("1")) {
                mtplTextView.setText(activity.getApplicationContext().getResources().getString(R.string.strAddToWishList));
                // Clearing the stored id pairs with the add label set just above.
                categoriesDetailModelArray.WishId = "";
            } else {
                mtplTextView.setText(activity.getApplicationContext().getResources().getString(R.string.strAddToFavorite));
                categoriesDetailModelArray.FavId = "";
            }

            adapter.notifyDataSetChanged();
        }
    }

}
