/*
 * Shows the businesses from the list screen as markers on a Google map, each with a custom info
 * window that opens the business detail screen when tapped. onCreate calls init, which sets up the
 * toolbar and asks the map fragment for its map asynchronously; initilizeMap then inflates the
 * info-window view and starts mapdataset. mapdataset copies ViewBusinessListScreen.catdetailArrays
 * into list_array off the main thread, and its onPostExecute passes that list to displayMarker,
 * which adds the markers and records each one in eventMarkerMap. The info-window adapter reads
 * that map to fill the shared infoWindow views and sets bus_id, which the info-window click
 * listener then sends on.
 */
package com.zallevik.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import com.zallevik.app.model.Model_CategoriesArray;
import com.zallevik.app.model.Model_CategoriesDetailArray;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.MapWrapperLayout;
import com.zallevik.app.utils.OnInfoWindowElemTouchListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewLocationBusinessScreen extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Copies of the list screen's entries, filled by mapdataset. displayMarker pairs index i of
     * the array it walks with index i of this list, which holds because it is passed this same
     * list.
     */
    public ArrayList<Model_CategoriesDetailArray> list_array;
    public MtplTextView areaname, catname, name, tvprice, status, distance;
    private int ACT_CATEGORIES = 102;
    Model_CategoriesDetailArray da;
    GoogleMap googleMap;
    String dis_name;
    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    ImageView img_menus;
    RatingBar rating_bar;
    MapWrapperLayout mapWrapperLayout;
    List<String> sample;
    /**
     * Id of the business whose info window was built last. getInfoWindow writes it and the
     * info-window click listener reads it, so a click opens that business. It starts empty.
     */
    String bus_id = "";
    LinearLayout llWishFavView;
    RelativeLayout rlAddWishList, rlAddFavourite, rlAddImageView;
    MtplTextView tvAddFavourite, tvAddWishList;
    ImageView imgAdd, cat_image;
    AVLoadingIndicatorView indicatorImageLoader;
    String map_lat, map_long, address;
    /**
     * Links each added Marker back to its business, because the info-window adapter receives only
     * the Marker and must find the data to show from it.
     */
    private HashMap<Marker, Model_CategoriesDetailArray> eventMarkerMap;
    /**
     * One inflated view shared by every marker. Each getInfoWindow call overwrites its fields with
     * the current marker's data before returning it.
     */
    private ViewGroup infoWindow;
    OnInfoWindowElemTouchListener infoButtonListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_map_view_business);

        CM.ChangeStatusBarColor(this);
        init();
    }

    private void init() {

        includeHeader = findViewById(R.id.layout);
        toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));
        img_menus = includeHeader.findViewById(R.id.img_menus);
        // The dashboard shortcut is hidden, so its click listener below acts only if the icon is
        // made visible again.
        img_menus.setVisibility(View.GONE);
        img_menus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ViewDashboardScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The navigation icon uses the menu drawable, but tapping it closes this screen through
        // CM.finishActivityToBottom.
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_menu_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivityToBottom(ViewLocationBusinessScreen.this);
            }
        });

        mapWrapperLayout = findViewById(R.id.map_relative_layout);
        // The wrapper gets the current googleMap field and 59 dp converted to pixels by
        // getPixelsFromDp.
        mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));

        // getMapAsync delivers the map later through onMapReady, which stores it in googleMap. The
        // code after this check runs without waiting for that callback.
        if (googleMap == null) {
            ((com.google.android.gms.maps.SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapview)).getMapAsync(this);
        }

        list_array = new ArrayList<>();
        eventMarkerMap = new HashMap<>();

    }


    private void initilizeMap() {

        mapWrapperLayout = findViewById(R.id.map_relative_layout);
        mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));

        // The view is inflated with a null parent, so it is not attached to the screen layout. The
        // map draws it as the info window, and the field references below point into it.
        infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.row_map_view_details, null);

        areaname = infoWindow.findViewById(R.id.areaname);
        catname = infoWindow.findViewById(R.id.catname);
        name = infoWindow.findViewById(R.id.name);
        tvprice = infoWindow.findViewById(R.id.tvprice);
        status = infoWindow.findViewById(R.id.status);
        distance = infoWindow.findViewById(R.id.distance);
        cat_image = infoWindow.findViewById(R.id.cat_image);
        rating_bar = infoWindow.findViewById(R.id.rating_bar);
        indicatorImageLoader = infoWindow.findViewById(R.id.indicatorImageLoader);

        imgAdd = infoWindow.findViewById(R.id.imgAdd);
        llWishFavView = infoWindow.findViewById(R.id.llWishFavView);
        rlAddImageView = infoWindow.findViewById(R.id.rlAddImageView);
        rlAddWishList = infoWindow.findViewById(R.id.rlAddWishList);
        rlAddFavourite = infoWindow.findViewById(R.id.rlAddFavourite);
        tvAddWishList = infoWindow.findViewById(R.id.tvAddWishList);
        tvAddFavourite = infoWindow.findViewById(R.id.tvAddFavourite);

        // Starts copying the list screen's data. Markers appear only when its onPostExecute runs
        // on the main thread.
        new mapdataset().execute();


        try {

            // getInfoWindow returns the whole custom view, so getInfoContents is not needed and
            // returns null.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(final Marker m) {

                    Model_CategoriesDetailArray array = eventMarkerMap.get(m);
                    if (array != null) {
                        bus_id = array.id;

                        // The rating is parsed as a float only when the string is non-empty, so
                        // "3.5" sets 3.5 stars. An empty value shows no stars.
                        if (array.avgRating.toString().length() > 0) {
                            rating_bar.setRating(Float.parseFloat(array.avgRating));
                        } else {
                            rating_bar.setRating(0);
                        }

                        areaname.setText(array.area);
                        tvprice.setText(array.price);
                        name.setText(array.name);

                        String start_time = array.start_time;
                        String end_time = array.end_time;
                        // The current time is checked against the business's start and end times.
                        // Any exception from the check leaves is_open false, so the status reads
                        // Closed.
                        String curret_timme = CM.getcurrenttime();

                        boolean is_open = false;
                        try {
                            is_open = CM.isTimeWith_in_Interval(curret_timme, start_time, end_time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (is_open) {
                            status.setText("Open");
                        } else {
                            status.setText("Closed");
                        }

                        // [START]   set for category name

                        catname.setText("");
                        for (int k = 0; k < array.catarrays.size(); k++) {
                            // Each category overwrites the same text view, so only the last entry
                            // of catarrays is shown. An empty list leaves the text empty.
                            Model_CategoriesArray d = array.catarrays.get(k);
                            catname.setText(d.name);
                        }

                        // [END]   set for category name

                        if (Math.round(Float.parseFloat(array.approxTime)) == 1) {
                            // Only a time that rounds to 1 gets the singular unit. Values are
                            // rounded to the nearest whole number, so "12.6" becomes "13 mins
                            // walk" and "0.4" becomes "0 mins walk".
                            distance.setText(Math.round(Float.parseFloat(array.approxTime)) + " min walk");
                        } else {
                            distance.setText(Math.round(Float.parseFloat(array.approxTime)) + " mins walk");
                        }
                        // The image loads as a bitmap cached on disk in both source and result
                        // form. Both listener methods hide the spinner. The map shows the window
                        // as a picture taken when it is built, so an image that was not in memory
                        // is set here and the open window re-shown to redraw it (the image is then
                        // in memory, so this happens once); otherwise they return false, so Glide
                        // applies the bitmap, or its own failure handling, to the target.
                        Glide.with(ViewLocationBusinessScreen.this).load(array.images).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                indicatorImageLoader.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                indicatorImageLoader.setVisibility(View.GONE);
                                if (!isFromMemoryCache && m.isInfoWindowShown()) {
                                    target.onResourceReady(resource, null);
                                    m.showInfoWindow();
                                    return true;
                                }
                                return false;
                            }
                        }).into(cat_image);
                    }

                    // The wrapper receives the marker and its view each time the window is built,
                    // so it always holds the window currently shown.
                    mapWrapperLayout.setMarkerWithInfoWindow(m, infoWindow);

                    return infoWindow;
                }

                @Override
                public View getInfoContents(Marker m) {

                    return null;
                }
            });

            // Opens the detail screen with the id stored by the last getInfoWindow call, passed
            // under the key "ID".
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker m) {

                    Intent intent = new Intent(ViewLocationBusinessScreen.this, ViewBusinessDetailsScreen.class);
                    intent.putExtra("ID", bus_id);
                    CM.startActivity(intent, ViewLocationBusinessScreen.this);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {

        // initilizeMap and displayMarker need googleMap, so they run from here.
        googleMap = map;
        initilizeMap();
    }


    public class mapdataset extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // Each entry is copied field by field into a new object. catarrays is assigned by
            // reference, so the category list is shared with the list screen's entry rather than
            // duplicated.
            for (int i = 0; i < ViewBusinessListScreen.catdetailArrays.size(); i++) {

                Log.e("jack", "=============" + i);
                Log.e("jack", "----------------------------------------------");

                // da is a field, but a new object is created on each pass, so every list element
                // is distinct.
                da = new Model_CategoriesDetailArray();
                da.name = ViewBusinessListScreen.catdetailArrays.get(i).name;
                da.area = ViewBusinessListScreen.catdetailArrays.get(i).area;
                da.address = ViewBusinessListScreen.catdetailArrays.get(i).address;
                da.lat = ViewBusinessListScreen.catdetailArrays.get(i).lat;
                da.lng = ViewBusinessListScreen.catdetailArrays.get(i).lng;
                da.price = ViewBusinessListScreen.catdetailArrays.get(i).price;
                da.approxTime = ViewBusinessListScreen.catdetailArrays.get(i).approxTime;
                da.avgRating = ViewBusinessListScreen.catdetailArrays.get(i).avgRating;
                da.images = ViewBusinessListScreen.catdetailArrays.get(i).images;
                da.id = ViewBusinessListScreen.catdetailArrays.get(i).id;
                da.catarrays = ViewBusinessListScreen.catdetailArrays.get(i).catarrays;

                da.start_time = ViewBusinessListScreen.catdetailArrays.get(i).start_time;
                da.end_time = ViewBusinessListScreen.catdetailArrays.get(i).end_time;

                list_array.add(da);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the main thread, where map markers may be added.
            displayMarker(list_array);
        }
    }


    /**
     * Parses the lat and lng strings as doubles, so a non-numeric value throws
     * NumberFormatException. Each marker's title is the address and its snippet is the name.
     */
    private void displayMarker(ArrayList<Model_CategoriesDetailArray> array) {
        int i = 0;
        while (array.size() > i) {

            String lat = array.get(i).lat;
            String lag = array.get(i).lng;

            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lag)))
                    .title(array.get(i).address)
                    .snippet(array.get(i).name);

            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_black));

            // The marker returned here becomes the key in eventMarkerMap, paired with the entry at
            // the same index of list_array.
            Marker m = googleMap.addMarker(options);
            Model_CategoriesDetailArray d = list_array.get(i);
            eventMarkerMap.put(m, d);

            // The camera animates to each marker at zoom 7 in turn. Each call replaces the
            // previous animation, so the view ends centred on the last entry.
            CameraPosition target = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(lat), Double.parseDouble(lag))).zoom(7).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(target));


            i++;
        }
    }


    /**
     * Converts dp to pixels using the display density, adding 0.5 before truncating so the result
     * rounds to the nearest pixel: 59 dp at density 1.5 gives 88.5 + 0.5 = 89 px. The density
     * comes from this activity's resources, not from the activity argument.
     */
    private int getPixelsFromDp(Activity activity, int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, which finishes the activity.
        CM.finishActivityToBottom(ViewLocationBusinessScreen.this);
    }
}
