/*
 * Receives Firebase data messages and logs each key and value. Only while LoginSession reports a
 * logged-in user does it post a notification, whose text comes from the "message" key. Tapping the
 * notification opens ViewDashboardScreen with the "id" value as an extra. On Android O and later
 * it makes sure a high-importance channel exists and posts under id 1002. Earlier versions post
 * the separately built notification under id 0.
 */
package com.zallevik.app.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zallevik.app.R;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.view.ViewDashboardScreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {
    private static final String TAG = "MyAndroidFCMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData());
        String strValues;
        Map<String, String> data = remoteMessage.getData();
        Set<String> keys = data.keySet();
        Iterator iterator = keys.iterator();
        List<String> values = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            strValues = data.get(key);
            values.add(strValues);
            System.out.println(key + " - " + strValues);
        }
        LoginSession loginSession = new LoginSession(MyAndroidFirebaseMsgService.this);
        if (loginSession.isUserLoggedIn()) {
            // If either key is absent, data.get returns null, and that null is passed on as the
            // body text or the ID extra.
            createNotification(data.get("message"), data.get("id"));
        }

    }

    private void createNotification(String messageBody, String id) {
        Intent intent = new Intent(this, ViewDashboardScreen.class);
        intent.putExtra("ID", id);
        intent.putExtra("IS_NOTIFICATION", true);
        // CLEAR_TOP removes any activities above an existing dashboard in the task before the
        // dashboard is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and an equal intent give back the same PendingIntent each time.
        // FLAG_UPDATE_CURRENT then replaces its extras, so an older notification opens with the
        // latest id. FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.mipmap.app_icon);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setContentIntent(pendingIntent);
        // KITKAT is API 19, so the category is set only from API 20 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel is created only when it is missing, so later messages reuse the existing
            // one.
            if (notificationManager.getNotificationChannel("my_package_channel_1") == null) {
                NotificationChannel notificationChannel =
                        new NotificationChannel("my_package_channel_1", "my_package_channel", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("my_package_first_channel");
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // On this path it is this channel-bound builder that gets posted. The big-text style
            // and explicit sound set on notificationBuilder do not apply here. DEFAULT_ALL
            // supplies sound, vibration and lights instead.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_package_channel_1");
            builder.setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContentText(messageBody)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(messageBody);
            // A fixed id means each new message replaces the shown notification rather than adding
            // another.
            notificationManager.notify(1002, builder.build());
        } else {
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
