/*
 * Application subclass that sets up shared services once when the process starts: typefaces from
 * assets, an API service, the Facebook SDK and a SQLite database. These are exposed through public
 * fields, static fields and a static instance. A video caching proxy is created lazily on first
 * request, and a static network check goes through the stored instance. Android calls
 * Application.onCreate before any activity starts, so the static accessors are usable from
 * activities.
 */
package com.zallevik.app.application;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.FacebookSdk;
import com.zallevik.app.R;
import com.zallevik.app.database.DatabaseHelper;
import com.zallevik.app.retrofit.ApiClient;
import com.zallevik.app.retrofit.ApiInterface;

public class One99App extends Application {
    public Context mContext;
    public static ApiInterface apiService;
    /**
     * Set in onCreate; getInstance and hasNetwork return or use it, so they return null or throw
     * if called before onCreate has run.
     */
    private static One99App instance;
    private DatabaseHelper dbHelper;

    public static SQLiteDatabase sqLiteDatabase;

    public Typeface OpenSans_bold, OpenSans_BoldItalic, OpenSans_ExtraBold, OpenSans_ExtraBoldItalic,
            OpenSans_Italic, OpenSans_Light, OpenSans_LightItalic, OpenSans_Regular, OpenSans_Semibold,
            OpenSans_SemiboldItalic;
    private HttpProxyCacheServer proxy;


    @Override
    public void onCreate() {
        super.onCreate();
        initializeTypeFace();
        mContext = getApplicationContext();
        instance = this;
        // The client from ApiClient creates the ApiInterface implementation, which is kept in a
        // static field shared by all callers.
        apiService = ApiClient.getClient(this).create(ApiInterface.class);
        FacebookSdk.sdkInitialize(getApplicationContext());

        dbHelper = new DatabaseHelper(this);
        // Opening the database can throw; the exception is only printed, and sqLiteDatabase stays
        // null if the first call fails.
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeTypeFace() {

        OpenSans_bold = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.OpenSans_bold));
        OpenSans_BoldItalic = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.OpenSans_BoldItalic));
        OpenSans_ExtraBold = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.OpenSans_ExtraBold));
        OpenSans_ExtraBoldItalic = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.OpenSans_ExtraBoldItalic));
        OpenSans_Italic = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.OpenSans_Italic));
        OpenSans_Light = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.OpenSans_Light));
        OpenSans_LightItalic = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.OpenSans_LightItalic));
        OpenSans_Regular = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.OpenSans_Regular));
        OpenSans_Semibold = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.OpenSans_Semibold));
        OpenSans_SemiboldItalic = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.OpenSans_SemiboldItalic));
    }

    public static One99App getInstance() {
        return instance;
    }

    /**
     * Creates one proxy per application on the first call and reuses it afterward; any context
     * works, since it is resolved to the application.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        One99App app = (One99App) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    public static boolean hasNetwork() {
        return instance.checkIfHasNetwork();
    }

    /**
     * Returns true only when there is an active network and it reports being connected; with no
     * active network, getActiveNetworkInfo returns null and this gives false.
     */
    public boolean checkIfHasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
