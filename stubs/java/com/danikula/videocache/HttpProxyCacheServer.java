/*
 * Small working replacement for the video cache proxy library (served by no registry here).
 * There is no caching proxy: media plays straight from its own address.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
