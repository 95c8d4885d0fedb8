/*
 * Shows the businesses held in FragHomeVCScreen.catdetailArrays as markers on a Google map, each
 * with a custom info window and a link to its detail screen. onCreateView inflates the layout and
 * calls init, which asks the child SupportMapFragment for the map. onMapReady stores the map and
 * calls initilizeMap, which builds one reusable info-window view and starts mapdataset. That task
 * copies the shared list into list_array in the background, then draws the markers on the UI
 * thread, recording each marker's record in eventMarkerMap. When a window is drawn it stores the
 * business id in bus_id, and a tap on the window reads that id to open FragBusinessDetails.
 */
package com.zallevik.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zallevik.app.R;
import com.zallevik.app.interfaceimpl.OnAddWishOrFavClickListener;
import com.zallevik.app.model.Model_CategoriesArray;
import com.zallevik.app.model.Model_CategoriesDetailArray;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.MapWrapperLayout;
import com.zallevik.app.utils.OnInfoWindowElemTouchListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragMapViewBusiness extends Fragment implements OnAddWishOrFavClickListener, OnMapReadyCallback
{
    View rootView;

    GoogleMap googleMap; //Variables Declaration
    MapWrapperLayout mapWrapperLayout;
    /**
     * Links each marker from displayMarker to its business record, so getInfoWindow can find the
     * data behind a tapped marker; a marker not in the map gets no fresh content.
     */
    private HashMap<Marker, Model_CategoriesDetailArray> eventMarkerMap;
    private ViewGroup infoWindow;
    private OnInfoWindowElemTouchListener infoButtonListener;
    public MtplTextView areaname, catname, name, status, tvprice, distance;
    ImageView cat_image;
    String dis_name;
    LinearLayout linear;
    /**
     * Filled by mapdataset.doInBackground and read by index in displayMarker, so marker i always
     * matches list_array entry i.
     */
    public ArrayList<Model_CategoriesDetailArray> list_array;
    /**
     * A single field reused for each record in the copy loop; every pass assigns a new object
     * before adding it, so the entries stay distinct.
     */
    Model_CategoriesDetailArray da;
    RatingBar rating_bar;
    AVLoadingIndicatorView indicatorImageLoader;

    SupportMapFragment mFragment;
    String address, map_lat, map_long;
    FragmentManager fm;
    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;

    ImageView img_menus;

    private int ACT_CATEGORIES = 102;
    private String TAG = "FragMapViewBusiness";

    RelativeLayout rlAddImageView, rlAddWishList, rlAddFavourite;
    LinearLayout llWishFavView;
    ImageView imgAdd, img_DoubleTick;
    MtplTextView tvAddWishList, tvAddFavourite;

    List<String> sample;
    /**
     * Shared between the info-window adapter, which writes it, and the info-window click listener,
     * which reads it; a tap therefore uses the id of the window drawn most recently.
     */
    String bus_id = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // A View can have only one parent, so any earlier rootView is first detached from its
        // parent before the layout is inflated again.
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }

        try {
            rootView = inflater.inflate(R.layout.act_map_view_business, container, false);

            CM.ChangeStatusBarColor(getActivity());

            // permitAll removes every StrictMode thread check for this thread, so disk or network
            // work on the main thread raises no StrictMode penalty.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            init();
        }
        catch (Exception e)
        {

        }

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Any result other than SUCCESS shows a toast and the Play Services error dialog, using
        // request code 10 for the dialog's result.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        if (status != ConnectionResult.SUCCESS)
        {
            // Google Play Services are not available
            int requestCode = 10;
            Toast.makeText(getActivity(), "Google Play Services are not available", Toast.LENGTH_SHORT).show();

            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
            dialog.show();

        }
    }

    private void init()
    {
        includeHeader = rootView.findViewById(R.id.layout);
        toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getActivity().getResources().getString(R.string.Toolbar_AppTitle));

        img_menus = includeHeader.findViewById(R.id.img_menus);
        // The menu icon is hidden, but its click handler still stays attached: it adds
        // FragUploadedImagesList above this screen and puts it on the back stack under TAG.
        img_menus.setVisibility(View.GONE);
        img_menus.setImageDrawable(getResources().getDrawable(R.drawable.image_background));
        img_menus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Fragment pushFrag = new FragUploadedImagesList();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.container_dashboard, pushFrag).addToBackStack(TAG);
                transaction.commit();

            }
        });
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_menu_white);

        // The navigation icon pops the top back-stack entry, which returns from this screen when
        // it was added with addToBackStack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Fragment fragment = getFragmentManager().findFragmentById(R.id.container_dashboard);
                getFragmentManager().popBackStack();
            }
        });

        // The map is requested only while googleMap is unset; getMapAsync later calls onMapReady,
        // and everything that needs the map waits for that call.
        if (googleMap == null) {
            fm = getChildFragmentManager();
            mFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapview);
            mFragment.getMapAsync(this);
        }

        // initilizeMap and displayMarker write to these collections, so they have to exist before
        // the map callback runs.
        list_array = new ArrayList<Model_CategoriesDetailArray>();
        eventMarkerMap = new HashMap<Marker, Model_CategoriesDetailArray>();

    }

    private void initilizeMap()
    {
        mapWrapperLayout = rootView.findViewById(R.id.map_relative_layout);
        // Converts the 59 dp offset to pixels with getPixelsFromDp before passing it to the
        // wrapper layout together with the map.
        mapWrapperLayout.init(googleMap, getPixelsFromDp(getActivity(), 59));

        // MapWrapperLayout initialization
        // 39 - default marker height
        // 20 - offset between the default InfoWindow bottom edge and it's content bottom edge
        this.infoWindow = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.row_map_view_details, null);

        LinearLayout ll = infoWindow.findViewById(R.id.linear);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, 20 on each side, and the layout fills the parent width with
        // wrap-content height.
        params.setMargins(20,20,20,20);
        ll.setLayoutParams(params);

        areaname = infoWindow.findViewById(R.id.areaname);
        catname = infoWindow.findViewById(R.id.catname);
        name = infoWindow.findViewById(R.id.name);
        tvprice = infoWindow.findViewById(R.id.tvprice);
        status = infoWindow.findViewById(R.id.status);
        distance = infoWindow.findViewById(R.id.distance);

        cat_image = infoWindow.findViewById(R.id.cat_image);

        final LinearLayout linear = infoWindow.findViewById(R.id.linear);
        rating_bar = infoWindow.findViewById(R.id.rating_bar);
        indicatorImageLoader = infoWindow.findViewById(R.id.indicatorImageLoader);

        imgAdd = infoWindow.findViewById(R.id.imgAdd);
        llWishFavView =infoWindow.findViewById(R.id.llWishFavView);
        rlAddImageView = infoWindow.findViewById(R.id.rlAddImageView);
        rlAddWishList = infoWindow.findViewById(R.id.rlAddWishList);
        rlAddFavourite = infoWindow.findViewById(R.id.rlAddFavourite);
        tvAddWishList = infoWindow.findViewById(R.id.tvAddWishList);
        tvAddFavourite = infoWindow.findViewById(R.id.tvAddFavourite);

        // Started only after the map exists, because onPostExecute calls displayMarker, and
        // displayMarker adds markers to googleMap.
        new mapdataset().execute();

        try
        {
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(final Marker marker) {

                    // Getting a detailed poi object
                    Model_CategoriesDetailArray poi = eventMarkerMap.get(marker);

                    // Setting up the infoWindow with current's marker info
                    if (poi != null) {

                        bus_id = poi.id;

                        // The rating is parsed only when the string is non-empty, so an empty
                        // avgRating shows no stars; text that is not a number makes parseFloat
                        // throw.
                        if(poi.avgRating.toString().length()>0){
                            Float rating = Float.parseFloat(poi.avgRating);
                            rating_bar.setRating(rating);
                        }
                        else
                        {
                            rating_bar.setRating(0);
                        }
                        areaname.setText(poi.area);

                        tvprice.setText(poi.price);

                        name.setText(poi.name);

                        //Here we get start time and end time available from Array for the current loop
                        String starttime = poi.start_time;  // "09:00";
                        String endtime = poi.end_time;  //"10:00";
                        //Here we pass current time to the method
                        String str = CM.getcurrenttime();//"08:20";
                        // Defaults to closed: if the interval check throws, for example on a badly
                        // formatted time, the status reads "Closed".
                        boolean isOpen = false;
                        try {
                            isOpen = CM.isTimeWith_in_Interval(str,starttime,endtime);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        //Here we set open or closed status for the current business
                        if(isOpen)
                        {
                            status.setText("Open");
                        }
                        else
                        {
                            status.setText("Closed");
                        }

                        // Each pass overwrites the same text view, so only the last category name
                        // is shown; with an empty catarrays the text stays empty.
                        catname.setText("");
                        for(int i=0; i<poi.catarrays.size(); i++)
                        {
                            Model_CategoriesArray cda = poi.catarrays.get(i);
                            catname.setText(cda.name);
                        }

                        // Only a time that rounds to 1 gets the singular wording. Values are
                        // rounded to the nearest whole minute, so "12.6" shows as "13 mins walk".
                        if(Math.round(Float.parseFloat(poi.approxTime)) == 1) {
                            distance.setText(String.valueOf(Math.round(Float.parseFloat(poi.approxTime)))+" min walk");
                        }
                        else
                        {
                            distance.setText(String.valueOf(Math.round(Float.parseFloat(poi.approxTime)))+" mins walk");
                        }

                        // Glide loads the image asynchronously into cat_image, showing
                        // ic_default_big until it arrives and caching it on disk. The map shows
                        // the window as a picture taken when it is built, so an image that was
                        // not in memory is set on arrival and the open window re-shown to redraw
                        // it (the image is then in memory, so this happens once). The spinner is
                        // hidden when the load ends either way.
                        Glide.with(getActivity()).load(poi.images)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        indicatorImageLoader.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        indicatorImageLoader.setVisibility(View.GONE);
                                        if (!isFromMemoryCache && marker.isInfoWindowShown()) {
                                            target.onResourceReady(resource, null);
                                            marker.showInfoWindow();
                                            return true;
                                        }
                                        return false;
                                    }
                                })
                                .placeholder(R.drawable.ic_default_big)
                                .into(cat_image);
                    }

                    // Reattached every time a window is drawn. A logged-in user toggles the
                    // wish/favourite panel, with the icon switching between ic_down (open) and
                    // ic_add (closed); otherwise the login prompt is shown.
                    rlAddImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            LoginSession loginSession = new LoginSession(getActivity());
                            boolean isLogin = loginSession.isUserLoggedIn();

                            if(isLogin)
                            {
                                if(llWishFavView.getVisibility() == View.VISIBLE)
                                {
                                    imgAdd.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.ic_add));
                                    CM.Collapse(llWishFavView);
                                }
                                else
                                {
                                    imgAdd.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.ic_down));
                                    CM.Expand(llWishFavView);
                                }
                            }
                            else
                            {
                                CM.ShowLoginFirstDialog(getActivity());
                            }

                        }
                    });

                    // Registers this marker and view with the wrapper layout before the view is
                    // handed to the map.
                    mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);

                    return infoWindow;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });

            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    Bundle args = new Bundle();
                    args.putString("businessId", bus_id);

                    FragBusinessDetails pushFrag = new FragBusinessDetails();
                    pushFrag.setArguments(args);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.container_dashboard, pushFrag).addToBackStack(TAG);
                    transaction.commit();
                }
            });

        }
        catch (Exception e) {e.printStackTrace();}

    }

    @Override
    public void onMapReady(GoogleMap gmap)
    {
        googleMap = gmap;

        initilizeMap();
    }

    private void displayMarker(ArrayList<Model_CategoriesDetailArray> resultArray1)
    {
        // For each record, parses lat/lng as doubles and adds a marker titled with the area, with
        // the name as snippet; a value that does not parse throws NumberFormatException.
        for (int i = 0; i < resultArray1.size(); i++)
        {
            String latitude = resultArray1.get(i).lat;
            String longitude = resultArray1.get(i).lng;

            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                    .title(resultArray1.get(i).area)
                    .snippet(resultArray1.get(i).name);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_black));

            Marker currentMarker = googleMap.addMarker(markerOption);
            // list_array is the same list that onPostExecute passes in, so this is the record at
            // the marker's own index.
            Model_CategoriesDetailArray amc = list_array.get(i); //poi

            eventMarkerMap.put(currentMarker, amc);


            // The camera is animated to each marker in turn at zoom 7, so after the loop the view
            // is centred on the last business in the list.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))).zoom(7).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    private int getPixelsFromDp(Activity context, int dp)
    {
        // Scales by screen density and adds 0.5 before truncating, which rounds to the nearest
        // pixel: 59 dp at density 2.0 gives 118.5, then 118.
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onAddToWishOrFav(Model_CategoriesDetailArray model_categories_detail_array, String strType, MtplTextView tvWish, String categoryId, String isGooglePlace) {

    }

    @Override
    public void onRemoveFromWishOrFav(Model_CategoriesDetailArray model_categories_detail_array, String strType, MtplTextView tvWish, String categoryId, String isGooglePlace) {

    }

    /**
     * Copies the business list off the UI thread, then draws the markers in onPostExecute, which
     * runs on the UI thread where the map may be changed.
     */
    public class mapdataset extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings)
        {

            // If the shared list is null, nothing is copied and onPostExecute draws no markers.
            if(FragHomeVCScreen.catdetailArrays!=null) {
                for (int i = 0; i < FragHomeVCScreen.catdetailArrays.size(); i++) {
                    Log.e("jack", "=============" + i);
                    Log.e("jack", "----------------------------------------------");
                    da = new Model_CategoriesDetailArray();

                    da.name = FragHomeVCScreen.catdetailArrays.get(i).name;
                    da.area = FragHomeVCScreen.catdetailArrays.get(i).area;
                    da.address = FragHomeVCScreen.catdetailArrays.get(i).address;
                    da.lat = FragHomeVCScreen.catdetailArrays.get(i).lat;
                    da.lng = FragHomeVCScreen.catdetailArrays.get(i).lng;
                    da.price = FragHomeVCScreen.catdetailArrays.get(i).price;
                    da.approxTime = FragHomeVCScreen.catdetailArrays.get(i).approxTime;
                    da.avgRating = FragHomeVCScreen.catdetailArrays.get(i).avgRating;
                    da.images = FragHomeVCScreen.catdetailArrays.get(i).images;
                    da.id = FragHomeVCScreen.catdetailArrays.get(i).id;
                    // The category list is assigned by reference, not copied, so the new record
                    // and the source record share it.
                    da.catarrays = FragHomeVCScreen.catdetailArrays.get(i).catarrays;

                    da.start_time = FragHomeVCScreen.catdetailArrays.get(i).start_time;
                    da.end_time = FragHomeVCScreen.catdetailArrays.get(i).end_time;
                    list_array.add(da);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            displayMarker(list_array);
        }
    }

}
