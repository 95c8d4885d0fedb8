/*
 * Robolectric tests open the business details fragment the way a user does. They fix the device
 * location, pick category 1, and tap the first row of the dashboard's home list. The tests check
 * the details the fragment shows and what its try-this row, call, website and share controls
 * start. They also cover wish list and favourite toggles, a photo like made in the image screen
 * and sent back as a result, failures with the server stopped, back navigation and the
 * GoogleApiClient state after the activity restarts. openCafeRio must run first in each test,
 * because it fills controller, dashboard and v, which the other helpers and assertions use.
 */
package com.zallevik.app.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.model.Model_BusinessDetails;
import com.zallevik.app.model.Model_Business_UserImages;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;
import com.zallevik.app.view.DetailsFixture;
import com.zallevik.app.view.ViewDashboardScreen;
import com.zallevik.app.view.ViewSignUpScreenTest;
import com.zallevik.app.view.ViewUserImagesScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Arrays;

/** The details panel as the dashboard's home list opens it (Cafe Rio, the nearest coffee place). */
@RunWith(RobolectricTestRunner.class)
public class FragBusinessDetailsTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can drive the activity lifecycle and deliver new intents to the same
     * dashboard.
     */
    private ActivityController<ViewDashboardScreen> controller;
    private ViewDashboardScreen dashboard;
    /**
     * The details fragment's root view as first opened; later clicks go through it even after
     * another fragment is placed on top.
     */
    private View v;

    private void openCafeRio() {
        // The position is fixed so the home list's order, and therefore its first row, is the same
        // on every run.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5136);
        here.setLongitude(-0.1320);
        // The fix is stamped with the current time rather than left at zero.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Category 1 is stored in prefs before the dashboard starts, so the home list loads that
        // category.
        CM.setSp(app, CV.CAT_ID, "1");
        controller = Robolectric.buildActivity(ViewDashboardScreen.class).setup();
        dashboard = controller.get();
        RecyclerView list = dashboard.findViewById(R.id.categories_details_list);
        ApiStandInRule.waitFor(() -> list.getChildCount() > 0);
        // The tap goes to linear_data inside the row, the view that opens the details.
        click(list.getChildAt(0).findViewById(R.id.linear_data));
        // Both conditions are needed: the fragment is on top before its details arrive, and a
        // filled name shows the details answer has been bound.
        ApiStandInRule.waitFor(() -> top() instanceof FragBusinessDetails && text(R.id.tvBusinessName).length() > 0);
        v = top().getView();
    }

    /** Opens Ember Grill's details on top, as a tapped notification does. */
    private void openNotified() {
        // Remembers the current top fragment so the wait can tell when a different one replaces
        // it.
        android.support.v4.app.Fragment under = top();
        // newIntent delivers the intent to the running dashboard, with IS_NOTIFICATION and ID 2
        // selecting the business to open.
        controller.newIntent(new Intent(app, ViewDashboardScreen.class).putExtra("IS_NOTIFICATION", true).putExtra("ID", "2"));
        ApiStandInRule.waitFor(() -> top() != under && !ApiStandInRule.loaderShown());
    }

    private android.support.v4.app.Fragment top() {
        // container_dashboard holds whichever screen fragment is current, so this reflects every
        // replacement.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container_dashboard);
    }

    private String text(int id) {
        // Reads from the current top fragment, not from v, so it follows the notified screen after
        // openNotified.
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Advancing the looper 100 ms lets click handlers run work they post or delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Intent clickAndStart(int id) {
        click(v.findViewById(id));
        // Returns null when the click started no activity.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void detailsShowAndTryThisOpensTheHomeList() {
        openCafeRio();
        assertEquals("Cafe Rio", text(R.id.tvBusinessName));
        assertEquals("££", text(R.id.tvPrice));
        assertEquals("12 Dean St, London W1D 3RP", text(R.id.tvAdress));
        assertEquals("+442079460001", text(R.id.tvMobileNumber));
        int h = LocalTime.now().getHour();
        // The expected status follows the clock, with opening hours 8 to 22. At 21:59 h is 21 and
        // the label is Open; at 22:00 h is 22 and it is Closed.
        assertEquals(h >= 8 && h < 22 ? "Open" : "Closed", text(R.id.tvBusinessStatus));
        assertEquals("0.0", text(R.id.tvRates));
        // Two images for this business give the pager two pages.
        assertEquals(2, ((ViewPager) v.findViewById(R.id.viewPagerImages)).getAdapter().getCount());

        View row = ((ViewGroup) v.findViewById(R.id.llTryThisView)).getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.mtplTextview)).getText().toString();
        click(row);
        assertTrue(top() instanceof FragHomeVCScreen);
        // Maps the tapped row's label to a category id by list position plus one. For example,
        // Bars is index 2 and gives "3"; an unknown label gives indexOf -1 and "0".
        int cat = Arrays.asList("Coffee", "Restaurants", "Bars", "Bakery").indexOf(name) + 1;
        assertEquals(String.valueOf(cat), CM.getSp(app, CV.CAT_ID, ""));
    }

    @Test
    public void callVisitAndShare() {
        // The permission is granted before opening, so the call button goes straight to its
        // confirmation dialog rather than a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        openCafeRio();
        click(v.findViewById(R.id.Rl_MobileNumber));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the confirmation dialog's positive button starts the ACTION_CALL intent.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://+442079460001", call.getDataString());

        Intent site = clickAndStart(R.id.Rl_VisitWebsite);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.example.com/caferio", site.getDataString());

        // The share intent is wrapped in a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent chooser = clickAndStart(R.id.imgExport);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the name, the phone number and the first image's URL, joined by
        // newlines.
        assertEquals("Cafe Rio\n+442079460001\nhttp://127.0.0.1:8099/media/biz1a.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void wishListAndFavouriteAreAddedAndRemoved() throws Exception {
        DetailsFixture.signIn();
        openCafeRio();
        // Like the failure test, this taps rlAddImageView before the wish-list and favourite rows.
        click(v.findViewById(R.id.rlAddImageView));
        click(v.findViewById(R.id.rlAddWishList));
        ApiStandInRule.waitFor(() -> text(R.id.tvAddWishList).equals(app.getString(R.string.strRemoveFromWishList)));
        click(v.findViewById(R.id.rlAddFavourite));
        ApiStandInRule.waitFor(() -> text(R.id.tvAddFavourite).equals(app.getString(R.string.strRemoveFromFavorite)));
        // A second tap on the favourite row removes it again, while the wish list entry added
        // earlier stays.
        click(v.findViewById(R.id.rlAddFavourite));
        ApiStandInRule.waitFor(() -> text(R.id.tvAddFavourite).equals(app.getString(R.string.strAddToFavorite)));
        assertEquals(app.getString(R.string.strRemoveFromWishList), text(R.id.tvAddWishList));
        // Business 1's details are fetched again, so the server agrees with the labels: no
        // favourite id, but a wish id.
        Model_BusinessDetails held = DetailsFixture.details("1");
        assertEquals("", held.getFavId());
        assertNotEquals("", held.getWishId());

        click(v.findViewById(R.id.rlAddWishList));
        ApiStandInRule.waitFor(() -> text(R.id.tvAddWishList).equals(app.getString(R.string.strAddToWishList)));
        assertEquals("", DetailsFixture.details("1").getWishId());
    }

    @Test
    public void aLikeGoesToTheRowTappedAndTheDetailsReload() throws Exception {
        DetailsFixture.signIn();
        // Three uploaded photos give the details grid three cells.
        DetailsFixture.uploadPhotos("1", 3);
        openCafeRio();
        GridView grid = v.findViewById(R.id.gridImagesList);
        ApiStandInRule.waitFor(() -> grid.getChildCount() == 3);
        click(grid.getChildAt(1));
        // The photo screen is started for a result, so the dashboard later receives what it
        // returns.
        ShadowActivity.IntentForResult open = shadowOf(dashboard).getNextStartedActivityForResult();
        // The photo screen is built with the very intent the details fragment sent, so its extras
        // arrive unchanged.
        ViewUserImagesScreen photos = Robolectric.buildActivity(ViewUserImagesScreen.class, open.intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = photos.findViewById(R.id.image_list);
        // Tapping the grid's second photo opens the list scrolled to position 1.
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // The like goes to position 2, not the tapped position 1, so the test can tell whether the
        // result carries the right row.
        View heart = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgLike);
        click(heart);
        // The heart is disabled once the like is accepted.
        ApiStandInRule.waitFor(() -> !heart.isEnabled());
        assertEquals("1", new LoginSession(app).GetProfileDetails().getPointsGain());

        photos.onBackPressed();
        // Hands the photo screen's result code and data back to the dashboard, as the framework
        // would after a back press.
        shadowOf(dashboard).receiveResult(open.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        ApiStandInRule.waitFor(() -> !"".equals(((Model_Business_UserImages) grid.getAdapter().getItem(2)).getLikeID()));
        // Position 1, the one originally tapped, must stay unliked.
        assertEquals("", ((Model_Business_UserImages) grid.getAdapter().getItem(1)).getLikeID());
    }

    @Test
    public void failedRequestsHideTheLoaderAndSayWhy() throws Exception {
        DetailsFixture.signIn();
        openCafeRio();
        // The server is stopped only after the details have loaded, so the failures come from the
        // later requests.
        api.server.stop();
        click(v.findViewById(R.id.rlAddImageView));
        click(v.findViewById(R.id.rlAddWishList));
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(app.getString(R.string.msg_internet_unavailable_msg), ViewSignUpScreenTest.popup());
        // With the request failed, the wish list label still offers to add.
        assertEquals(app.getString(R.string.strAddToWishList), text(R.id.tvAddWishList));

        openNotified(); // its details cannot load
        assertEquals(app.getString(R.string.msg_internet_unavailable_msg), ViewSignUpScreenTest.popup());
        click(top().getView().findViewById(R.id.Rl_GetDirections));
        // With no details loaded, the directions control starts no activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void oneBackPressLeavesOneScreen() {
        openCafeRio();
        android.support.v4.app.Fragment cafeRio = top();
        openNotified();
        View details = top().getView();
        // A full back key press is a down event followed by an up event; both go to the notified
        // details view.
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        // Exactly one screen is left, so the earlier details fragment, the same instance, is on
        // top again.
        assertSame(cafeRio, top());
    }

    @Test
    public void theWalletClientIsConnectedAgainWhenTheAppComesBack() throws Exception {
        openCafeRio();
        // Runs the dashboard through a full background and foreground cycle without recreating it.
        controller.pause().stop().restart().start().resume();
        Field connected = GoogleApiClient.class.getDeclaredField("connected"); // the stand-in's state
        connected.setAccessible(true);
        // mGoogleApiClient is read straight from the details fragment on top after the cycle.
        assertTrue(connected.getBoolean(((FragBusinessDetails) top()).mGoogleApiClient));
    }
}
