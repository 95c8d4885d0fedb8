/*
 * Loads the favourite list (list type "0", which shows a no-favourites message when empty) for the
 * device's last known location and lets each row be opened or added to and removed from the wish
 * list or favourites. onCreateView builds a Google API client only when the Play services check
 * passes. onStart connects it, onConnected calls displayLocation, and displayLocation calls
 * callGetFavouriteList, whose HTTP 200 body GetFavListData turns into a fresh adapter. Row buttons
 * come back through the OnAddWishOrFavClickListener methods, which send add or remove requests
 * and, on success, patch the tapped item's WishId or FavId and its label in place. Without a built
 * client no list request is ever sent.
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

public class FragGetFavouriteList extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,OnAddWishOrFavClickListener
{

    View rootView;
    RecyclerView fav_list;
    MtplTextView no_data;
    /**
     * Replaced by the parsed array on each successful load. The adapter is built on this same
     * list, so items changed in place by the add and remove handlers show after
     * notifyDataSetChanged.
     */
    ArrayList<Model_CategoriesDetailArray> favarraylist;
    /**
     * Null until the first load with errorcode "1". The add and remove result handlers call
     * notifyDataSetChanged on it.
     */
    AdptCategoriesDetails adapter;
    GPSTracker gps;
    /**
     * displayLocation fills these with the text form of the last fix, for example 59.91 becomes
     * "59.91". They stay empty when no fix is known.
     */
    String latitude="",longitude="";
    private Location mLastLocation;
    /**
     * Stays null when Play services failed the check in onCreateView, which is why onStart and
     * onStop test it before use.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private String TAG="FragGetFavouriteList";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.frag_fav_list_screen,container,false);
        // The client is only built here, not connected. onStart connects it after this view and
        // init's lookups exist, so the location callback can safely touch the list views.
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
        fav_list=rootView.findViewById(R.id.favourite_list);
        fav_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager1= new LinearLayoutManager(getActivity());
        fav_list.setLayoutManager(layoutManager1);
        no_data=rootView.findViewById(R.id.no_data);
        favarraylist=new ArrayList<>();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Each connect ends in onConnected, which here always reloads, so coming back to this
        // screen fetches the favourite list again.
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

        // The result is ignored. This only shows the dialog or popup again, and a client that was
        // not built in onCreateView is not built here.
        checkPlayServices();
    }

/**
 * Method to verify google play services on the device
 * */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Any code other than SUCCESS returns false. Codes the user can resolve get the Play
        // services dialog, and all others get a plain "not supported" popup.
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

    //Method to call get favourite list api
    private void callGetFavouriteList(String latitudayy,String longitudayy)
    {
        // Kept final so both callbacks below dismiss the loader on this same instance.
        final APIParameters apiParameters=new APIParameters(getActivity(), true,false);
        // "0" selects the favourite list, while FragGetWishList sends "1". Empty coordinates are
        // sent unchanged when displayLocation had no fix.
        Call<ResponseBody> Getfavlist = apiParameters.GetwishorfavParameters(getActivity(),"0",latitudayy,longitudayy);
        // A null call is never enqueued, so neither callback runs and the screen stays as it was.
        if (Getfavlist == null) {
            return;
        }
        Getfavlist.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                apiParameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                // Only HTTP 200 is parsed. Other codes are only logged, so the screen keeps
                // whatever it showed before.
                if(response.code() == 200) {

                    GetFavListData(response);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiParameters.DismissLoader();
                // Every transport failure, whatever its cause, shows the same no-internet message.
                CM.showPopupCommonValidation(apiParameters.getActivity(), apiParameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    //Method to get favourite list data
    private void GetFavListData(Response<ResponseBody> response)
    {

        try {
            Model_CategoriesDetail model_categoriesDetail;
            if (response.body() != null) {
                // An OkHttp body can be read only once, so its text is kept in strResponse for all
                // the lookups below.
                String strResponse = response.body().string();
                Log.e("retrofit Response :", "statussss :" + strResponse);
                CM.getValueFromJson("status", strResponse);
                final String errorcode = CM.getValueFromJson("errorcode", strResponse);
                // errorcode picks the outcome: "1" shows the parsed rows, "0" shows the empty
                // message, "-13" passes msg to CM.accessTokenRemove, and any other value pops up
                // msg. If errorcode is null, equalsIgnoreCase throws and the catch below absorbs
                // it.
                if (errorcode.equalsIgnoreCase("1")) {
                    fav_list.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    model_categoriesDetail=new Model_CategoriesDetail();
                    // A new adapter is built on every successful load and replaces the earlier one
                    // with its listeners. Right after the row click listener, the fragment itself
                    // is registered for the add and remove buttons, so those taps reach
                    // onAddToWishOrFav and onRemoveFromWishOrFav.
                    model_categoriesDetail=CM.JsonParse(model_categoriesDetail,strResponse);
                    favarraylist=model_categoriesDetail.catdetailArrays;
                    adapter=new AdptCategoriesDetails(getActivity(),favarraylist);
                    fav_list.setAdapter(adapter);
                    adapter.onVHolderClick(new OnRecyclerDetailCategoriesClickListener() {
                        @Override
                        public void OnClick(Model_CategoriesDetailArray model_categoriesDetailArray) {

                            // The detail screen receives the row's id, isGooglePlace flag and
                            // categoryId under these three keys.
                            Bundle bundle=new Bundle();
                            bundle.putString("businessId",model_categoriesDetailArray.id);
                            bundle.putString("isGooglePlace",model_categoriesDetailArray.isGooglePlace);
                            bundle.putString("categoryId",model_categoriesDetailArray.categoryId);
                            Fragment fragment_bdetailFragment = new FragBusinessDetails();
                            fragment_bdetailFragment.setArguments(bundle);
                            final FragmentTransaction t = getFragmentManager().beginTransaction();
                            // add, not replace, keeps this list underneath. The back stack entry
                            // named by TAG lets Back pop the detail screen and reveal the list
                            // again.
                            t.add(R.id.container_dashboard, fragment_bdetailFragment).addToBackStack(TAG);
                            t.commit();
                         }
                    });
                    //Set On Add Wish List and fav listener
                    adapter.onAddOrFavClick(this);
                } else if (errorcode.equalsIgnoreCase("0")) {
                    CM.getValueFromJson("msg", strResponse);
                    // Only the no-favourites text stays visible. Any earlier adapter remains
                    // attached to the hidden list.
                    no_data.setVisibility(View.VISIBLE);
                    fav_list.setVisibility(View.GONE);
                    no_data.setText(getResources().getString(R.string.strnofavlist));
                }  else if (errorcode.equalsIgnoreCase("-13")) {
                    final String msg = CM.getValueFromJson("msg", strResponse);
                    CM.accessTokenRemove(getActivity(), msg);
                } else {
                    final String msg = CM.getValueFromJson("msg", strResponse);
                    CM.showPopupCommonValidation(getActivity(), msg, false);
                }
            }
        } catch (IOException e) {
            // Read errors, like every other exception caught below, are printed and dropped,
            // leaving the views unchanged.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoveFromWishOrFav(Model_CategoriesDetailArray model_categoriesDetailArray, String type,MtplTextView view,String categoryId,String isGooglePlace) {
        // type is passed on as Is_Wish. "1" means the wish list and any other value means
        // favourites, as both handlers branch.
        CallRemoveWishListOrFavAPI(model_categoriesDetailArray,type,view,categoryId,isGooglePlace);
    }

    @Override
    public void onAddToWishOrFav(Model_CategoriesDetailArray model_categoriesDetailArray, String type,MtplTextView view,String categoryId,String isGooglePlace) {
        // The add method takes the type before the item, the reverse of the remove method's order.
        CallAddWishListOrFavAPI(type,model_categoriesDetailArray,view,categoryId,isGooglePlace);
    }

    public void CallAddWishListOrFavAPI(final String is_Wish,final Model_CategoriesDetailArray categoriesDetailModelArray,final MtplTextView mtplTextView, String categoryId,String isGooglePlace)
    {
        final APIParameters apiParameters=new APIParameters(getActivity(), true,false);
        // The request carries the item's id plus the type, category and isGooglePlace values the
        // adapter supplied.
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
    public void GetAddWishListOrFavData(Response<ResponseBody> response,String isWishOrFav,Model_CategoriesDetailArray model_categoriesDetailArray,MtplTextView mtplTextView)
    {
        // status stays null when there is no body, the read fails, or GetAPIResponseStatus returns
        // null. In each of those cases neither the item nor its label changes.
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
        // For type "1" the new id read from status is stored as WishId, otherwise as FavId.
        // CallRemoveWishListOrFavAPI later sends that stored id to delete the entry.
        if (isWishOrFav.equalsIgnoreCase("1")) {
            model_categoriesDetailArray.WishId=CM.getValueFromJson("id",status);
            mtplTextView.setText(mtplTextView.getResources().getString(R.string.strRemoveFromWishList));
        } else {
            model_categoriesDetailArray.FavId=CM.getValueFromJson("id",status);
            mtplTextView.setText(mtplTextView.getResources().getString(R.string.strRemoveFromFavorite));
        }
        // Redraws all rows from the list whose item was just patched. The row stays listed; only
        // its label and id change.
        adapter.notifyDataSetChanged();
    }
    public void CallRemoveWishListOrFavAPI(final Model_CategoriesDetailArray categoriesDetailModelArray,final String Is_Wish,final MtplTextView mtplTextView,String categoryId,String isGooglePlace)
    {
        final APIParameters apiParameters=new APIParameters(getActivity(), true,false);
        Call<ResponseBody> removeWishOrFav = null;
        // The id to delete is the item's stored WishId for type "1" and its FavId otherwise.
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
            // Once the server confirms removal the id is emptied, so a further remove on this item
            // would send an empty id until it is added again. Removing from favourites here keeps
            // the row on screen and only flips its label.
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
        // Runs after every connect, including each onStart, so the favourite list is requested
        // each time the screen starts.
        displayLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting leads back to onConnected and therefore to another list request.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logged. No list request follows, so the list and the empty message stay in their
        // layout defaults.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());
    }


    /**
     * Method to get the last known location and load the favourite list with it
     * */
    private void displayLocation() {

         // Called only from onConnected, so the client is connected. The result may still be null
         // when no fix is cached.
         mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
         double   latitudeld = mLastLocation.getLatitude();
         double longitudeld = mLastLocation.getLongitude();
        latitude = String.valueOf(latitudeld);
        longitude = String.valueOf(longitudeld);
            callGetFavouriteList(latitude,longitude);
        } else {
        // Without a fix the list is still requested, with both coordinates empty.
        callGetFavouriteList("","");
        }
    }

}
