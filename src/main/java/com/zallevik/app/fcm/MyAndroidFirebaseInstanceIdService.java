package com.zallevik.app.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

public class MyAndroidFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "MyAndroidFCMIIDService";

    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token");
        CV.DEVICE_TOKEN_VALUE = String.valueOf(refreshedToken);
        CM.setSp(MyAndroidFirebaseInstanceIdService.this, "devicetoken",
                String.valueOf(refreshedToken));
    }

    private void sendRegistrationToServer(String token) {
        //Implement this method if you want to store the token on your server
    }
}
