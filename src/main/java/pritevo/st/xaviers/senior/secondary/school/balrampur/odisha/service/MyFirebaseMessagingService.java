/*
 * Turns each incoming Firebase push message into a system notification that opens WebViewActivity
 * on a page chosen by the message title. onMessageReceived takes the notification's title and body
 * and hands them to showNotification. That method builds the page address from the title and from
 * the login id stored in shared preferences.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.R;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity.WebViewActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Seeded from the clock and raised after each notification, so every notification and its
     * PendingIntent get a distinct id and a new message does not replace an earlier one.
     */
    private int uniqueId = (int) System.currentTimeMillis();
    PendingIntent pendingintent;
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String body= remoteMessage.getNotification().getBody();
        String title=remoteMessage.getNotification().getTitle();
        showNotification(body,title);
    }

    private void showNotification(String body,String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        SharedPreferences sharedPreferences = getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE);
        // Falls back to an empty login id when none is stored. The title becomes the last path
        // segment, so the title Homework with stored id 42 ends the address in
        // Homework?LoginId=42.
        String loginId = sharedPreferences.getString("loginid", "");
        Log.d("FirebaseService","http://portal.example/mw/user/" + title + "?LoginId=" + loginId);
        intent.putExtra("URL", "http://portal.example/mw/user/" + title + "?LoginId=" + loginId);
        intent.putExtra("TITLE", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingintent = PendingIntent.getActivity(this, uniqueId, intent, PendingIntent.FLAG_ONE_SHOT);
        mNotifyManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(title)
                .setContentText(body)
                .setColor(getResources().getColor(R.color.gray))
                .setSmallIcon(R.drawable.monogram)
                .setColor(getResources().getColor(R.color.colorPrimaryDark))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingintent)
                .setAutoCancel(true);
        // Post-increment posts with the same value used as the request code above, then advances
        // it for the next message.
        mNotifyManager.notify(uniqueId++, mBuilder.build());
    }
}
