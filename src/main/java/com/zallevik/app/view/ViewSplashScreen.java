/*
 * Shows a splash layout, saves a messaging token in shared preferences after a delay, and sends
 * the user on once permissions are settled. onCreate asks for the listed permissions that are not
 * yet granted. If none are missing, the one-second wait starts at once; otherwise it starts from
 * onRequestPermissionsResult after the user answers. After the wait, a worker thread opens the
 * dashboard for a logged-in session or the sign-up screen otherwise, then finishes this screen.
 * The token step runs on its own Handler timer, apart from the permission and navigation path.
 */
package com.zallevik.app.view;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zallevik.app.R;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import java.util.ArrayList;
import java.util.List;

public class ViewSplashScreen extends AppCompatActivity {

    /**
     * All of these are asked for in a single system dialog, but checkPermissions first cuts the
     * list down to the ones not yet granted.
     */
    String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.CALL_PHONE};

    /**
     * Request code that links the request made in checkPermissions to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is applied only from Lollipop (API 21) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.act_splash_screen);
        CM.GetHashKeyForFacebook(this);

        // Runs on the main thread 2000 ms after onCreate; any exception in the token read is
        // caught and only printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty token goes to the else branch, which stores a fixed
                    // placeholder under the same "devicetoken" key.
                    if (FirebaseInstanceId.getInstance().getToken() != null && !FirebaseInstanceId.getInstance().getToken().toString().equalsIgnoreCase("")) {
                        CM.setSp(ViewSplashScreen.this, "devicetoken", FirebaseInstanceId.getInstance().getToken().toString());
                        CV.DEVICE_TOKEN_VALUE = FirebaseInstanceId.getInstance().getToken();
                        Log.e("Token---------", "" + CV.DEVICE_TOKEN_VALUE);

                    } else {
                        CM.setSp(ViewSplashScreen.this, "devicetoken", "12345");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
        // Returns false when a permission request was launched, so navigation then waits for
        // onRequestPermissionsResult.
        if (checkPermissions()) {
            StartSplashScreeen();
        }
    }

    private void StartSplashScreeen() {

        // Sleeps in ten steps of 100 ms, 1000 ms in total, so the wait stays off the main thread.
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    // Thread will sleep for 1 second
                    int waited = 0;
                    while (waited < 1000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Then redirect to the next screen
                if (!ViewSplashScreen.this.isFinishing()) {
                    if (new LoginSession(ViewSplashScreen.this).isUserLoggedIn()) {
                        CM.startActivity(ViewSplashScreen.this, ViewDashboardScreen.class);
                    } else {
                        CM.startActivity(ViewSplashScreen.this, ViewSignUpScreen.class);
                    }
                    CM.finishActivity(ViewSplashScreen.this);
                }
            }
        };
        splashTread.start();
    }

    /**
     * Returns true only when every listed permission is already granted; otherwise it sends one
     * request for the missing subset and returns false.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                // Only the first result is checked, and navigation goes ahead in both branches; a
                // denial just shows a toast first.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    StartSplashScreeen();
                } else {
                    Toast.makeText(this, getApplicationContext().getResources().getString(R.string.strNeedPermissionMsg), Toast.LENGTH_SHORT).show();
                    StartSplashScreeen();
                }
            }
        }
    }

}
