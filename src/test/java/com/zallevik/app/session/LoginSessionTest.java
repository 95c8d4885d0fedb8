/*
 * Checks that LoginSession stores the signed-in user so that a new LoginSession refills the static
 * CV fields, that a points update is kept, and that logout removes both.
 */
package com.zallevik.app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zallevik.app.utils.CV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user outlives a process restart and goes away on logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * CV fields are static and carry over between tests, so both the stored session and the
     * statics are wiped and the next test starts signed out.
     */
    @After
    public void tearDown() {
        new LoginSession(context).logoutUser();
        new LoginSession(context).ClearStaticValues();
    }

    /**
     * Sets the CV fields a login would set, then has loggedIn store them.
     */
    private void logIn() {
        CV.userID = "7";
        CV.FName = "Ann Lee";
        CV.email = "ann@example.com";
        CV.pointsgain = "20";
        CV.ACCESS_TOKEN_VALUE = "tok";
        CV.isFBLogin = true;
        new LoginSession(context).loggedIn();
    }

    @Test
    public void sessionSurvivesARestart() {
        logIn();
        // Wiping only the statics keeps the stored session, as a restart would. Constructing a new
        // LoginSession is what reloads CV from storage, including the isAuthanticate flag.
        new LoginSession(context).ClearStaticValues(); // what a new process starts with

        LoginSession session = new LoginSession(context);
        assertTrue(session.isUserLoggedIn());
        assertTrue(CV.isAuthanticate);
        assertEquals("7", CV.userID);
        assertEquals("tok", CV.ACCESS_TOKEN_VALUE);
        assertEquals("ann@example.com", CV.email);
        assertTrue(session.GetProfileDetails().isfb());
    }

    @Test
    public void pointsUpdateIsKept() {
        logIn();
        // updatePointsgain takes the new value from CV.pointsgain, so that field is set first.
        CV.pointsgain = "25";
        new LoginSession(context).updatePointsgain();
        assertEquals("25", new LoginSession(context).GetProfileDetails().getPointsGain());
    }

    @Test
    public void logoutForgetsTheUser() {
        logIn();
        LoginSession session = new LoginSession(context);
        session.logoutUser();
        session.ClearStaticValues();

        assertFalse(new LoginSession(context).isUserLoggedIn());
        // After logout, GetProfileDetails gives null rather than an empty profile.
        assertNull(new LoginSession(context).GetProfileDetails());
        assertNull(CV.userID);
    }
}
