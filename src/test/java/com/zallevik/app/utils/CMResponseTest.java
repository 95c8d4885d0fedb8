/*
 * Checks how CM reads API replies. GetAPIResponseStatus hands back the body when errorcode is 1.
 * When errorcode is 0 it returns null and shows msg in a dialog, and on -13 it also ends the
 * session and opens sign-up. Also covers getValueFromJson on top-level keys, and JsonParse filling
 * a model's list or failing with IOException.
 */
package com.zallevik.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zallevik.app.R;
import com.zallevik.app.model.Model_Categories;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.view.ViewSignUpScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** How API replies are read: the errorcode envelope, top-level values and model filling. */
@RunWith(RobolectricTestRunner.class)
public class CMResponseTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Dialogs and toasts are shown on this activity, themed as the app's own.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    @Test
    public void successReturnsTheWholeBody() {
        String body = "{\"status\":\"Success\",\"errorcode\":\"1\",\"msg\":\"Done\",\"pointsGain\":\"10\"}";
        // The very same String instance comes back, and no dialog appears.
        assertSame(body, CM.GetAPIResponseStatus(body, activity));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failureShowsMsgInAPopup() {
        assertNull(CM.GetAPIResponseStatus("{\"status\":\"Failed\",\"errorcode\":\"0\",\"msg\":\"No business found\"}", activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No business found", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void expiredTokenEndsTheSessionAndOpensSignUp() {
        CV.userID = "7";
        CV.ACCESS_TOKEN_VALUE = "tok";
        new LoginSession(activity).loggedIn();

        // Code -13 returns null and logs out: the stored session, CV userID and token are cleared.
        // The msg goes into a toast, and sign-up starts with CLEAR_TASK so no screen of the old
        // session stays below it.
        assertNull(CM.GetAPIResponseStatus("{\"status\":\"Failed\",\"errorcode\":\"-13\",\"msg\":\"Session expired\"}", activity));

        assertFalse(new LoginSession(activity).isUserLoggedIn());
        assertNull(CV.userID);
        assertNull(CV.ACCESS_TOKEN_VALUE);
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewSignUpScreen.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void valuesAreReadFromTheTopLevel() {
        String body = "{\"errorcode\":\"1\",\"id\":\"45\",\"data\":{\"userID\":\"7\"}}";
        // Only top-level keys are read. userID sits inside data, so it gives an empty string, and
        // text that is not JSON also gives an empty string instead of an exception.
        assertEquals("45", CM.getValueFromJson("id", body));
        assertEquals("", CM.getValueFromJson("userID", body));
        assertEquals("", CM.getValueFromJson("msg", "not json"));
    }

    @Test
    public void jsonParseFillsAListModel() throws Exception {
        Model_Categories categories = CM.JsonParse(new Model_Categories(), "{\"status\":\"Success\",\"errorcode\":\"1\",\"msg\":\"ok\","
                + "\"catArrays\":[{\"id\":\"3\",\"name\":\"Coffee\",\"image\":\"http://h/3.png\"},{\"id\":\"4\",\"name\":\"Bars\",\"image\":\"\"}]}");
        // Each array element becomes one catArrays entry in order, including the one with an empty
        // image.
        assertEquals(2, categories.catArrays.size());
        assertEquals("3", categories.catArrays.get(0).id);
        assertEquals("Bars", categories.catArrays.get(1).name);
    }

    @Test(expected = IOException.class)
    public void jsonParseReportsBadJsonAsIOException() throws Exception {
        // catArrays holds a string where an array belongs, and that failure comes out as
        // IOException.
        CM.JsonParse(new Model_Categories(), "{\"catArrays\":\"x\"}");
    }
}
