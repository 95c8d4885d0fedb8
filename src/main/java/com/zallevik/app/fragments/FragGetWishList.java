/*
 * Loads the wish list (list type "1", which shows a no-wish-list message when empty) for the last
 * known location and lets rows be opened or added to and removed from the wish list or favourites.
 * A Google API client is built in onCreateView only if Play services pass the check. It connects
 * in onStart, and onConnected runs displayLocation, but only while no adapter exists.
 * displayLocation sends callGetWishList, and its HTTP 200 body is parsed by GetWishListData into
 * an adapter whose row buttons call back into this fragment. The add and remove result handlers
 * update the tapped item's WishId or FavId and its label without reloading the list.
 */
package com.zallevik.app.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.zallevik.app.utils.CM;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragGetWishList extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,OnAddWishOrFavClickListener
{
        View rootView;
        RecyclerView wish_list;
        MtplTextView no_data;
        /**
         * Replaced by the parsed array after each successful load. The adapter wraps this same
         * list, so fields changed on its items show after notifyDataSetChanged.
         */
        ArrayList<Model_CategoriesDetailArray> wisharraylist;
        /**
         * Null until a load returns errorcode "1". onConnected uses that null to decide whether to
         * load, and the result handlers refresh through it.
         */
        AdptCategoriesDetails adapter;
        GPSTracker gps;
        /**
         * Hold the text of the last fix, for example -33.87 becomes "-33.87". They stay empty when
         * displayLocation found no fix.
         */
        String latitude="",longitude="";
        private Location mLastLocation;
        /**
         * Stays null when the Play services check fails in onCreateView, so onStart, onStop and
         * displayLocation's caller never see a client.
         */
        private GoogleApiClient mGoogleApiClient;
        private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
        private String TAG="FragGetWishList";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.frag_wish_list_screen,container,false);
        // Building does not connect. onStart connects after the view and init's views exist, so
        // onConnected can update them.
        if (checkPlayServices()) {

            buildGoogleApiClient();
        }
        init();
        return rootView;
    }

    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    //Method to initializing
    private void init()
    {
        wish_list=rootView.findViewById(R.id.wish_list);
        wish_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager1= new LinearLayoutManager(getActivity());
        wish_list.setLayoutManager(layoutManager1);
        no_data=rootView.findViewById(R.id.no_data);
        wisharraylist=new ArrayList<>();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Connecting leads to onConnected, which only loads while adapter is still null.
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

        // The return value is unused. This re-shows the Play services dialog or popup but never
        // builds a missing client.
        checkPlayServices();
    }
    //Method to verify google play services on the device
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Every result other than SUCCESS gives false. A resolvable problem shows Google's dialog
        // with request code 1000, and anything else shows a "not supported" popup.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                CM.ShowPopupCommonValidationWithTitle(getActivity(),getResources().getString(R.string.app_name),"This device is not supported.",false);
            }
            return false;
        }
        return true;
    }
    //Method to call get wish list api
    private void callGetWishList(String latitudayy,String longitudayy)
    {
        // Final so the loader of this same instance can be dismissed from either callback.
        final APIParameters apiParameters=new APIParameters(getActivity(), true,false);
        // "1" asks for the wish list, while FragGetFavouriteList sends "0". Coordinates may be
        // empty strings when there was no fix.
        Call<ResponseBody> GetwishList = apiParameters.GetwishorfavParameters(getActivity(),"1",latitudayy,longitudayy);
        // Nothing is enqueued for a null call, so no callback runs.
        if (GetwishList == null) {
            return;
        }
        GetwishList.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                apiParameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                // Non-200 responses produce no user feedback.
                if(response.code() == 200) {

                    GetWishListData(response);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiParameters.DismissLoader();
                // All transport failures are reported as lost internet, whatever their cause.
                CM.showPopupCommonValidation(apiParameters.getActivity(), apiParameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    //Method to get wish list data
    private void GetWishListData(Response<ResponseBody> response)
    {

        try {
            Model_CategoriesDetail model_categoriesDetail;
            if (response.body() != null) {
                // The body is consumed by this single read, so later lookups all use strResponse.
                String strResponse = response.body().string();
                Log.e("retrofit Response :", "statussss :" + strResponse);
                CM.getValueFromJson("status", strResponse);
                final String errorcode = CM.getValueFromJson("errorcode", strResponse);
                // "1" shows the rows, "0" the empty message, "-13" hands msg to
                // CM.accessTokenRemove, and other codes pop up msg. A null errorcode throws here,
                // and the outer catch swallows it.
                if (errorcode.equalsIgnoreCase("1")) {
                    wish_list.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    model_categoriesDetail=new Model_CategoriesDetail();
                    model_categoriesDetail=CM.JsonParse(model_categoriesDetail,strResponse);
                    wisharraylist=model_categoriesDetail.catdetailArrays;
                    // A fresh adapter and listeners replace any earlier ones. After the row click
                    // listener the fragment registers itself for the row buttons, which then reach
                    // onAddToWishOrFav and onRemoveFromWishOrFav.
                    adapter=new AdptCategoriesDetails(getActivity(),wisharraylist);
                    wish_list.setAdapter(adapter);
                    adapter.onVHolderClick(new OnRecyclerDetailCategoriesClickListener() {
                        @Override
                        public void OnClick(Model_CategoriesDetailArray model_categoriesDetailArray) {

                            // The business detail screen reads its id, isGooglePlace flag and
                            // categoryId from these keys.
                            Bundle bundle=new Bundle();
                            bundle.putString("businessId",model_categoriesDetailArray.id);
                            bundle.putString("isGooglePlace",model_categoriesDetailArray.isGooglePlace);
                            bundle.putString("categoryId",model_categoriesDetailArray.categoryId);
                            Fragment fragment_bdetailFragment = new FragBusinessDetails();
                            fragment_bdetailFragment.setArguments(bundle);
                            final FragmentTransaction t = getFragmentManager().beginTransaction();
                            // Adding instead of replacing leaves this list in place beneath. The
                            // back stack entry tagged FragGetWishList lets Back return to it.
                            t.add(R.id.container_dashboard, fragment_bdetailFragment).addToBackStack(TAG);
                            t.commit();

                        }
                    });
                    //Set On Add Wish List and fav listener
                    adapter.onAddOrFavClick(this);
                } else if (errorcode.equalsIgnoreCase("0")) {
                    CM.getValueFromJson("msg", strResponse);
                    // adapter is not set on this path, so the next onConnected, after a stop and
                    // start, requests the list again.
                    wish_list.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    no_data.setText(getResources().getString(R.string.strnowishlist));
                }  else if (errorcode.equalsIgnoreCase("-13")) {
                    final String msg = CM.getValueFromJson("msg", strResponse);
                    CM.accessTokenRemove(getActivity(), msg);
                } else {
                    final String msg = CM.getValueFromJson("msg", strResponse);
                    CM.showPopupCommonValidation(getActivity(), msg, false);
                }
            }
        } catch (IOException e) {
            // Exceptions from reading or parsing are only printed, and the views keep their
            // previous state.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRemoveFromWishOrFav(Model_CategoriesDetailArray model_categoriesDetailArray, String type,MtplTextView view,String categoryId,String isGooglePlace) {
        // type becomes Is_Wish: "1" targets the wish list and any other value targets favourites.
        CallRemoveWishListOrFavAPI(model_categoriesDetailArray,type,view,categoryId,isGooglePlace);
    }

    @Override
    public void onAddToWishOrFav(Model_CategoriesDetailArray model_categoriesDetailArray, String type,MtplTextView view,String categoryId,String isGooglePlace) {
        // The add method expects the type first and the item second, the opposite of the remove
        // method.
        CallAddWishListOrFavAPI(type,model_categoriesDetailArray,view,categoryId,isGooglePlace);
    }

    public void CallAddWishListOrFavAPI(final String is_Wish,final Model_CategoriesDetailArray categoriesDetailModelArray,final MtplTextView mtplTextView, String categoryId,String isGooglePlace)
    {
        final APIParameters apiParameters=new APIParameters(getActivity(), true,false);
        // Sends the item's id with the type and the category and isGooglePlace values from the
        // adapter.
        Call<ResponseBody> AddWishOrFav = apiParameters.WishOrFavParameters(categoriesDetailModelArray.id,is_Wish,getActivity(),categoryId,isGooglePlace);
        if (AddWishOrFav == null) {
            return;
        }
        AddWishOrFav.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                apiParameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                if(response.code() == 200) {

                    GetAddWishListOrFavData(response,is_Wish,categoriesDetailModelArray,mtplTextView);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiParameters.DismissLoader();
                CM.showPopupCommonValidation(apiParameters.getActivity(), apiParameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    //Method to get add data
    public void GetAddWishListOrFavData(Response<ResponseBody> response,String isWishOrFav,Model_CategoriesDetailArray model_categoriesDetailArray,MtplTextView mtplTextView)
    {
        // A missing body, a failed read or a null from GetAPIResponseStatus all leave status null,
        // and the method returns without touching the item or the label.
        String status = null;
        try {
            if (response.body() != null)
            {
                status = CM.GetAPIResponseStatus(response.body().string(), getActivity());
            }
        }
        catch (IOException e){
            e.printStackTrace();
        }
        if(status == null){
            return;
        }
        // The id parsed from status is kept as WishId for type "1", otherwise as FavId.
        // CallRemoveWishListOrFavAPI sends exactly that field back to remove the entry.
        if (isWishOrFav.equalsIgnoreCase("1")) {
            model_categoriesDetailArray.WishId=CM.getValueFromJson("id",status);
            mtplTextView.setText(mtplTextView.getResources().getString(R.string.strRemoveFromWishList));
        } else {
            model_categoriesDetailArray.FavId=CM.getValueFromJson("id",status);
            mtplTextView.setText(mtplTextView.getResources().getString(R.string.strRemoveFromFavorite));
        }
        // Rebinds all rows from the list holding the patched item. adapter must already exist,
        // which holds because the buttons come from it.
        adapter.notifyDataSetChanged();
    }

    //Method to call API for Remove from wish list and fav
    public void CallRemoveWishListOrFavAPI(final Model_CategoriesDetailArray categoriesDetailModelArray,final String Is_Wish,final MtplTextView mtplTextView,String categoryId,String isGooglePlace)
    {
        final APIParameters apiParameters=new APIParameters(getActivity(), true,false);
        Call<ResponseBody> removeWishOrFav = null;
        // Chooses the stored WishId for type "1" and FavId for anything else as the id to delete.
        if(Is_Wish.equalsIgnoreCase("1"))
        {
            removeWishOrFav = apiParameters.RemoveWishOrFavParameters(categoriesDetailModelArray.WishId,getActivity(),categoryId,isGooglePlace);
        }
        else
        {
            removeWishOrFav = apiParameters.RemoveWishOrFavParameters(categoriesDetailModelArray.FavId,getActivity(),categoryId,isGooglePlace);
        }
        if (removeWishOrFav == null) {
            return;
        }
        removeWishOrFav.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                apiParameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                if(response.code() == 200) {

                    GetRemoveWishListOrFavData(response,Is_Wish,categoriesDetailModelArray,mtplTextView);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiParameters.DismissLoader();
                CM.showPopupCommonValidation(apiParameters.getActivity(), apiParameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }
    //Method to get remove data
    public void GetRemoveWishListOrFavData(Response<ResponseBody> response,String Is_Wish,Model_CategoriesDetailArray model_categoriesDetailArray,MtplTextView mtplTextView)
    {
        String status = null;
        try {
            if (response.body() != null)
            {
                status = CM.GetAPIResponseStatus(response.body().string(), getActivity());
            }
        }
        catch (IOException e){
            e.printStackTrace();
        }
        if(status == null){
            return;
        }
        if (Is_Wish.equalsIgnoreCase("1")) {
            mtplTextView.setText(mtplTextView.getResources().getString(R.string.strAddToWishList));
            // Emptied after confirmed removal, so removing again before a new add would send an
            // empty id. The row stays in this wish list and only its label changes back to the add
            // text.
            model_categoriesDetailArray.WishId="";
        } else {
            mtplTextView.setText(mtplTextView.getResources().getString(R.string.strAddToFavorite));
            model_categoriesDetailArray.FavId="";
        }
        adapter.notifyDataSetChanged();
    }
    // Google api call back method
    // Once connected with google api, get the location
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Once a list is shown, reconnecting when the fragment starts again does not reload it.
        if (adapter == null) {
            // For example, if the first load returned errorcode "0" the adapter is still null, so
            // a reconnect after onStart requests the list again.
            displayLocation();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting triggers onConnected again, which loads the wish list if none is shown.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logged. With no connection, displayLocation never runs and no list request is sent.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());
    }


    /**
     * Method to get the last known location and load the wish list with it
     * */
    private void displayLocation() {

        // Only reached from onConnected, so the client is connected. Null is still possible when
        // no location is cached.
        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            double   latitudeld = mLastLocation.getLatitude();
            double longitudeld = mLastLocation.getLongitude();
            latitude = String.valueOf(latitudeld);
            longitude = String.valueOf(longitudeld);
            callGetWishList(latitude,longitude);
        } else {
            // Without a fix the wish list is requested with empty coordinates instead of being
            // skipped.
            callGetWishList("","");
        }
    }


}
