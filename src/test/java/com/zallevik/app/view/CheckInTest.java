/*
 * Walks check-in from a business's details. The check-in screen takes a camera photo or several
 * gallery images and hands over to the upload and share screen, whose result goes back to the
 * details. The camera, the gallery and the share targets are imitated through Robolectric shadows:
 * a file written to the cache, streams registered on the content resolver, and an installed
 * package with an intent filter. Uploads and points go to the local API from ApiStandInRule and
 * are checked through DetailsFixture and the stored profile.
 */
package com.zallevik.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** Check-in from a business's details: a photo or gallery images, then uploaded or shared. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetFileRootsOfEarlierTests() throws Exception {
        // FileProvider keeps its path roots in a static cache, so a root built for an earlier test
        // would be reused. Clearing it makes content URIs resolve against this test's files.
        Field cache = FileProvider.class.getDeclaredField("sCache"); // each test has its own data folder
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in at Cafe Rio, opens its details from the home list and taps Check in. */
    private ViewCheckInScreen checkIn() throws Exception {
        DetailsFixture.signIn();
        // The category preference is set before the dashboard starts, and the dashboard then lists
        // two businesses.
        CM.setSp(app, CV.CAT_ID, "1");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5136);
        here.setLongitude(-0.1320);
        // A last known GPS fix and the camera and storage permissions are in place before any
        // screen asks for them.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewDashboardScreen d = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        RecyclerView list = d.findViewById(R.id.categories_details_list);
        ApiStandInRule.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.linear_data).performClick();
        idle();
        View details = d.getSupportFragmentManager().findFragmentById(R.id.container_dashboard).getView();
        // The details must show the expected business before Check in is tapped.
        ApiStandInRule.waitFor(() -> ((TextView) details.findViewById(R.id.tvBusinessName)).getText().toString().equals("Cafe Rio"));
        details.findViewById(R.id.Rl_CheckIn).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
        // Check-in starts for a result with request code 101, and the check-in screen is built
        // from that same intent.
        assertEquals(101, started.requestCode);
        return Robolectric.buildActivity(ViewCheckInScreen.class, started.intent).setup().get();
    }

    /** The upload screen the check-in screen went on to, its result going back to the details. */
    private static ViewShareUploadImages next(ViewCheckInScreen checkIn) {
        Intent next = shadowOf(checkIn).getNextStartedActivity();
        assertTrue(checkIn.isFinishing());
        // FLAG_ACTIVITY_FORWARD_RESULT passes the pending 101 result on, so the upload screen
        // answers the details rather than the finished check-in screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertEquals("1", next.getStringExtra("BUSINESS_ID"));
        return Robolectric.buildActivity(ViewShareUploadImages.class, next).setup().get();
    }

    @Test
    public void photoTakenGoesToTheUploadScreen() throws Exception {
        ViewCheckInScreen checkIn = checkIn();
        checkIn.findViewById(R.id.btnTakePhoto).performClick();
        Intent camera = shadowOf(checkIn).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is named after the output URI's last segment in the cache folder, so its three
        // bytes are what the screen reads.
        Files.write(new File(app.getCacheDir(), out.getLastPathSegment()).toPath(), new byte[]{1, 2, 3}); // the camera app
        shadowOf(checkIn).receiveResult(camera, Activity.RESULT_OK, null);

        ViewShareUploadImages share = next(checkIn);
        // The path handed on points at the three-byte file, and the grid shows that one image.
        assertEquals(3, new File(share.getIntent().getStringExtra("img_file_path")).length());
        assertEquals(1, ((RecyclerView) share.findViewById(R.id.gridSelectedImagesList)).getAdapter().getItemCount());
    }

    @Test
    public void galleryImagesAreUploadedForPointsAndTheResultGoesBack() throws Exception {
        ViewCheckInScreen checkIn = checkIn();
        checkIn.findViewById(R.id.btnPickImages).performClick();
        Intent pick = shadowOf(checkIn).getNextStartedActivityForResult().intent;
        // Multiple selection is asked for, so the picked images come back as ClipData.
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri a = Uri.parse("content://media/external/images/media/7"), b = Uri.parse("content://media/external/images/media/8");
        // Each picked URI needs a registered stream because its content gets read.
        shadowOf(app.getContentResolver()).registerInputStream(a, new ByteArrayInputStream(new byte[]{1, 2}));
        shadowOf(app.getContentResolver()).registerInputStream(b, new ByteArrayInputStream(new byte[]{3}));
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(checkIn).receiveResult(pick, Activity.RESULT_OK, picked);

        ViewShareUploadImages share = next(checkIn);
        assertEquals(2, ((RecyclerView) share.findViewById(R.id.gridSelectedImagesList)).getAdapter().getItemCount());
        // Turning the upload switch on sends both images, and the screen finishes once they are
        // sent.
        share.findViewById(R.id.switchUploadImages).performClick();
        ApiStandInRule.waitFor(share::isFinishing);
        // The result comes back with code 101 and IS_UPLOADED set. Points stand at 20, and
        // business 1 holds both images.
        assertEquals(101, shadowOf(share).getResultCode());
        assertTrue(shadowOf(share).getResultIntent().getBooleanExtra("IS_UPLOADED", false));
        assertEquals("20", new LoginSession(app).GetProfileDetails().getPointsGain());
        assertEquals(2, DetailsFixture.details("1").getModelBusinessUserImages().size());
    }

    @Test
    public void uploadWithTheServerDownHidesTheLoaderTellsTheUserAndUnchecksTheSwitch() throws Exception {
        DetailsFixture.signIn();
        File photo = new File(app.getCacheDir(), "p.jpg");
        Files.write(photo.toPath(), new byte[]{1});
        // Built straight from a file path and business ID, without the check-in screens.
        ViewShareUploadImages share = Robolectric.buildActivity(ViewShareUploadImages.class, new Intent(app, ViewShareUploadImages.class)
                .putExtra("img_file_path", photo.getPath()).putExtra("BUSINESS_ID", "1")).setup().get();
        api.server.stop();
        SwitchCompat upload = share.findViewById(R.id.switchUploadImages);
        upload.performClick();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(share.getString(R.string.msg_internet_unavailable_msg), ViewSignUpScreenTest.popup());
        // The failed upload reports no connection and turns the switch back off.
        assertFalse(upload.isChecked());
    }

    @Test
    public void sharingGoesToTheInstalledAppElseAsksToInstallIt() throws Exception {
        File photo = new File(app.getCacheDir(), "p.jpg");
        Files.write(photo.toPath(), new byte[]{1});
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        // Installing a package whose activity accepts several images at once gives the share
        // switch an explicit target to resolve.
        shadowOf(app.getPackageManager()).installPackage(fb);
        ComponentName composer = new ComponentName(fb.packageName, "com.facebook.composer.ShareHandler");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(composer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(composer, filter);
        ViewShareUploadImages share = Robolectric.buildActivity(ViewShareUploadImages.class,
                new Intent(app, ViewShareUploadImages.class).putExtra("img_file_path", photo.getPath())).setup().get();

        share.findViewById(R.id.switchFB).performClick();
        Intent sent = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(composer, sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // The image goes as a content URI under the photos path, with read permission granted.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content://com.zallevik.app.fileprovider/photos/p.jpg", uri.toString());

        // The second share app is not installed, so a dialog asks the user to install it.
        share.findViewById(R.id.switchTwitter).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("To use Twitter, please install Twitter app.", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }
}
