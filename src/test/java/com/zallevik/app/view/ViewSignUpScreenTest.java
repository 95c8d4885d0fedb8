/*
 * Drives the sign-up screen under Robolectric through each way in. Those ways are the e-mail form
 * with its terms page, Facebook and Google sign-in whose activity results the test supplies,
 * Instagram through its dialog's WebViewClient, and the guest link. The helpers build the screen,
 * fill the form, read the latest dialog and wait for the next started activity. assertSignedIn
 * then checks the session, the CV fields and the log. The rule's server answers the app's calls,
 * and one test stops it to force a failure.
 */
package com.zallevik.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sign-up by e-mail (with the terms page), by Facebook, Google and Instagram, and as a guest. */
@RunWith(RobolectricTestRunner.class)
public class ViewSignUpScreenTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The name fields get Ann and Lee, which the e-mail test expects joined as "Ann Lee", and both
     * password fields get the same value.
     */
    static void fill(Activity a, String email, String password) {
        type(a, R.id.etFName, "Ann");
        type(a, R.id.etLName, "Lee");
        type(a, R.id.etEmail, email);
        type(a, R.id.etPassword, password);
        type(a, R.id.etConfirmPassword, password);
    }

    /**
     * Null when no dialog has been shown, or when the latest one has no android.R.id.message view,
     * as with a custom layout.
     */
    public static String popup() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** Waits for the next screen the activity opens and returns its class name. */
    static String next(Activity a) {
        ShadowActivity s = shadowOf(a);
        // Polls because the screen may start its next activity only after a background call, and
        // getNextStartedActivity then takes that intent off the queue.
        ApiStandInRule.waitFor(() -> s.peekNextStartedActivity() != null);
        return s.getNextStartedActivity().getComponent().getClassName();
    }

    /** The sign-up screen as the app opens it; it logs the app's signature, which a device always has. */
    static ViewSignUpScreen start() {
        Context app = RuntimeEnvironment.getApplication();
        // The signature goes on the installed package info before the activity is built, because
        // setup() runs onCreate, where the screen reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("00")};
        return Robolectric.buildActivity(ViewSignUpScreen.class).setup().get();
    }

    /** Registers through the app's own form; the new user is signed in. */
    static void register(String email, String password) {
        ViewSignUpScreen a = start();
        fill(a, email, password);
        ((CheckBox) a.findViewById(R.id.checkAcceptTerms)).setChecked(true);
        // The box was ticked with setChecked rather than a click, since a click opens the terms
        // page and leaves the box unticked, as the first test shows.
        a.findViewById(R.id.btnSignUp).performClick();
        assertEquals(ViewDashboardScreen.class.getName(), next(a));
    }

    /** Personal data such as a name or an e-mail reaches no log message. */
    static void assertNotLogged(String data) {
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            assertFalse(l.msg, String.valueOf(l.msg).contains(data));
        }
    }

    /** The screen opened for a result (dropped from the plain list, which holds it too). */
    private static ShadowActivity.IntentForResult forResult(Activity a) {
        // Without first taking this intent off the plain queue, a later next() would return the
        // screen opened for a result instead of the dashboard.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static void assertSignedIn(Activity a, String name) {
        assertEquals(ViewDashboardScreen.class.getName(), next(a));
        assertTrue(new LoginSession(a).isUserLoggedIn());
        assertTrue(CV.isAuthanticate);
        assertEquals(name, CV.FName);
        assertNotLogged(name);
        // A null token would make isEmpty throw, which fails the test just as an empty token does.
        assertFalse(CV.ACCESS_TOKEN_VALUE.isEmpty());
    }

    @Test
    public void emailSignUpAfterAcceptingTermsOpensDashboard() throws Exception {
        ViewSignUpScreen a = start();
        fill(a, "ann@example.com", "secret1");
        CheckBox terms = a.findViewById(R.id.checkAcceptTerms);
        // A click does not tick the box; it opens the terms page for a result, and the box is
        // ticked only once that page answers.
        terms.performClick();
        assertFalse(terms.isChecked());
        ShadowActivity.IntentForResult req = forResult(a);
        assertEquals(ViewTermsConditionsScreen.class.getName(), req.intent.getComponent().getClassName());

        ViewTermsConditionsScreen t = Robolectric.buildActivity(ViewTermsConditionsScreen.class, req.intent).setup().get();
        assertEquals(CV.TERMS_OF_USE, shadowOf((WebView) t.findViewById(R.id.webView_LoadURL)).getLastLoadedUrl());
        // The WebView shadow loads nothing, so the terms address is also fetched over HTTP and
        // must answer 200.
        assertEquals(200, ((HttpURLConnection) new URL(CV.TERMS_OF_USE).openConnection()).getResponseCode());
        // The double tick accepts: the terms screen finishes with a result, which Robolectric does
        // not deliver on its own, so the next step passes it to the sign-up screen.
        t.findViewById(R.id.img_DoubleTick).performClick();
        assertTrue(t.isFinishing());
        shadowOf(a).receiveResult(req.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertTrue(terms.isChecked());

        a.findViewById(R.id.btnSignUp).performClick();
        assertSignedIn(a, "Ann Lee");
        assertEquals("ann@example.com", CV.email);
    }

    @Test
    public void signUpNeedsTheTermsAccepted() {
        ViewSignUpScreen a = start();
        fill(a, "ann@example.com", "secret1");
        a.findViewById(R.id.btnSignUp).performClick();
        // Runs what is queued on the main looper, so a dialog that is posted rather than shown at
        // once is up before popup() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.strAcceptTermsConditions), popup());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void signUpWithTheServerDownHidesTheLoaderAndTellsTheUser() {
        ViewSignUpScreen a = start();
        fill(a, "ann@example.com", "secret1");
        ((CheckBox) a.findViewById(R.id.checkAcceptTerms)).setChecked(true);
        api.server.stop();
        a.findViewById(R.id.btnSignUp).performClick();
        // The loader going away marks the end of the failed request, and only then is the dialog
        // read.
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(a.getString(R.string.msg_internet_unavailable_msg), popup());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void facebookSignUp() {
        ViewSignUpScreen a = start();
        a.findViewById(R.id.btnFBSignIn).performClick();
        ShadowActivity.IntentForResult req = forResult(a);
        assertEquals(CallbackManager.LOGIN_REQUEST_CODE, req.requestCode);
        // The result gives the extras CallbackManager reads: a token, and the /me profile as JSON,
        // from which the name Bo Chan and the e-mail come.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token")
                .putExtra("me", "{\"id\":\"fb-9\",\"name\":\"Bo Chan\",\"email\":\"bo@example.com\"}"));
        assertSignedIn(a, "Bo Chan");
        assertEquals("bo@example.com", CV.email);
    }

    @Test
    public void googleSignUp() {
        ViewSignUpScreen a = start();
        a.findViewById(R.id.btnGMAILSignIn).performClick();
        ShadowActivity.IntentForResult req = forResult(a);
        // The "id" extra is what makes GoogleSignInResult succeed; without it the same intent
        // would count as a cancelled sign-in.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-7")
                .putExtra("email", "cy@example.com").putExtra("displayName", "Cy Dee"));
        assertSignedIn(a, "Cy Dee");
        assertEquals("cy@example.com", CV.email);
    }

    @Test
    public void instagramSignUp() throws Exception {
        ViewSignUpScreen a = start();
        a.findViewById(R.id.btnInstaSignIn).performClick();
        // The Instagram dialog is a private field, read by reflection to reach the WebView it
        // holds as the first child of its content view.
        Field f = ViewSignUpScreen.class.getDeclaredField("dialog");
        f.setAccessible(true);
        WebView web = (WebView) ((ViewGroup) ((Dialog) f.get(a)).findViewById(android.R.id.content)).getChildAt(0);

        // A code the token endpoint refuses: the sign-in fails and no user is registered.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.sample-redirect.example/?code=used"));
        ApiStandInRule.waitFor(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).peekNextStartedActivity());

        // What the WebView would meet: the stand-in's authorize page redirects to redirect_uri?code=...
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so that the 302 and its Location header can be read and
        // handed to the WebViewClient, as the WebView would on following it.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location")));
        // This test never fills the form, so the name Ann Lee comes from the Instagram sign-in's
        // answer.
        assertSignedIn(a, "Ann Lee");
    }

    @Test
    public void guestOpensDashboardWithoutSession() {
        ViewSignUpScreen a = start();
        a.findViewById(R.id.tvSignedInAsGuest).performClick();
        assertEquals(ViewDashboardScreen.class.getName(), next(a));
        assertTrue(a.isFinishing());
        // A guest gets no stored session, and CV.isAuthanticate stays false, yet the dashboard
        // still opens.
        assertFalse(new LoginSession(a).isUserLoggedIn());
        assertFalse(CV.isAuthanticate);
    }
}
