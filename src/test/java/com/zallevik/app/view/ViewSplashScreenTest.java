/*
 * Builds the launcher screen under Robolectric in two cases. A new user is asked for location,
 * camera and phone permissions, refuses them and is sent to sign-up. A user with a stored session
 * and granted permissions goes straight to the dashboard. The first test also expects the device
 * token "12345" readable through CM.getSp under "devicetoken" a little later.
 */
package com.zallevik.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The launcher screen: permissions, device token, then sign-up or dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ViewSplashScreenTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    private static String next(ShadowActivity s) {
        ApiStandInRule.waitFor(() -> s.peekNextStartedActivity() != null);
        return s.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newUserIsAskedForPermissionsThenSentToSignUp() {
        ViewSplashScreen splash = Robolectric.buildActivity(ViewSplashScreen.class).setup().get();
        ShadowActivity s = shadowOf(splash);
        ShadowActivity.PermissionsRequest req = s.getLastRequestedPermission();
        assertEquals(ViewSplashScreen.MULTIPLE_PERMISSIONS, req.requestCode);
        assertTrue(Arrays.asList(req.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)));
        // Taken off the queue so that next(s) finds the sign-up screen rather than this intent.
        s.getNextStartedActivity(); // the system's permission dialog

        // One refusal per requested permission, since the results array must match the names.
        int[] denied = new int[req.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
        assertEquals(splash.getString(R.string.strNeedPermissionMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(ViewSignUpScreen.class.getName(), next(s));
        assertTrue(splash.isFinishing());

        // Runs main-looper tasks due within the next two seconds, so a delayed token save has run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("12345", CM.getSp(splash, "devicetoken", ""));
    }

    @Test
    public void storedSessionGoesStraightToDashboard() {
        CV.userID = "101";
        CV.email = "ann@example.com";
        new LoginSession(RuntimeEnvironment.getApplication()).loggedIn();
        ActivityController<ViewSplashScreen> c = Robolectric.buildActivity(ViewSplashScreen.class);
        // c.get() gives the activity before its lifecycle runs, so its own permissions can be
        // granted before setup() calls onCreate, and then no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(c.get().permissions);

        ShadowActivity s = shadowOf(c.setup().get());
        assertNull(s.getLastRequestedPermission());
        assertEquals(ViewDashboardScreen.class.getName(), next(s));
    }
}
