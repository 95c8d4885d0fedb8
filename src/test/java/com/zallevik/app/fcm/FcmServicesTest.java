/*
 * Drives the app's push-message and token services directly, with ApiStandInRule giving each test
 * a fresh server and no signed-in user. push builds a RemoteMessage with message and id data and
 * hands it to a newly created MyAndroidFirebaseMsgService. The tests check that a signed-in user
 * gets one notification whose tap opens ViewDashboardScreen with the business id, and that a
 * message without an id opens the dashboard with none. They also check that no session means no
 * notification, and that a refreshed token is stored in preferences and in CV and is sent by the
 * next API request.
 */
package com.zallevik.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.fragments.FragBusinessDetails;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;
import com.zallevik.app.view.ViewDashboardScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

import okhttp3.FormBody;

/** Push messages and device tokens, handed over as the Firebase stand-in would. */
@RunWith(RobolectricTestRunner.class)
public class FcmServicesTest {
    /**
     * The rule clears the sign-in and the statics before each test and stops the server after it.
     */
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Each call builds and creates a new service instance, so two pushes go through two separate
     * service objects.
     */
    private void push(String message, String id) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("message", message);
        data.put("id", id);
        Robolectric.buildService(MyAndroidFirebaseMsgService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data));
    }

    @Test
    public void pushForSignedInUserPostsNotificationOpeningDashboard() throws Exception {
        // Checks that the manifest routes the messaging event action to this service, so the
        // direct calls below reach the service the platform would start.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(MyAndroidFirebaseMsgService.class.getName(),
                app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        // A user id plus loggedIn makes the session; the test without these lines shows that
        // nothing is posted then.
        CV.userID = "101";
        new LoginSession(app).loggedIn();
        // Two pushes before the first is tapped: the shown one opens the second business.
        push("Fresh bread at Crumb & Co", "4");
        push("Half price at Soho Roasters", "2");
        // Both pushes end up as one notification: the second replaces the first, so the count is 1
        // and the text is the later message.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // On Android 8 and later a notification needs a registered channel, so the channel it
        // names must exist.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals("Half price at Soho Roasters", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Android 12+ refuses a PendingIntent that is neither mutable nor immutable.
        assertTrue(n.contentIntent.isImmutable());
        // Sending the content intent starts the activity it wraps, which Robolectric records for
        // getNextStartedActivity.
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewDashboardScreen.class.getName(), open.getComponent().getClassName());
        // The later push's id, 2, travels as ID, together with IS_NOTIFICATION set to true.
        assertEquals("2", open.getStringExtra("ID"));
        assertTrue(open.getBooleanExtra("IS_NOTIFICATION", false));

        // The dashboard opens the business on top of its home tab, and keeps it there.
        ViewDashboardScreen dashboard = Robolectric.buildActivity(ViewDashboardScreen.class, open).setup().get();
        // Runs the main looper's pending work so the dashboard's fragment change for the
        // notification is done before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container_dashboard) instanceof FragBusinessDetails);
    }

    @Test
    public void pushWithoutABusinessOpensTheDashboardOnly() throws Exception {
        CV.userID = "101";
        new LoginSession(app).loggedIn();
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("message", "Welcome back");
        // Data with a message only and no id key.
        Robolectric.buildService(MyAndroidFirebaseMsgService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Welcome back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        n.contentIntent.send();
        // The started intent carries no ID extra, so the dashboard opens without a business.
        assertNull(shadowOf(app).getNextStartedActivity().getStringExtra("ID"));
    }

    @Test
    public void pushWithoutSessionPostsNothing() {
        // No session is set here, because the rule cleared it before the test.
        push("Half price at Soho Roasters", "2");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void newTokenIsStoredForSplashAndSentByNextCall() {
        // onTokenRefresh is called directly on a created service instance.
        Robolectric.buildService(MyAndroidFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        // The stand-in has no push service, so its token is what the app makes of null.
        String token = String.valueOf(FirebaseInstanceId.getInstance().getToken());
        // The token is kept both in the devicetoken shared preference and in
        // CV.DEVICE_TOKEN_VALUE, which the rule resets before each test.
        assertEquals(token, CM.getSp(app, "devicetoken", null));
        assertEquals(token, CV.DEVICE_TOKEN_VALUE);

        // A plain activity is enough as context; the call is never enqueued, and only its request
        // body is read.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FormBody form = (FormBody) new APIParameters(a, false, false).GetArticlesParameters(a).request().body();
        String sent = null;
        // Scans every form field; the last one named deviceToken wins, and if there is none, sent
        // stays null and the assertion fails.
        for (int i = 0; i < form.size(); i++) {
            if (form.name(i).equals("deviceToken")) {
                sent = form.value(i);
            }
        }
        assertEquals(token, sent);
    }
}
