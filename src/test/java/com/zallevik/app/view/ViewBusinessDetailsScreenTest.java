/*
 * Covers the business details screen. The tests check its fields and "try this" rows, the
 * directions map, rating, the wish-list and favourite toggles, and the check-in and pay buttons
 * with their permission handling. They also cover how failed requests are reported. Every test
 * opens the screen through open(), which waits for the business name, so the details request has
 * come back before anything else is read. Tests that need a signed-in user call
 * DetailsFixture.signIn() first. Request failures are made by stopping the rule's server partway
 * through a test.
 */
package com.zallevik.app.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.retrofit.JSONHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.util.Arrays;

/** The details activity, started with the business "ID" as the ping and map screens start it. */
@RunWith(RobolectricTestRunner.class)
public class ViewBusinessDetailsScreenTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    /**
     * Starts the screen with the "ID" extra as the ping and map screens do. It then polls until
     * the name view is non-empty, the sign that the details were fetched and bound.
     */
    private static ViewBusinessDetailsScreen open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewBusinessDetailsScreen.class).putExtra("ID", id);
        ViewBusinessDetailsScreen a = Robolectric.buildActivity(ViewBusinessDetailsScreen.class, i).setup().get();
        ApiStandInRule.waitFor(() -> text(a, R.id.tvBusinessName).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, runs pending main-looper work so posted handlers finish, then returns the next
     * started activity. The result is null when the click started none, and several tests rely on
     * that null.
     */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void detailsShowAndTryThisOpensTheBusinessList() {
        ViewBusinessDetailsScreen a = open("2");
        assertEquals("Ember Grill", text(a, R.id.tvBusinessName));
        assertEquals("£££", text(a, R.id.tvPrice));
        assertEquals("8 Maiden Ln, London WC2E 7NA", text(a, R.id.tvAdress));
        assertEquals("+442079460002", text(a, R.id.tvMobileNumber));
        assertEquals("Restaurants", text(a, R.id.tvBusinessCategory));
        int h = LocalTime.now().getHour();
        // The expected status depends on when the test runs: open from 12:00 up to but not
        // including 23:00. For example, 22:59 expects "Open" and 23:00 expects "Closed".
        assertEquals(h >= 12 && h < 23 ? "Open" : "Closed", text(a, R.id.tvBusinessStatus));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPagerImages)).getAdapter().getCount());

        ViewGroup rows = a.findViewById(R.id.llTryThisView);
        // Three "try this" rows are built into the LinearLayout, not a list, so each is a direct
        // child.
        assertEquals(3, rows.getChildCount());
        String name = ((TextView) rows.getChildAt(0).findViewById(R.id.mtplTextview)).getText().toString();
        rows.getChildAt(0).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewBusinessListScreen.class.getName(), list.getComponent().getClassName());
        assertEquals(name, list.getStringExtra("NAME"));
        // The category id is the 1-based position of the row's name in this list. For example,
        // "Bars" is at index 2, so the screen must send "3".
        int cat = Arrays.asList("Coffee", "Restaurants", "Bars", "Bakery").indexOf(name) + 1;
        assertEquals(String.valueOf(cat), list.getStringExtra("CAT_ID"));
    }

    @Test
    public void directionsShowTheBusinessOnTheMap() {
        Intent next = click(open("2"), R.id.Rl_GetDirections);
        ViewGoogleMapScreen screen = Robolectric.buildActivity(ViewGoogleMapScreen.class, next).setup().get();
        // A one-element array holds the map, because the lambda cannot assign a local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapGoogle)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, map[0].getMarkers().size());
        LatLng at = map[0].getMarkers().get(0).getPosition();
        // A 1e-9 tolerance means the marker must carry the coordinates exactly as the details gave
        // them.
        assertEquals(51.5110, at.latitude, 1e-9);
        assertEquals(-0.1235, at.longitude, 1e-9);
    }

    @Test
    public void aRatingChangesTheAverage() throws Exception {
        DetailsFixture.signIn();
        ViewBusinessDetailsScreen a = open("2");
        RatingBar bar = a.findViewById(R.id.ratingGiveRates);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true); // as the bar reports a user's touch
        // The average is read back from the server, not the screen, and polled because the rating
        // is posted asynchronously. A single rating of 4 averages to "4.0".
        ApiStandInRule.waitFor(() -> "4.0".equals(DetailsFixture.details("2").getAvgRating()));
    }

    @Test
    public void guestsAreAskedToLogInToRate() {
        ViewBusinessDetailsScreen a = open("2");
        // A guest's touch-down alone raises the login dialog; no rating reaches the server.
        a.findViewById(R.id.ratingGiveRates).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.core_login_first_msg), msg.getText().toString());
    }

    @Test
    public void removingTheFavouriteKeepsTheWishList() throws Exception {
        DetailsFixture.signIn();
        ViewBusinessDetailsScreen a = open("2");
        click(a, R.id.rlAddImageView);
        click(a, R.id.rlAddWishList);
        // Each toggle is awaited before the next click, so the wish-list and favourite requests do
        // not overlap.
        ApiStandInRule.waitFor(() -> text(a, R.id.tvAddWishList).equals(a.getString(R.string.strRemoveFromWishList)));
        click(a, R.id.rlAddFavourite);
        ApiStandInRule.waitFor(() -> text(a, R.id.tvAddFavourite).equals(a.getString(R.string.strRemoveFromFavorite)));
        // The second favourite click removes it. The last assertion shows that removing it left
        // the wish list unchanged.
        click(a, R.id.rlAddFavourite);
        ApiStandInRule.waitFor(() -> text(a, R.id.tvAddFavourite).equals(a.getString(R.string.strAddToFavorite)));
        assertEquals(a.getString(R.string.strRemoveFromWishList), text(a, R.id.tvAddWishList));
    }

    @Test
    public void checkInAndPayNowOpenTheirScreens() throws Exception {
        DetailsFixture.signIn();
        // With both permissions granted up front, the check-in click opens its screen without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewBusinessDetailsScreen a = open("2");
        Intent checkIn = click(a, R.id.Rl_CheckIn);
        assertEquals(ViewCheckInScreen.class.getName(), checkIn.getComponent().getClassName());
        assertEquals("2", checkIn.getStringExtra("BUSINESS_ID"));
        // Check-in passes the id as "BUSINESS_ID", while pay-now passes it as "ID".
        Intent pay = click(a, R.id.Rl_PayNow);
        assertEquals(ViewPaymentModeScreen.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("ID"));
    }

    @Test
    public void checkInNeedsEveryPermissionItAskedFor() throws Exception {
        DetailsFixture.signIn();
        ViewBusinessDetailsScreen a = open("2");
        click(a, R.id.Rl_CheckIn);
        // Without grants, the click asks for storage and camera, in that order.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked));
        // One grant and one denial must not open the check-in screen; the permission message is
        // shown instead.
        a.onRequestPermissionsResult(ViewBusinessDetailsScreen.MULTIPLE_PERMISSIONS_CAMERA, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.strNeedPermissionMsg), ViewSignUpScreenTest.popup());
    }

    @Test
    public void withoutCoordinatesOrSiteDirectionsAndWebsiteOpenNothing() {
        ViewBusinessDetailsScreen a = open("2");
        // Swaps in a model whose lat, lng and site_url are empty strings, so neither button has
        // anything to open.
        a.modelBusinessDetails = JSONHelper.parseBusinessDetailsResponse(
                "{\"mListTest\":[{\"id\":\"2\",\"lat\":\"\",\"lng\":\"\",\"site_url\":\"\"}]}").get(0);
        assertNull(click(a, R.id.Rl_GetDirections));
        assertNull(click(a, R.id.Rl_VisitWebsite));
    }

    @Test
    public void failedRequestsHideTheLoaderAndSayWhy() throws Exception {
        DetailsFixture.signIn();
        ViewBusinessDetailsScreen a = open("2");
        String offline = a.getString(R.string.msg_internet_unavailable_msg);
        click(a, R.id.rlAddImageView);
        click(a, R.id.rlAddWishList);
        ApiStandInRule.waitFor(() -> text(a, R.id.tvAddWishList).equals(a.getString(R.string.strRemoveFromWishList)));
        // From here on every request fails to connect.
        api.server.stop();
        click(a, R.id.rlAddWishList);
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(offline, ViewSignUpScreenTest.popup());
        // The failed removal leaves the wish-list label as it was.
        assertEquals(a.getString(R.string.strRemoveFromWishList), text(a, R.id.tvAddWishList));
        click(a, R.id.rlAddFavourite);
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(offline, ViewSignUpScreenTest.popup());
        // Favourite was never set, so after the failed request it still offers to add.
        assertEquals(a.getString(R.string.strAddToFavorite), text(a, R.id.tvAddFavourite));

        Intent i = new Intent(a, ViewBusinessDetailsScreen.class).putExtra("ID", "2");
        // A second screen whose details request fails on load must also hide the loader and show
        // the offline message.
        ViewBusinessDetailsScreen b = Robolectric.buildActivity(ViewBusinessDetailsScreen.class, i).setup().get();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(offline, ViewSignUpScreenTest.popup());
        assertNull(click(b, R.id.Rl_GetDirections)); // the details never came
    }
}
