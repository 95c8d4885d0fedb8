/*
 * Wraps the map view from SupportMapFragment in a FrameLayout that calls the listener on each down
 * or move event and then passes the event on unchanged, so the map still gets every touch.
 */
package com.zallevik.app.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment for a map inside a ScrollView: reports each touch down/move so the caller can stop
 * the ScrollView from taking the drag.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    public interface OnTouchListener {
        void onTouch();
    }

    private OnTouchListener listener;

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout wrapper = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                int action = ev.getActionMasked();
                if (listener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                    listener.onTouch();
                }
                // The map's own return value is kept, so the notification never changes how the
                // touch is handled.
                return super.dispatchTouchEvent(ev);
            }
        };
        wrapper.addView(map);
        return wrapper;
    }
}
