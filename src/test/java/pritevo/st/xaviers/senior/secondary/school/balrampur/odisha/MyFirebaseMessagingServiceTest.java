/*
 * Robolectric test of push handling. With a login id stored under FCM_STUD_LOGIN, each received
 * message is expected to post a notification carrying the message's title and text. Its tap intent
 * should open WebViewActivity on a portal page named by the title, for that student. A second
 * message is then checked to carry its own title into its own tap intent.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity.WebViewActivity;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.service.MyFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void messageNotificationOpensPortalPageForStoredStudent() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The id is stored before the message arrives, so the expected URL can carry it; commit
        // makes the write immediate.
        service.getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE).edit().putString("loginid", "1696002").commit();

        // This RemoteMessage constructor takes the notification's title and body directly.
        service.onMessageReceived(new RemoteMessage("mwnotice", "School closed on Monday"));

        List<Notification> notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("mwnotice", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("School closed on Monday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://portal.example/mw/user/mwnotice?LoginId=1696002", tap.getStringExtra("URL"));
        assertEquals("mwnotice", tap.getStringExtra("TITLE"));

        service.onMessageReceived(new RemoteMessage("mwhomework", "Maths homework"));
        // Found by title, so the check does not depend on how many notifications are kept or in
        // what order they come back.
        Notification second = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
                .filter(n -> "mwhomework".equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())).findFirst().get();
        assertEquals("mwhomework", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("TITLE"));
    }
}
