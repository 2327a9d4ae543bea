/*
 * Drives the work-hours settings screen end to end and checks what reaches the server. The server
 * is started once for the class, and its URL is set before the App is created. The test signs in,
 * opens Work Hours, turns the feature on, ticks one more day and sets Monday's hours with the
 * row's number picker. Each change is checked on screen first. It is then checked by polling the
 * server's init answer, whose userSettings carry the switch, each day's checked flag and the day's
 * start and end intervals.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.shawnlin.numberpicker.NumberPicker;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.presenter.di.SettingsFragment;
import com.solvinia.pathmile.presenter.workinghours.WorkingHoursFragment;
import com.solvinia.pathmile.support.Device;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** J42: work hours on, a day added, Monday's hours picked (an end before the start is refused). */
@RunWith(RobolectricTestRunner.class)
public class WorkHoursTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = Device.startBackend(Screen.ACCOUNTS);
    }

    /** Turns the picker's wheel to the value, as a finger does; the picker then tells its listener. */
    private static void spin(View row, int value) throws ReflectiveOperationException {
        // The picker sits inside the row, so the row must be the one whose start or end field was
        // tapped just before. The old value is read first because the listener is given both the
        // old and the new value.
        NumberPicker picker = row.findViewById(R.id.workingHoursPicker);
        int old = picker.getValue();
        picker.setValue(value);
        // The listener is read from the picker's private field and called directly with the old
        // and new values, so the screen's handler runs as it would after a scroll. Settling
        // afterwards lets the label update.
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) listener.get(picker)).onValueChange(picker, old, value);
        Device.settle(100);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void setMondaysHoursAndAddSaturday() throws ReflectiveOperationException {
        // Forces 24-hour time so the labels read in the "08:00" and "17:00" form that the
        // assertions compare.
        Settings.System.putString(Device.app().getContentResolver(), Settings.System.TIME_12_24, "24");
        FragmentActivity main = Screen.settings(server, "pat@example.com", "personal-pass-1");
        Screen.tap(main, "Work Hours");
        View screen = Screen.current(main, WorkingHoursFragment.class).getView();
        RecyclerView days = screen.findViewById(R.id.rcvWorkingHours);
        assertTrue(Device.waitUntil(() -> days.getAdapter() != null, 5000));
        // Away from the app and back, the screen still sends its switch to the server.
        Device.backTo(main);
        screen.findViewById(R.id.workingHours).findViewById(R.id.switchBtn).performClick();
        assertTrue(Device.waitUntil(() -> Screen.init(server, "pat@example.com", "personal-pass-1")
                .getAsJsonObject("userSettings").get("has_working_hour").getAsBoolean(), 5000));

        // Scrolling first lays out row 5 (Saturday, counting Monday as row 0) before it is fetched
        // and ticked.
        days.scrollToPosition(5);
        Screen.row(days, 5).findViewById(R.id.workingHoursCheckbox).performClick();
        days.scrollToPosition(0);
        View monday = Screen.row(days, 0);
        monday.findViewById(R.id.txtStartHour).performClick();
        spin(monday, 8);
        assertEquals("08:00", text(monday, R.id.txtStartHour));
        monday.findViewById(R.id.txtEndHour).performClick();
        // 7 would put the end at 07:00, before the 08:00 start, so it is refused and the end keeps
        // 17:00.
        spin(monday, 7);
        assertEquals("17:00", text(monday, R.id.txtEndHour));
        // The end field is tapped twice before the next spin; 12:00 is after the 08:00 start, so
        // this value is taken.
        monday.findViewById(R.id.txtEndHour).performClick();
        monday.findViewById(R.id.txtEndHour).performClick();
        spin(monday, 12);
        assertEquals("12:00", text(monday, R.id.txtEndHour));

        // Leaving the screen comes before the server check, which allows up to 5 seconds for
        // Monday's interval and Saturday's checked flag to appear.
        screen.findViewById(R.id.imgBack).performClick();
        Screen.current(main, SettingsFragment.class);
        assertTrue(Device.waitUntil(() -> {
            JsonArray week = Screen.init(server, "pat@example.com", "personal-pass-1").getAsJsonObject("userSettings").getAsJsonArray("working_hour");
            JsonObject hours = week.get(0).getAsJsonObject().getAsJsonObject("intervals");
            return hours.get("start").getAsString().equals("08:00") && hours.get("end").getAsString().equals("12:00")
                    && week.get(5).getAsJsonObject().get("checked").getAsBoolean();
        }, 5000));
    }
}
