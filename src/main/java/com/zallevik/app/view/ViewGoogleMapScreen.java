/*
 * Finds the map fragment declared in the layout and, once getMapAsync delivers the GoogleMap,
 * places a single marker through CM.Addmarker.
 */
package com.zallevik.app.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.zallevik.app.R;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.utils.CM;

/**
 * The business on a map, at the "LATITUDE"/"LONGITUDE" extras.
 */
public class ViewGoogleMapScreen extends AppCompatActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_google_map_screen);
        CM.ChangeStatusBarColor(this);
        View includeHeader = findViewById(R.id.includeHeader);
        Toolbar toolbar = includeHeader.findViewById(R.id.toolbar);
        ((MtplTextView) includeHeader.findViewById(R.id.toolbar_textTitle)).setText(R.string.Toolbar_AppTitle);
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewGoogleMapScreen.this);
            }
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapGoogle)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The extras are read only when the map is ready. A missing LATITUDE or LONGITUDE defaults
        // to 0.
        CM.Addmarker(googleMap, getIntent().getDoubleExtra("LATITUDE", 0), getIntent().getDoubleExtra("LONGITUDE", 0));
    }
}
