/*
 * Exercises the e-mail account flows: sign-in with on-device and server-side errors, sign-in with
 * the server stopped, forgot password, and changing the password. Sign-in and forgot-password
 * tests register through ViewSignUpScreenTest.register and then log out, so the account exists but
 * no session is stored. The login screen is then reached from the sign-up screen's sign-back-in
 * link. The change-password tests keep the session from registering instead. The imported helpers
 * type into fields, read the latest popup text and return the class name of the next started
 * activity.
 */
package com.zallevik.app.view;

import static com.zallevik.app.view.ViewSignUpScreenTest.assertNotLogged;
import static com.zallevik.app.view.ViewSignUpScreenTest.next;
import static com.zallevik.app.view.ViewSignUpScreenTest.popup;
import static com.zallevik.app.view.ViewSignUpScreenTest.register;
import static com.zallevik.app.view.ViewSignUpScreenTest.start;
import static com.zallevik.app.view.ViewSignUpScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;

/** Sign-in, forgot password and change password for a user who signed up by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ViewLoginScreenTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    /**
     * Clears the stored session and then the static session values, so a test that has just
     * registered starts again as a guest.
     */
    private static void logOut() {
        LoginSession s = new LoginSession(RuntimeEnvironment.getApplication());
        s.logoutUser();
        s.ClearStaticValues();
    }

    /** The login screen as the sign-up screen's "Sign back in" link opens it. */
    private static ViewLoginScreen loginScreen() {
        ViewSignUpScreen s = start();
        s.findViewById(R.id.tvSignedOutSignBack).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        // Guards that the link really leads to the login screen before it is built from that
        // intent.
        assertEquals(ViewLoginScreen.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ViewLoginScreen.class, i).setup().get();
    }

    private static void signIn(ViewLoginScreen l, String email, String password) {
        type(l, R.id.etEmail, email);
        type(l, R.id.etPassword, password);
        // The request is asynchronous, so callers wait for its outcome rather than checking
        // straight away.
        l.findViewById(R.id.btnSignIn).performClick();
    }

    @Test
    public void signInShowsServerErrorThenOpensDashboard() {
        register("ann@example.com", "secret1");
        logOut();
        ViewLoginScreen l = loginScreen();
        signIn(l, "ann@example", "secret1");
        // An address with no domain suffix is rejected on the device, so the message is there at
        // once with no wait.
        assertEquals(l.getString(R.string.strEnterEmail), popup());

        signIn(l, "ann@example.com", "wrong12");
        // A wrong password reaches the server, whose error text is shown as it comes; waitFor
        // polls until the reply has arrived.
        ApiStandInRule.waitFor(() -> "Invalid email or password".equals(popup()));
        assertFalse(new LoginSession(l).isUserLoggedIn());

        signIn(l, "ann@example.com", "secret1");
        assertEquals(ViewDashboardScreen.class.getName(), next(l));
        assertTrue(new LoginSession(l).isUserLoggedIn());
        assertEquals("ann@example.com", CV.email);
        // A successful sign-in leaves a non-empty access token in CV.
        assertFalse(CV.ACCESS_TOKEN_VALUE.isEmpty());
        assertNotLogged("ann@example.com");
    }

    @Test
    public void signInWithTheServerDownHidesTheLoaderAndTellsTheUser() {
        register("ann@example.com", "secret1");
        logOut();
        ViewLoginScreen l = loginScreen();
        api.server.stop();
        signIn(l, "ann@example.com", "secret1");
        // The loader must be dismissed on failure, and waiting for that also means the error popup
        // has been shown.
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(l.getString(R.string.msg_internet_unavailable_msg), popup());
        assertFalse(new LoginSession(l).isUserLoggedIn());
    }

    @Test
    public void forgotPasswordSendsTheRequestAndShowsTheAnswer() {
        register("ann@example.com", "secret1");
        logOut();
        ViewLoginScreen l = loginScreen();
        l.findViewById(R.id.tvForgotPWD).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(l).getNextStartedActivity();
        assertEquals(ViewForgotPWDScreen.class.getName(), i.getComponent().getClassName());
        ViewForgotPWDScreen f = Robolectric.buildActivity(ViewForgotPWDScreen.class, i).setup().get();

        type(f, R.id.etEmail, "nobody@example.com");
        f.findViewById(R.id.btnSubmit).performClick();
        // An unknown address gets the server's own error text.
        ApiStandInRule.waitFor(() -> "No account found with this email".equals(popup()));

        type(f, R.id.etEmail, "ann@example.com");
        f.findViewById(R.id.btnSubmit).performClick();
        ApiStandInRule.waitFor(() -> "Password reset instructions sent".equals(popup()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.isFinishing());
    }

    @Test
    public void changePasswordWithTheServerDownHidesTheLoaderAndTellsTheUser() {
        register("ann@example.com", "secret1");
        ViewChangePWDScreen c = Robolectric.buildActivity(ViewChangePWDScreen.class).setup().get();
        type(c, R.id.etOldPWD, "secret1");
        type(c, R.id.etPassword, "newpass1");
        type(c, R.id.etConfirmPWD, "newpass1");
        // All three fields are valid and matching first, so the click really sends the request
        // that then fails.
        api.server.stop();
        c.findViewById(R.id.btnSubmit).performClick();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(c.getString(R.string.msg_internet_unavailable_msg), popup());
        assertFalse(c.isFinishing());
    }

    @Test
    public void changedPasswordSignsIn() {
        register("ann@example.com", "secret1");
        ViewChangePWDScreen c = Robolectric.buildActivity(ViewChangePWDScreen.class).setup().get();
        type(c, R.id.etOldPWD, "secret1");
        type(c, R.id.etPassword, "newpass1");
        type(c, R.id.etConfirmPWD, "newpass2");
        c.findViewById(R.id.btnSubmit).performClick();
        // Mismatched new and confirm passwords are caught on the device before any request.
        assertEquals(c.getString(R.string.strEnterConfirmPWD), popup());

        type(c, R.id.etConfirmPWD, "newpass1");
        c.findViewById(R.id.btnSubmit).performClick();
        // Success finishes the screen; polled because the change is posted asynchronously.
        ApiStandInRule.waitFor(c::isFinishing);

        logOut();
        ViewLoginScreen l = loginScreen();
        // Signing in with the new password after logging out shows the server stored the change.
        signIn(l, "ann@example.com", "newpass1");
        assertEquals(ViewDashboardScreen.class.getName(), next(l));
        assertTrue(new LoginSession(l).isUserLoggedIn());
    }
}
