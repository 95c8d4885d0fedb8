package com.zallevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;

import com.zallevik.app.fragments.FragHomeVCScreen;
import com.zallevik.app.fragments.FragImageList;
import com.zallevik.app.fragments.FragUploadedImagesList;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CV;
import com.zallevik.app.utils.CustomProgressLoader;
import com.zallevik.app.view.ViewBusinessListScreen;
import com.zallevik.app.view.ViewDashboardScreen;
import com.zallevik.app.view.ViewLoginScreen;
import com.zallevik.app.view.ViewSignUpScreen;
import com.zallevik.server.ApiStandIn;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts a fresh API stand-in (stubs/server) on the port of the app's base_url setting for each
 * test, with no user signed in and the app's statics as a new process has them, and runs the main
 * looper until the app's answers arrive.
 */
public class ApiStandInRule extends ExternalResource {
    public ApiStandIn server;

    @Override
    protected void before() throws Throwable {
        new LoginSession(RuntimeEnvironment.getApplication()).ClearStaticValues();
        CV.DEVICE_TOKEN_VALUE = "";
        CV.selectedImages.clear();
        // The app's other statics, as a new process has them.
        ViewSignUpScreen.isfromsignin = ViewLoginScreen.isfromLogin = ViewDashboardScreen.iscatselect = false;
        FragImageList.isfromimagelist = false;
        FragHomeVCScreen.catdetailArrays = null;
        ViewBusinessListScreen.catdetailArrays = new ArrayList<>();
        FragUploadedImagesList.imgArrays = new ArrayList<>();
        server = ApiStandIn.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; Retrofit answers on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the app's progress loader is still on screen. */
    public static boolean loaderShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomProgressLoader && d.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
