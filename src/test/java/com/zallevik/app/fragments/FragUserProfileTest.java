/*
 * Robolectric tests open the dashboard's profile tab as a guest or as a user registered on the
 * local API server. They check the header and which rows show, and the screens the rows start.
 * They also check what the ping list, settings, leave-review and logout flows send to or read back
 * from that server. signIn registers through a raw HTTP POST and copies the result into CV before
 * the session is stored, so it must run before profileTab builds the dashboard. profileTab
 * replaces the shared dash field each time, and click and open read the started activity from
 * whichever dashboard it last built.
 */
package com.zallevik.app.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.database.Tbl_Add_Card_Info;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.retrofit.JSONHelper;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CV;
import com.zallevik.app.view.ViewBusinessDetailsScreen;
import com.zallevik.app.view.ViewDashboardScreen;
import com.zallevik.app.view.ViewHistoryScreen;
import com.zallevik.app.view.ViewLeaveReviewScreen;
import com.zallevik.app.view.ViewPingScreen;
import com.zallevik.app.view.ViewSignUpScreen;
import com.zallevik.app.view.ViewUserSettingsScreen;
import com.zallevik.server.ApiStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The profile tab and what it opens: pings, settings, leave a review, log out. */
@RunWith(RobolectricTestRunner.class)
public class FragUserProfileTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    private ViewDashboardScreen dash;

    /**
     * Sets doOutput, which makes HttpURLConnection send a POST with the form as body and no
     * Content-Type set. getInputStream throws on an error status, so a failed registration fails
     * the test here.
     */
    private static String post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8099/API/V_1/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a user on the stand-in and stores it in the session as the app's sign-in does. */
    private static void signIn(boolean facebook) throws Exception {
        // The server's answer goes through the app's own parser, so the profile has the shape the
        // app expects.
        Model_UserProfile p = JSONHelper.parseSocialRegisterResponse(post("register", "name=Ann+Lee&password=secret1&email=ann@example.com"));
        CV.userID = p.getUserID();
        CV.FName = p.getName();
        CV.email = p.getEmail();
        CV.pointsgain = p.getPointsGain();
        CV.ACCESS_TOKEN_VALUE = p.getAccessToken();
        // The flag decides the change-password row: hidden when true, visible when false, as the
        // first and logout tests show.
        CV.isFBLogin = facebook;
        new LoginSession(RuntimeEnvironment.getApplication()).loggedIn();
    }

    private View profileTab() {
        // A fresh dashboard each call, so anything changed since, such as the device location, is
        // seen on creation.
        dash = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_profile);
        // Idling commits the tab switch so the fragment found below is the profile tab.
        shadowOf(Looper.getMainLooper()).idle();
        return dash.getSupportFragmentManager().findFragmentById(R.id.container_dashboard).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Asserts the click started the expected screen; if nothing was started,
     * getNextStartedActivity returns null and the test fails on getComponent.
     */
    private Intent click(View tab, int row, Class<?> screen) {
        tab.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(dash).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private <T extends Activity> T open(View tab, int row, Class<T> screen) {
        // Building the screen from the captured intent hands it the extras the profile tab put
        // there.
        return Robolectric.buildActivity(screen, click(tab, row, screen)).setup().get();
    }

    private static String popup() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Null when the latest dialog has no message view; if no dialog was ever shown,
        // getLatestDialog is null and this throws.
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void signedInShowsTheSessionUserAndHidesChangePasswordForFacebook() throws Exception {
        signIn(true);
        View tab = profileTab();
        assertEquals("Ann Lee", text(tab, R.id.tvName));
        assertEquals("ann@example.com", text(tab, R.id.tvEmail));
        // A new registration has no points, so the label reads 0 Points.
        assertEquals("0 Points", text(tab, R.id.tvPoints));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.imgProfilePicture).getVisibility());
        for (int row : new int[]{R.id.Rl_Ping, R.id.Rl_ConnectCard, R.id.Rl_History, R.id.Rl_LeaveReview, R.id.Rl_UserSettings})
            assertEquals(View.VISIBLE, tab.findViewById(row).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.Rl_ChangePWD).getVisibility());
    }

    @Test
    public void guestSeesOnlyTheSignInRowWhichOpensSignUp() {
        View tab = profileTab();
        assertEquals(View.GONE, tab.findViewById(R.id.Rl_Ping).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.Rl_ChangePWD).getVisibility());
        click(tab, R.id.Rl_LoginLogout, ViewSignUpScreen.class);
        // Opening sign-up from the guest row also finishes the dashboard.
        assertTrue(dash.isFinishing());
    }

    @Test
    public void pingsListTheBusinessesNearbyAndOpenOne() throws Exception {
        signIn(false);
        View tab = profileTab();
        ViewPingScreen empty = open(tab, R.id.Rl_Ping, ViewPingScreen.class);
        // With no location known yet, the ping screen shows its empty view.
        ApiStandInRule.waitFor(() -> empty.findViewById(R.id.rlNoPings).getVisibility() == View.VISIBLE);

        // Standing by The Crown Tap, the home tab the dashboard opens on sends the position.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5230);
        here.setLongitude(-0.1370);
        // A last known GPS position is set so the next dashboard's home tab has a position to
        // send.
        shadowOf((LocationManager) dash.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tab = profileTab();
        // The server keeps received positions in a private pings list, read by reflection to know
        // when the position has arrived.
        Field f = ApiStandIn.class.getDeclaredField("pings");
        f.setAccessible(true);
        List<?> sent = (List<?>) f.get(api.server);
        ApiStandInRule.waitFor(() -> !sent.isEmpty());
        ViewPingScreen pings = open(tab, R.id.Rl_Ping, ViewPingScreen.class);
        RecyclerView list = pings.findViewById(R.id.recyclerPing);
        ApiStandInRule.waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        // Layout makes the RecyclerView create rows, so getChildAt(0) returns the first ping.
        list.layout(0, 0, 480, 1600);
        View row = list.getChildAt(0);
        assertEquals("The Crown Tap", text(row, R.id.tvBusinessName));
        assertEquals("Happy hour 5-7pm", text(row, R.id.tvMessage));
        assertEquals(1, list.getAdapter().getItemCount());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(pings).getNextStartedActivity();
        assertEquals(ViewBusinessDetailsScreen.class.getName(), i.getComponent().getClassName());
        // The business id travels as the string extra ID.
        assertEquals("3", i.getStringExtra("ID"));
    }

    @Test
    public void settingsSaveNameEmailAndPictureAndReloadTheHeader() throws Exception {
        signIn(false);
        View tab = profileTab();
        tab.findViewById(R.id.Rl_UserSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult req = shadowOf(dash).getNextStartedActivityForResult();
        // Settings are started for a result with request code 120, which the dashboard receives
        // when they close.
        assertEquals(120, req.requestCode);
        ViewUserSettingsScreen s = Robolectric.buildActivity(ViewUserSettingsScreen.class, req.intent).setup().get();
        assertEquals("Ann Lee", ((EditText) s.findViewById(R.id.etName)).getText().toString());

        s.findViewById(R.id.imgProfilePicture).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri uri = Uri.parse("content://media/external/images/7");
        byte[] picture = "a picture".getBytes(StandardCharsets.UTF_8);
        // Registers bytes for the URI with the content resolver, so the settings screen can read
        // the picked picture.
        shadowOf(s.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        // Answers the picker intent with RESULT_OK and the URI, as a gallery would.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        ((EditText) s.findViewById(R.id.etName)).setText("Ann Smith");
        ((EditText) s.findViewById(R.id.etEmail)).setText("ann.smith@example.com");
        s.findViewById(R.id.btnSave).performClick();
        // The settings screen finishes only after the save request has completed.
        ApiStandInRule.waitFor(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Model_UserProfile p = new LoginSession(s).GetProfileDetails();
        assertEquals("Ann Smith", p.getName());
        assertEquals("ann.smith@example.com", p.getEmail());
        assertFalse(p.getAccessToken().isEmpty());
        // Downloading the stored picture URL and comparing bytes proves the upload reached the
        // server unchanged.
        try (InputStream in = new URL(p.getProfilePic()).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }

        // A null result intent is enough; the header is reloaded on RESULT_OK alone.
        shadowOf(dash).receiveResult(req.intent, Activity.RESULT_OK, null);
        // Read straight after receiveResult, so the header is refreshed while the result is
        // handled.
        assertEquals("Ann Smith", text(tab, R.id.tvName));
        assertEquals("ann.smith@example.com", text(tab, R.id.tvEmail));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void leaveReviewSendsEachFieldUnderItsNameAndShowsTheAnswer() throws Exception {
        signIn(false);
        ViewLeaveReviewScreen r = open(profileTab(), R.id.Rl_LeaveReview, ViewLeaveReviewScreen.class);
        ((EditText) r.findViewById(R.id.etName)).setText("Ann Lee");
        ((EditText) r.findViewById(R.id.etEmail)).setText("ann@example.com");
        ((EditText) r.findViewById(R.id.etMessage)).setText("Great coffee map");
        r.findViewById(R.id.btnSubmit).performClick();
        // The screen shows the server's reply in a dialog, so the wait ends when that text
        // appears.
        ApiStandInRule.waitFor(() -> "Thank you for your feedback".equals(popup()));

        Field f = ApiStandIn.class.getDeclaredField("feedback");
        f.setAccessible(true);
        // The server records each feedback request as a field map in a private list; the first
        // entry is this submission.
        Map<String, String> sent = ((List<Map<String, String>>) f.get(api.server)).get(0);
        assertEquals("Ann Lee", sent.get("full_name"));
        assertEquals("ann@example.com", sent.get("email"));
        assertEquals("Great coffee map", sent.get("message"));
    }

    @Test
    public void logoutAfterConfirmingClearsCardsAndSessionAndOpensSignUp() throws Exception {
        signIn(false);
        // A saved card row is inserted so the test can see logout empty the card table.
        Tbl_Add_Card_Info.Insert("4242424242424242", "Ann Lee", "04/29");
        View tab = profileTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.Rl_ChangePWD).getVisibility());
        tab.findViewById(R.id.Rl_LoginLogout).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dash.getString(R.string.strLogoutMsg), shadowOf(d).getMessage().toString());
        // The logout work runs only after the confirmation dialog's positive button.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiStandInRule.waitFor(dash::isFinishing);

        // getData returns null once the table holds no rows.
        assertNull(Tbl_Add_Card_Info.getData());
        assertFalse(new LoginSession(dash).isUserLoggedIn());
        // CV.userID is cleared as well as the stored session.
        assertNull(CV.userID);
        assertEquals(ViewSignUpScreen.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheServerDownPingsHistoryAndLogoutHideTheLoaderAndSaySo() throws Exception {
        signIn(false);
        View tab = profileTab();
        // The tab's own loader must close first, so the server is only stopped after that request
        // has finished.
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        api.server.stop();
        String offline = dash.getString(R.string.msg_internet_unavailable_msg);
        // Each screen is opened with the server stopped and must close its loader and show the
        // offline message.
        open(tab, R.id.Rl_Ping, ViewPingScreen.class);
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(offline, popup());
        open(tab, R.id.Rl_History, ViewHistoryScreen.class);
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(offline, popup());

        tab.findViewById(R.id.Rl_LoginLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work before polling for the loader.
        shadowOf(Looper.getMainLooper()).idle();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(offline, popup());
        // A logout that cannot reach the server leaves the user signed in.
        assertTrue(new LoginSession(dash).isUserLoggedIn());
    }
}
