package com.zallevik.app.retrofit;

import android.content.Context;

import com.zallevik.app.R;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit client for ApiInterface. The base URL is the string resource base_url;
 * every call returns the raw ResponseBody, so no converter is added.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getClient(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .build();
        }
        return retrofit;
    }
}
