/*
 * WebView subclass that passes each scroll change to one registered callback, if set.
 */
package com.zallevik.app.utils;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position to a callback.
 */
public class ObservableWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    private OnScrollChangedCallback callback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first so the view's scroll state is current when the callback reads it.
        super.onScrollChanged(l, t, oldl, oldt);
        // With no callback registered, scrolling works as in a plain WebView.
        if (callback != null) {
            callback.onScroll(l, t);
        }
    }
}
