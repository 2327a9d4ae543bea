/*
 * Helpers shared by the settings tests: signing in as a returning user and reaching the Settings
 * tab, reading the server's init under a fresh sign-in, and finding, tapping and waiting on what
 * the activity or its latest dialog shows. Lookups search the view tree depth first and skip
 * hidden subtrees, and they check the latest showing dialog before the activity window. Waits poll
 * with a five-second limit. Most helpers assert on a timeout, while current and toast rely on the
 * cast or assertion that follows.
 */
package com.solvinia.pathmile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.support.Backend;
import com.solvinia.pathmile.support.Device;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The settings tests' own steps: the settings tab of a returning user, and finding what a screen shows. */
final class Screen {
    /**
     * Five accounts in JSON. The owner and the admin share one company with role 1, the manager
     * has role 2 and the employee role 3, and the personal account has no company but role 1. Only
     * the first account carries the owner flag. Each test class passes this list to its own
     * backend.
     */
    static final String ACCOUNTS = "["
            + "{\"email\":\"owner@example.com\",\"password\":\"owner-pass-1\",\"name\":\"Olivia Owner\",\"company\":\"Harbour\",\"role_id\":1,\"owner\":true},"
            + "{\"email\":\"admin@example.com\",\"password\":\"admin-pass-1\",\"name\":\"Adam Admin\",\"company\":\"Harbour\",\"role_id\":1},"
            + "{\"email\":\"manager@example.com\",\"password\":\"manager-pass-1\",\"name\":\"Max Manager\",\"company\":\"Harbour\",\"role_id\":2},"
            + "{\"email\":\"employee@example.com\",\"password\":\"employee-pass-1\",\"name\":\"Erin Employee\",\"company\":\"Harbour\",\"role_id\":3},"
            + "{\"email\":\"pat@example.com\",\"password\":\"personal-pass-1\",\"name\":\"Pat Personal\",\"company\":null,\"role_id\":1}]";

    private Screen() {
    }

    /**
     * Signs in as a returning user and opens the Settings tab; returns the main activity. The app
     * is started twice, so that the second start finds the user the first one stored, as a
     * returning user's device has it.
     */
    static FragmentActivity settings(BackendServer server, String email, String password) {
        Device.startSignedIn(server, email, password);
        FragmentActivity main = (FragmentActivity) Device.follow(Device.launchLauncher(), 5000);
        main.findViewById(R.id.settings).performClick();
        assertTrue(Device.waitUntil(() -> text(main, "Profile Settings") != null, 5000));
        return main;
    }

    /** The server's init for the account, as a fresh sign-in reads it. */
    static JsonObject init(BackendServer server, String email, String password) {
        // A new token is taken for every call, so each read reflects the server's state rather
        // than the app's.
        return Backend.call(server, "GET", "init", Backend.login(server, email, password), null).getAsJsonObject();
    }

    /** Taps the row at the position of a list, as a finger does (down and up on its middle). */
    static void touch(RecyclerView list, int position) {
        // The row must be laid out, not merely bound, to have a position to touch.
        assertTrue(Device.waitUntil(() -> list.getLayoutManager().findViewByPosition(position) != null, 5000));
        View row = list.getLayoutManager().findViewByPosition(position);
        // Row coordinates are relative to the list, so the middle is left plus half the width; a
        // row at left 0 with width 1080 gives x 540.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down 50 ms later at the same point, a short tap that neither moves
        // nor lasts long.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Device.settle(200);
    }

    /** The list's row at the position, once it is bound. */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null until the row is bound, so this waits before
        // reading itemView.
        assertTrue(Device.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the toast and checks it is the latest one shown. */
    static void toast(String expected) {
        // The wait's result is ignored; the assertion that follows reports the actual latest toast
        // text when it differs.
        Device.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** A field of the server's JSON that is null or left out. */
    static boolean none(JsonObject json, String key) {
        // A missing key and a JSON null are treated the same.
        return !json.has(key) || json.get(key).isJsonNull();
    }

    /** The latest dialog, once one is showing. */
    static Dialog dialog() {
        assertTrue(Device.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** Types the password into the dialog's password field and confirms; returns the field's error, or null. */
    static String confirm(Dialog dialog, String password) {
        EditText field = dialog.findViewById(R.id.enterPasswordEditText);
        field.setText(password);
        dialog.findViewById(R.id.btnConfirm).performClick();
        Device.settle(300);
        // Returns null when the field shows no error after confirming.
        return field.getError() == null ? null : field.getError().toString();
    }

    /** Clicks the visible view showing the text (or its clickable parent row) and lets the screen settle. */
    static void tap(Activity activity, String label) {
        shows(activity, label);
        View view = text(activity, label);
        assertNotNull(label, view);
        // Labels are often plain text views inside a clickable row, so the loop climbs to the
        // nearest clickable ancestor; if none is clickable, it stops at the topmost view and
        // clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Device.settle(300);
    }

    /** Waits for a visible text on the activity's window or the latest dialog, letting the app's delayed posts run. */
    static boolean shows(Activity activity, String text) {
        return Device.waitUntil(() -> {
            // Idling the main looper by 50 ms on each poll lets delayed posts run before the tree
            // is searched.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return text(activity, text) != null;
        }, 5000);
    }

    /** The fragment showing in the main frame, once it is of the given type. */
    static <T extends Fragment> T current(FragmentActivity activity, Class<T> type) {
        Fragment[] found = new Fragment[1];
        // The array lets the lambda keep the fragment it found. On timeout, the cast below throws
        // for a fragment of another type and returns null if there is none.
        Device.waitUntil(() -> type.isInstance(found[0] = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame))
                && found[0].getView() != null, 5000);
        return type.cast(found[0]);
    }

    /** The shown view whose text contains the given text, in the latest showing dialog first, then the activity. */
    static View text(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is searched only while it is showing; a dismissed one that is still the latest
        // is skipped.
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        return found != null ? found : find(activity.getWindow().getDecorView(), text);
    }

    /** The first view of the type under the root. */
    static <T extends View> T first(View view, Class<T> type) {
        // The root itself counts, and the search runs depth first in child order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, String text) {
        // A hidden view hides its children too, so the whole subtree is skipped.
        if (!view.isShown()) {
            return null;
        }
        // Matching uses contains, so a label also matches a longer text that includes it; the
        // first match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
