/*
 * Drives the app's background entry points for one personal account: the alarm that ends a
 * detection pause, the boot broadcast, location provider changes, push messages and new push
 * tokens. Each test signs in against the shared backend and changes device state through
 * Robolectric shadows, or sends a broadcast or message. It then settles the main looper and reads
 * preferences, scheduled alarms, notifications, stopped services or the server's copy of the data.
 * serverDetection reads the detection flag from the server's init answer, so a test can wait until
 * the device has pushed a change.
 */
package com.solvinia.pathmile.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.google.firebase.messaging.RemoteMessage;
import com.solvinia.pathmile.firebase.PathmileFirebaseMessagingService;
import com.solvinia.pathmile.location.services.TrackingService;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;
import com.solvinia.pathmile.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import server.BackendServer;

/** B4 the resume alarm, B5 boot, B6 GPS switched off and on, B7 push messages, B9 connectivity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {
    private static final String PAT = "pat.personal@example.com";
    private static BackendServer server;

    @Rule
    public FreshProcess process = new FreshProcess();

    @BeforeClass
    public static void backend() {
        server = Device.startBackend("[{\"email\":\"" + PAT + "\",\"password\":\"personal-pass-1\",\"name\":\"Pat Personal\",\"company\":null,\"role_id\":1}]");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    private static boolean serverDetection(String token) {
        return Backend.call(server, "GET", "init", token, null).getAsJsonObject()
                .getAsJsonObject("userSettings").get("drive_detection").getAsBoolean();
    }

    @Test
    public void pausedDetectionResumesWithTheAlarmAndAtBoot() {
        // Detection was paused on another device until an hour from now.
        String token = Backend.login(server, PAT, "personal-pass-1");
        // Only whole seconds are kept, because the server's time format has no milliseconds. For
        // example, now = 10500 ms gives 10 s + 3600 = 3610 s, which is 3610000 ms, and the alarm
        // time must match that exactly.
        long resumeAt = (System.currentTimeMillis() / 1000 + 3600) * 1000;
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The time is formatted in UTC so that the server and the alarm agree whatever the test
        // machine's zone is.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Backend.call(server, "POST", "drive-detection", token,
                "{\"drive_detection\":false,\"resume_detection_at\":\"" + utc.format(resumeAt) + "\"}");
        // The launch syncs the pause from the server, so detection is off and an alarm is set for
        // the resume time.
        Device.signedIn(token, PAT);
        Device.follow(Device.launchLauncher(), 5000);
        assertFalse(AppPreferences.INSTANCE.getDriveDetection());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(resumeAt, alarm.triggerAtTime);
        // The alarm is an RTC wakeup, so it is set in wall-clock time and wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // B5: while detection is paused, a restart of the phone starts no tracking.
        Host.startRequested(TrackingService.class);
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.settle(100);
        assertFalse(Host.startRequested(TrackingService.class));

        // Firing the alarm turns detection on in the preferences, asks for tracking to start,
        // tells the server, and leaves no alarm behind.
        alarms.fireAlarm(alarm);
        Device.settle(100);
        assertTrue(AppPreferences.INSTANCE.getDriveDetection());
        assertTrue(Host.startRequested(TrackingService.class));
        assertTrue(Device.waitUntil(() -> serverDetection(token), 5000));
        assertNull(alarms.peekNextScheduledAlarm());

        // With the pause over, a restart does start tracking.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.settle(100);
        assertTrue(Host.startRequested(TrackingService.class));
    }

    @Test
    public void gpsOffWarnsAndEveryChangeEndsTheDrive() {
        Device.startSignedIn(server, PAT, "personal-pass-1");
        LocationManager locations = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The phone's location on with GPS and network positioning: high accuracy.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Device.settle(100);
        // Turning GPS off while location is on posts the warning under notification id 10 and
        // stops the tracking service.
        assertEquals("Pathmile has a problem!", shadowOf(shadowOf(notifications).getNotification(10)).getContentTitle());
        assertEquals(TrackingService.class.getName(), shadowOf(Device.app()).getNextStoppedService().getComponent().getClassName());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Device.settle(100);
        // Turning GPS back on cancels that notification, and this change also stops tracking
        // again.
        assertNull(shadowOf(notifications).getNotification(10));
        assertEquals(TrackingService.class.getName(), shadowOf(Device.app()).getNextStoppedService().getComponent().getClassName());

        // Network positioning off while GPS stays on: no warning, but any provider change ends the drive.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Device.settle(100);
        assertNull(shadowOf(notifications).getNotification(10));
        assertEquals(TrackingService.class.getName(), shadowOf(Device.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pushMessagesAndNewTokensOnlineAndOffline() throws Exception {
        Device.startSignedIn(server, PAT, "personal-pass-1");
        assertFalse(AppPreferences.INSTANCE.isSubscribed());
        // Nothing is enqueued under that name while the account is unsubscribed.
        assertNull("unsubscribed, no drive upload is scheduled", Host.enqueued("sync-drive"));
        PathmileFirebaseMessagingService messaging = Robolectric.buildService(PathmileFirebaseMessagingService.class).create().get();
        // A message of another type leaves the subscription as it was.
        messaging.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "drive_created").build());
        assertFalse(AppPreferences.INSTANCE.isSubscribed());
        messaging.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "subscribed").build());
        assertTrue(AppPreferences.INSTANCE.isSubscribed());
        assertNotNull("the saved drives' upload is scheduled", Host.enqueued("sync-drive"));

        messaging.onNewToken("push-token-1");
        // Online, the new token is sent to the server, which can take a moment, hence the wait.
        assertTrue(Device.waitUntil(() -> "push-token-1".equals(server.deviceToken(PAT)), 5000));

        // B9: offline, a new token is only kept, until the next one comes online.
        Device.offline();
        // The broadcast lets the app notice it is offline before the next token arrives.
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        messaging.onNewToken("push-token-2");
        // Half a second of settling gives any upload time to run, and the server keeping the first
        // token shows that none was made.
        Device.settle(500);
        assertEquals("push-token-2", AppPreferences.INSTANCE.getDeviceToken());
        assertEquals("push-token-1", server.deviceToken(PAT));
    }
}
