/*
 * Exercises ViewDashboardScreen's tabs through real clicks against the server that ApiStandInRule
 * starts, with a last known GPS location set before each test. The helpers run the main looper,
 * read a TextView by id, fetch the fragment in the dashboard container, wait for the home list to
 * show a given number of rows, and sign up through the Google button to get a session. The tests
 * cover picking a category from the grid and from the first-run picker, the row details and
 * pull-to-refresh, the map markers, and adding and removing wishes and favourites. They also cover
 * the location clients across stop and start, and the offline popup with the loader hidden once
 * the server is stopped.
 */
package com.zallevik.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.Marker;
import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;
import com.zallevik.app.view.ViewCategoryList;
import com.zallevik.app.view.ViewConnectCardScreen;
import com.zallevik.app.view.ViewDashboardScreen;
import com.zallevik.app.view.ViewSignUpScreen;
import com.zallevik.app.view.ViewSignUpScreenTest;

import org.junit.Before;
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
import java.time.LocalTime;
import java.util.List;

/** The dashboard's tabs against the API stand-in, the user standing at Cafe Rio (business 1). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Tests reach api.server to stop it partway through and check the offline handling.
     */
    @Rule
    public ApiStandInRule api = new ApiStandInRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void standAtCafeRio() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5136);
        here.setLongitude(-0.1320);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Runs posted main-looper work, such as a fragment change after a tab tap, without waiting for
     * network answers; waitFor is used for those.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Whatever fragment currently sits in container_dashboard, which the tests treat as the
     * visible tab.
     */
    private static Fragment top(ViewDashboardScreen d) {
        return d.getSupportFragmentManager().findFragmentById(R.id.container_dashboard);
    }

    /** The home list once the rows of the given count are shown. */
    private static RecyclerView homeList(ViewDashboardScreen d, int rows) {
        // The wait needs the adapter, the expected item count and at least one laid-out child, so
        // the getChildAt calls that follow have rows to read.
        RecyclerView list = d.findViewById(R.id.categories_details_list);
        ApiStandInRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /** Signs up with the sign-up screen's Google button and opens the dashboard it starts. */
    private static ViewDashboardScreen signUp() {
        Application app = RuntimeEnvironment.getApplication(); // the sign-up screen logs the key hash
        // Gives the package a signature so the sign-up screen has one to read when it starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("00")};
        ViewSignUpScreen s = Robolectric.buildActivity(ViewSignUpScreen.class).setup().get();
        // The Google button starts an activity for a result, and the test answers it itself with
        // an id, an e-mail and a display name.
        s.findViewById(R.id.btnGMAILSignIn).performClick();
        ShadowActivity shadow = shadowOf(s);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g1").putExtra("email", "ann@example.com").putExtra("displayName", "Ann Lee"));
        // Waits for the sign-up screen to finish after handling the server's answer; the dashboard
        // is then built from the intent that screen started.
        ApiStandInRule.waitFor(s::isFinishing);
        return Robolectric.buildActivity(ViewDashboardScreen.class, shadow.getNextStartedActivity()).setup().get();
    }

    @Test
    public void categoryTapStoresItAndOpensItsHomeList() {
        // Category 1 is stored before the dashboard opens, so home loads a list of two rows,
        // against six when no category is stored.
        CM.setSp(app, CV.CAT_ID, "1");
        ViewDashboardScreen d = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        // mBottomNav is a static on the dashboard, so the tests select tabs through it directly.
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_categories);
        idle();
        RecyclerView grid = d.findViewById(R.id.categories_list);
        // The grid shows four categories, and the third one carries id 3.
        ApiStandInRule.waitFor(() -> grid.getChildCount() == 4);
        assertEquals("Bars", text(grid.getChildAt(2), R.id.tvcategoryName));

        // Tapping a category stores its id under CV.CAT_ID and switches the bottom nav back to
        // home, which loads the list for that category.
        grid.getChildAt(2).performClick();
        idle();
        assertEquals("3", CM.getSp(app, CV.CAT_ID, ""));
        assertEquals(R.id.nav_home, ViewDashboardScreen.mBottomNav.getSelectedItemId());
        // Category 3 gives two rows in a fixed order.
        RecyclerView list = homeList(d, 2);
        assertEquals("The Crown Tap", text(list.getChildAt(0), R.id.name));
        assertEquals("Lantern Bar", text(list.getChildAt(1), R.id.name));
    }

    @Test
    public void withTheServerDownTheCategoriesTabAndPickerHideTheLoaderAndSaySo() {
        ViewDashboardScreen d = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        // Waits for the first home load to end, so the later loader check concerns the categories
        // call only.
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        // Stopped after the dashboard is up, so only later calls fail to connect.
        api.server.stop();
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_categories);
        idle();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        // Both the categories tab and a freshly built ViewCategoryList must hide the loader and
        // show the offline message.
        assertEquals(app.getString(R.string.msg_internet_unavailable_msg), ViewSignUpScreenTest.popup());

        // The picker activity makes its own categories call, which is checked apart from the tab.
        Robolectric.buildActivity(ViewCategoryList.class).setup();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(app.getString(R.string.msg_internet_unavailable_msg), ViewSignUpScreenTest.popup());
    }

    @Test
    public void tabTappedAfterAPickShowsThatTab() {
        CM.setSp(app, CV.CAT_ID, "1");
        ViewDashboardScreen d = signUp();
        homeList(d, 2);
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_categories);
        idle();
        RecyclerView grid = d.findViewById(R.id.categories_list);
        ApiStandInRule.waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(2).performClick();
        idle();
        homeList(d, 2);

        // After a category pick has moved the nav to home, a later tab tap must still show that
        // tab: the fragment, its panel and the selected item are all checked.
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_lists);
        idle();
        assertTrue(top(d) instanceof FragGetWishList);
        assertEquals(View.VISIBLE, d.findViewById(R.id.llLists).getVisibility());
        assertEquals(R.id.nav_lists, ViewDashboardScreen.mBottomNav.getSelectedItemId());
    }

    @Test
    public void firstRunAfterSignUpOffersACardThenPicksTheCategory() {
        ViewDashboardScreen d = signUp();
        homeList(d, 6); // no category yet: every business
        // With no stored category, the dashboard starts ViewCategoryList for a result.
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(ViewCategoryList.class.getName(), pick.intent.getComponent().getClassName());

        // Built from the very intent the dashboard started, so its result can be fed back under
        // the same request.
        ViewCategoryList picker = Robolectric.buildActivity(ViewCategoryList.class, pick.intent).setup().get();
        // The picker first shows a card offer dialog, and its pay button starts
        // ViewConnectCardScreen.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.strcon_card), text(offer.getWindow().getDecorView(), R.id.tventeramount));
        offer.findViewById(R.id.btnpay).performClick();
        idle();
        assertEquals(ViewConnectCardScreen.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        RecyclerView grid = picker.findViewById(R.id.categories_list);
        ApiStandInRule.waitFor(() -> grid.getChildCount() == 4);
        // A pick finishes the picker at once; the test then hands its result code and intent back
        // to the dashboard itself.
        grid.getChildAt(2).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(d).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView list = homeList(d, 2);
        // The pick is stored as category 3, and the home list reloads with that category's two
        // rows.
        assertEquals("3", CM.getSp(app, CV.CAT_ID, ""));
        assertEquals("The Crown Tap", text(list.getChildAt(0), R.id.name));
    }

    @Test
    public void nearbyRowsShowTheBusinessRefreshAndOpenIt() throws Exception {
        CM.setSp(app, CV.CAT_ID, "1");
        ViewDashboardScreen d = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        RecyclerView list = homeList(d, 2);
        // The second row's name, area, price band, category and walking time, the walking time
        // depending on the location set before the test.
        View row = list.getChildAt(1);
        assertEquals("Crumb & Co", text(row, R.id.name));
        assertEquals("Marylebone", text(row, R.id.areaname));
        assertEquals("£", text(row, R.id.tvprice));
        assertEquals("Bakery", text(row, R.id.catname));
        assertEquals("18 mins walk", text(row, R.id.distance));
        // The expected status comes from the current hour: open from 7:00 up to but not including
        // 18:00, so at 17:59 it is Open and at 18:00 it is Closed.
        LocalTime now = LocalTime.now();
        assertEquals(now.getHour() >= 7 && now.getHour() < 18 ? "Open" : "Closed", text(row, R.id.status));

        SwipeRefreshLayout swipe = ((FragHomeVCScreen) top(d)).swipeRefreshLayout;
        // The adapter from before the refresh is kept to show that the refresh installs a new one.
        RecyclerView.Adapter<?> before = list.getAdapter();
        swipe.setRefreshing(true);
        // setRefreshing(true) does not call the listener, so the private mListener field is read
        // by reflection and its onRefresh is called as a finished pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the pull's end
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh is over once the fragment turns refreshing off after the reload's answer.
        ApiStandInRule.waitFor(() -> !swipe.isRefreshing());
        assertNotSame(before, list.getAdapter());

        // Tapping the second row's data area opens business 4, seen in the top fragment's
        // businessId argument.
        homeList(d, 2).getChildAt(1).findViewById(R.id.linear_data).performClick();
        idle();
        assertEquals("4", top(d).getArguments().getString("businessId"));
    }

    @Test
    public void guestIsAskedToLogInBeforeTheWishPanel() {
        CM.setSp(app, CV.CAT_ID, "1");
        ViewDashboardScreen d = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        // Without a session, the panel tap shows the log-in-first message instead of the panel.
        homeList(d, 2).getChildAt(0).findViewById(R.id.rlAddImageView).performClick();
        assertEquals(app.getString(R.string.core_login_first_msg), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void mapHasAMarkerPerBusinessAndOpensTheTappedOne() {
        CM.setSp(app, CV.CAT_ID, "1");
        ViewDashboardScreen d = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        homeList(d, 2);
        Toolbar toolbar = ((FragHomeVCScreen) top(d)).toolbar;
        // The map toggle is taken to be any ImageButton among the toolbar's children, and every
        // one found is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        FragMapViewBusiness map = (FragMapViewBusiness) top(d);
        // googleMap is set later than the fragment change, so the wait covers both its arrival and
        // the markers being added.
        ApiStandInRule.waitFor(() -> map.googleMap != null && !map.googleMap.getMarkers().isEmpty());
        List<Marker> markers = map.googleMap.getMarkers();
        // One marker per home row, so two for category 1.
        assertEquals(2, markers.size());

        // A marker tap fills the fragment's name view, and an info window tap opens that business,
        // id 4, on top.
        map.googleMap.clickMarker(markers.get(1));
        assertEquals("Crumb & Co", map.name.getText().toString());
        map.googleMap.clickInfoWindow(markers.get(1));
        idle();
        assertTrue(top(d) instanceof FragBusinessDetails);
        assertEquals("4", top(d).getArguments().getString("businessId"));
    }

    @Test
    public void wishAddedOnARowShowsInTheWishListAndIsRemovedThere() {
        CM.setSp(app, CV.CAT_ID, "1");
        ViewDashboardScreen d = signUp();
        View row = homeList(d, 2).getChildAt(0);
        // The first tap opens the row's panel and the second adds the wish; the label switching to
        // remove marks the server's answer.
        row.findViewById(R.id.rlAddImageView).performClick();
        row.findViewById(R.id.rlAddWishList).performClick();
        ApiStandInRule.waitFor(() -> text(row, R.id.tvAddWishList).equals(app.getString(R.string.strRemoveFromWishList)));

        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_lists);
        idle();
        RecyclerView wishes = d.findViewById(R.id.wish_list);
        // The lists tab loads the wish list with the one business just added.
        ApiStandInRule.waitFor(() -> wishes.getChildCount() == 1);
        View wish = wishes.getChildAt(0);
        assertEquals("Cafe Rio", text(wish, R.id.name));
        // Removing the wish from the wish list turns the label back to add.
        wish.findViewById(R.id.rlAddWishList).performClick();
        ApiStandInRule.waitFor(() -> text(wish, R.id.tvAddWishList).equals(app.getString(R.string.strAddToWishList)));

        // With no favourites, the favourites view shows the no-favourites message.
        d.findViewById(R.id.btnFavourites).performClick();
        idle();
        ApiStandInRule.waitFor(() -> text(d.getWindow().getDecorView(), R.id.no_data).equals(app.getString(R.string.strnofavlist)));
    }

    /** Once the loader is gone, the text of the popup then on screen, which it closes. */
    private static String failurePopup() {
        // Waits for the loader to go, reads the latest dialog (null if it is not showing), and
        // dismisses it so the next check starts without it.
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        Dialog popup = ShadowDialog.getLatestDialog();
        String text = popup.isShowing() ? ViewSignUpScreenTest.popup() : null;
        popup.dismiss();
        return text;
    }

    /** Stops and starts the dashboard: the shown fragment's location client goes and comes back. */
    private static void stopAndStart(ActivityController<ViewDashboardScreen> c) throws Exception {
        Fragment f = top(c.get());
        // Both fields are private, so reflection reads the fragment's mGoogleApiClient and the
        // connected flag of GoogleApiClient.
        Field client = f.getClass().getDeclaredField("mGoogleApiClient");
        client.setAccessible(true);
        Field connected = GoogleApiClient.class.getDeclaredField("connected");
        connected.setAccessible(true);
        // Stopping must disconnect the client, and restarting through resume must connect the same
        // client again.
        c.pause().stop();
        assertFalse(connected.getBoolean(client.get(f)));
        c.restart().start().resume();
        assertTrue(connected.getBoolean(client.get(f)));
    }

    @Test
    public void locationClientsLetGoWhenTheDashboardStopsAndConnectAgainWhenItStarts() throws Exception {
        CM.setSp(app, CV.CAT_ID, "1");
        // Signs up only to create the session; the dashboard this returns is unused, and a new one
        // is built under a controller so its lifecycle can be driven.
        signUp();
        ActivityController<ViewDashboardScreen> c = Robolectric.buildActivity(ViewDashboardScreen.class).setup();
        homeList(c.get(), 2);
        // Checked for the home fragment, then the wish list, then favourites, each time on
        // whichever fragment is on top.
        stopAndStart(c);
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_lists);
        idle();
        stopAndStart(c);
        c.get().findViewById(R.id.btnFavourites).performClick();
        idle();
        stopAndStart(c);
    }

    /** Puts the signed-up user's first home row, Cafe Rio, on the wish list and returns the row. */
    private View wishedFirstRow(ViewDashboardScreen d) {
        // Opens the panel, adds the wish and waits for the label to show remove.
        View row = homeList(d, 2).getChildAt(0);
        row.findViewById(R.id.rlAddImageView).performClick();
        row.findViewById(R.id.rlAddWishList).performClick();
        ApiStandInRule.waitFor(() -> text(row, R.id.tvAddWishList).equals(app.getString(R.string.strRemoveFromWishList)));
        return row;
    }

    @Test
    public void homeWithTheServerDownHidesTheLoaderAndSaysSo() throws Exception {
        CM.setSp(app, CV.CAT_ID, "1");
        ViewDashboardScreen d = signUp();
        View row = wishedFirstRow(d);

        // Stopped after the wish is added, so the remove, the favourite add and the refresh each
        // fail to connect.
        api.server.stop();
        String offline = app.getString(R.string.msg_internet_unavailable_msg);
        // Each action must hide the loader and leave the offline popup, which failurePopup closes
        // before the next action.
        row.findViewById(R.id.rlAddWishList).performClick(); // remove
        assertEquals(offline, failurePopup());
        row.findViewById(R.id.rlAddFavourite).performClick(); // add
        assertEquals(offline, failurePopup());
        SwipeRefreshLayout swipe = ((FragHomeVCScreen) top(d)).swipeRefreshLayout;
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ApiStandInRule.waitFor(() -> !swipe.isRefreshing());
        assertEquals(offline, failurePopup());
    }

    @Test
    public void wishListWithTheServerDownHidesTheLoaderAndSaysSo() {
        CM.setSp(app, CV.CAT_ID, "1");
        ViewDashboardScreen d = signUp();
        wishedFirstRow(d);
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_lists);
        idle();
        RecyclerView wishes = d.findViewById(R.id.wish_list);
        ApiStandInRule.waitFor(() -> wishes.getChildCount() == 1);

        api.server.stop();
        String offline = app.getString(R.string.msg_internet_unavailable_msg);
        // The wish list's row actions and the favourites tab's own load each run into the stopped
        // server.
        wishes.getChildAt(0).findViewById(R.id.rlAddFavourite).performClick(); // add
        assertEquals(offline, failurePopup());
        wishes.getChildAt(0).findViewById(R.id.rlAddWishList).performClick(); // remove
        assertEquals(offline, failurePopup());
        d.findViewById(R.id.btnFavourites).performClick();
        idle();
        assertEquals(offline, failurePopup()); // the favourites' load
    }

    @Test
    public void favouritesWithTheServerDownHideTheLoaderAndSaySo() {
        CM.setSp(app, CV.CAT_ID, "1");
        ViewDashboardScreen d = signUp();
        View row = homeList(d, 2).getChildAt(0);
        row.findViewById(R.id.rlAddImageView).performClick();
        row.findViewById(R.id.rlAddFavourite).performClick();
        ApiStandInRule.waitFor(() -> text(row, R.id.tvAddFavourite).equals(app.getString(R.string.strRemoveFromFavorite)));
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_lists);
        idle();
        d.findViewById(R.id.btnFavourites).performClick();
        idle();
        RecyclerView favs = d.findViewById(R.id.favourite_list);
        ApiStandInRule.waitFor(() -> favs.getChildCount() == 1);
        // The tab is switched to the wish list before the remove's answer arrives, and the wait
        // below checks that the loader still goes away.
        favs.getChildAt(0).findViewById(R.id.rlAddWishList).performClick(); // the user leaves before the answer
        d.findViewById(R.id.btnWishList).performClick();
        d.getSupportFragmentManager().executePendingTransactions();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());

        // Back on favourites, the list is loaded again with its one row before the loader goes.
        d.findViewById(R.id.btnFavourites).performClick();
        idle();
        RecyclerView again = d.findViewById(R.id.favourite_list);
        ApiStandInRule.waitFor(() -> again.getChildCount() == 1 && !ApiStandInRule.loaderShown());
        View fav = again.getChildAt(0);
        fav.findViewById(R.id.rlAddWishList).performClick(); // removes that wish
        // The server is stopped only after the remove's answer, so the add and remove that follow
        // fail.
        ApiStandInRule.waitFor(() -> text(fav, R.id.tvAddWishList).equals(app.getString(R.string.strAddToWishList)));
        api.server.stop();
        String offline = app.getString(R.string.msg_internet_unavailable_msg);
        fav.findViewById(R.id.rlAddWishList).performClick(); // add
        assertEquals(offline, failurePopup());
        fav.findViewById(R.id.rlAddFavourite).performClick(); // remove
        assertEquals(offline, failurePopup());
        d.findViewById(R.id.btnWishList).performClick();
        idle();
        assertEquals(offline, failurePopup()); // the wish list's load
    }
}
