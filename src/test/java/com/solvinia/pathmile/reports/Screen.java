/*
 * Test helpers that read TextView text by id and drive two report-screen interactions: choosing a
 * month from the picker list, and capturing the AlertDialog that a tap opens. The class keeps no
 * state of its own. dialogAfterClick clears Robolectric's record of the latest alert dialog first,
 * so it handles one dialog at a time.
 */
package com.solvinia.pathmile.reports;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.support.Device;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the user reads and taps on the report screens. */
final class Screen {
    private Screen() {
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        View view = root.findViewById(id);
        // Returns null when the id is not in the tree. A view that exists but is not a TextView
        // throws ClassCastException.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Opens the month picker and picks the month at that position; returns its name. */
    static String pickMonth(Activity activity, int position) {
        activity.findViewById(R.id.linearMonthPicker).performClick();
        RecyclerView months = activity.findViewById(R.id.rcvMonths);
        months.scrollToPosition(position);
        // The row's view holder exists only once layout has bound it after the scroll, so this
        // polls for up to 2000 ms before the row is read.
        Device.waitUntil(() -> months.findViewHolderForAdapterPosition(position) != null, 2000);
        View row = months.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        return text(row, R.id.txtMonth);
    }

    /** Taps the view and returns the dialog that it opens. */
    static AlertDialog dialogAfterClick(Activity activity, int id) {
        // Clearing first means the wait below only sees a dialog shown by this click, not one left
        // over from an earlier step.
        ShadowAlertDialog.reset();
        activity.findViewById(id).performClick();
        Device.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
