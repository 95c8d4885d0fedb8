/*
 * Tests the list for the restaurants category ("CAT_ID" 2) and the map screen that shows the same
 * businesses. The first test sets a last-known GPS position before the list is built. It then
 * checks the first row and the details intent it starts, opens the map through the toolbar, and
 * follows a marker's info window to another details intent. The second test loads the list, builds
 * the map with no extras, and checks that the marker window is drawn again once its image has
 * loaded.
 */
package com.zallevik.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A "try this" category's list and its map, opened as the business details open them. */
@RunWith(RobolectricTestRunner.class)
public class ViewBusinessListScreenTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    @Test
    public void categoryListOpensItsBusinessesAndItsMap() {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER); // at Cafe Rio
        here.setLatitude(51.5136);
        here.setLongitude(-0.1320);
        // The position is set before the screen is built, so it is already there while the screen
        // sets up.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Intent intent = new Intent(app, ViewBusinessListScreen.class).putExtra("CAT_ID", "2").putExtra("NAME", "Restaurants");
        ViewBusinessListScreen screen = Robolectric.buildActivity(ViewBusinessListScreen.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.categories_details_list);
        // Waits for all three businesses in the adapter and at least one laid-out row before
        // reading it.
        ApiStandInRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals("Noodle Yard", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.linear_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewBusinessDetailsScreen.class.getName(), details.getComponent().getClassName());
        assertEquals("5", details.getStringExtra("ID"));
        // The details intent carries the business id and also the category id taken from this
        // screen's extras.
        assertEquals("2", details.getStringExtra("categoryId"));

        // The map action is reached by clicking each ImageButton in the toolbar rather than by id.
        // The started activity is read back afterwards.
        for (int i = 0; i < screen.toolbar.getChildCount(); i++) {
            if (screen.toolbar.getChildAt(i) instanceof ImageButton) {
                screen.toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The list starts the map for a result, so its intent is taken from the for-result queue.
        ViewLocationBusinessScreen map = Robolectric.buildActivity(ViewLocationBusinessScreen.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ApiStandInRule.waitFor(() -> map.googleMap != null && !map.googleMap.getMarkers().isEmpty());
        List<Marker> markers = map.googleMap.getMarkers();
        assertEquals(3, markers.size());
        // Clicking the third marker fills the window's name; clicking that window opens details
        // for business "6".
        map.googleMap.clickMarker(markers.get(2));
        assertEquals("Lantern Bar", map.name.getText().toString());
        map.googleMap.clickInfoWindow(markers.get(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", shadowOf(map).getNextStartedActivity().getStringExtra("ID"));
    }

    @Test
    public void mapWindowIsDrawnAgainOnceItsImageArrives() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewBusinessListScreen.class).putExtra("CAT_ID", "2").putExtra("NAME", "Restaurants");
        RecyclerView list = Robolectric.buildActivity(ViewBusinessListScreen.class, intent).setup().get().findViewById(R.id.categories_details_list);
        ApiStandInRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // No intent is passed here, yet the map still gets markers once the list above has loaded.
        ViewLocationBusinessScreen map = Robolectric.buildActivity(ViewLocationBusinessScreen.class).setup().get();
        ApiStandInRule.waitFor(() -> map.googleMap != null && !map.googleMap.getMarkers().isEmpty());
        Marker marker = map.googleMap.getMarkers().get(2);
        map.googleMap.clickMarker(marker);
        View window = map.name.getRootView(); // the map lays the window out to take its picture
        window.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        window.layout(0, 0, 600, window.getMeasuredHeight());
        map.googleMap.clickMarker(marker); // tapped again, the image now has a size to load at
        String shown = map.name.getText().toString();
        map.name.setText(""); // the map keeps a picture of the window; only a new drawing fills it again
        // The indicator goes away when the image load ends. The name coming back after being
        // blanked shows the window was bound and drawn again.
        ApiStandInRule.waitFor(() -> map.indicatorImageLoader.getVisibility() == View.GONE);
        assertEquals(shown, map.name.getText().toString());
        // The marker's window is still open after the redraw.
        assertTrue(marker.isInfoWindowShown());
    }
}
