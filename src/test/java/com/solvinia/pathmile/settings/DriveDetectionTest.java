/*
 * Checks turning drive detection off and on from Settings, and picking when it resumes. Turning it
 * off must save false to the server together with a resume time, and set an alarm about a day
 * ahead. Picking a date and time moves both the server value and the alarm, and turning detection
 * back on clears the alarm. A second test switches detection off while offline and expects the
 * change only in the local repository. settings() re-reads the server state through an init call
 * each time it is used.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.presenter.di.SettingsFragment;
import com.solvinia.pathmile.support.Device;
import com.solvinia.pathmile.support.FreshProcess;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J24: drive detection off and on, and the scheduled resume picked in the date-time dialog. */
@RunWith(RobolectricTestRunner.class)
public class DriveDetectionTest {
    @Rule
    public FreshProcess process = new FreshProcess();
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    private static JsonObject settings() {
        return Screen.init(server, "pat@example.com", "personal-pass-1").getAsJsonObject("userSettings");
    }

    /** Opens the resume dialog, picks the day (days from today) at the time and presses OK. */
    private static Calendar pick(FragmentActivity main, int days, int hour, int minute) {
        main.findViewById(R.id.resumeDrive).performClick();
        AlertDialog dialog = (AlertDialog) Screen.dialog();
        // The expected instant is built in the default time zone from today plus the given days.
        // Seconds and milliseconds are zeroed to match a picker that only sets hour and minute.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        View root = dialog.getWindow().getDecorView();
        // DatePicker months are zero-based like Calendar.MONTH, so the value passes straight
        // through.
        Screen.first(root, DatePicker.class).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        Screen.first(root, TimePicker.class).setHour(hour);
        Screen.first(root, TimePicker.class).setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle(300);
        return at;
    }

    @Test
    public void turnOffScheduleTheResumeAndTurnOn() {
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        View detection = main.findViewById(R.id.driveDetection).findViewById(R.id.switchBtn);
        detection.performClick();
        assertTrue(Screen.shows(main, "Changes saved successfully!"));
        // Each poll calls settings() twice, so it makes two init requests, and both values must
        // change within 5000 ms.
        assertTrue(Device.waitUntil(() -> !settings().get("drive_detection").getAsBoolean()
                && !settings().get("resume_detection_at").isJsonNull(), 5000));
        assertTrue(main.findViewById(R.id.resumeDrive).isShown());
        AlarmManager alarms = (AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE);
        // The time until the next alarm must lie in (23 h, 24 h], which allows for the time spent
        // before this line.
        long inADay = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(inADay > 23 * 3600_000L && inADay <= 24 * 3600_000L);

        // Today at 00:00 is already past, so the dialog must refuse it with a toast.
        pick(main, 0, 0, 0);
        assertEquals("Please choose a valid date", ShadowToast.getTextOfLatestToast());

        Calendar at = pick(main, 2, 10, 30);
        // The server keeps the resume time as UTC with seconds. For example, 10:30 local in a zone
        // at UTC+2 is expected as 08:30:00.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String resume = utc.format(at.getTime());
        assertTrue(Device.waitUntil(() -> settings().get("resume_detection_at").getAsString().equals(resume), 5000));
        // The alarm must now trigger exactly at the picked instant, to the millisecond.
        assertEquals(at.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertTrue(Screen.shows(main, "at 10:30"));

        detection.performClick();
        assertTrue(Device.waitUntil(() -> settings().get("drive_detection").getAsBoolean(), 5000));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void offlineTheChangeStaysOnTheDevice() {
        FragmentActivity main = Screen.settings(server, "owner@example.com", "owner-pass-1");
        Device.offline();
        // Offline, the switch still shows success and the local repository holds false. After 500
        // ms the server must still report true.
        main.findViewById(R.id.driveDetection).findViewById(R.id.switchBtn).performClick();
        assertTrue(Screen.shows(main, "Changes saved successfully!"));
        assertFalse(Screen.current(main, SettingsFragment.class).getUserSettingsRepository().get().getDriveDetection());
        Device.settle(500);
        assertTrue(Screen.init(server, "owner@example.com", "owner-pass-1").getAsJsonObject("userSettings").get("drive_detection").getAsBoolean());
    }
}
