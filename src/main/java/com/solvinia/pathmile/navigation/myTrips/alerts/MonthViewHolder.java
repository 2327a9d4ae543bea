/*
 * Binds one "end of results" row for a month given as a "year-month" string. It looks up the
 * month's name in the shared month list, titles the row with it, labels the button with the
 * previous month's name and wires a MonthClickListener that steps back from there. The button is
 * made visible when the shown month starts on or after the user's creation date.
 */
package com.solvinia.pathmile.navigation.myTrips.alerts;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.network.model.MonthsModel;
import com.solvinia.pathmile.util.DateUtils;
import com.solvinia.pathmile.util.NumberRounder;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class MonthViewHolder extends RecyclerView.ViewHolder {
    private final TextView monthText;

    private final Button viewDrivesButton;

    public MonthViewHolder(View itemLayoutView) {
        super(itemLayoutView);
        View monthView = itemLayoutView.findViewById(R.id.textMonth);
        this.monthText = (TextView) monthView;
        View buttonView = itemLayoutView.findViewById(R.id.btnViewDrives);
        this.viewDrivesButton = (Button) buttonView;
    }


    /**
     * Builds the first day of the given month at midnight; Calendar months are zero-based, hence
     * the minus one. Returns true when that moment is not earlier than the parsed creation date.
     * Example: "2023-03" with a creation date in mid-March returns false.
     */
    private final boolean isMonthNotBeforeCreation(String monthResults, String createdAtUser) {
        boolean notBefore;
        Calendar monthResultDate = Calendar.getInstance();
        monthResultDate.set(Integer.parseInt(StringsKt.split(monthResults, new String[]{"-"}, false, 0).get(0)), Integer.parseInt(StringsKt.split(monthResults, new String[]{"-"}, false, 0).get(1)) - 1, 1, 0, 0, 0);
        Date time = monthResultDate.getTime();
        Date date = DateUtils.INSTANCE.parseDateOrNow(createdAtUser, "");
        if (!time.before(date)) {
            notBefore = true;
        } else {
            notBefore = false;
        }
        return notBefore;
    }

    public final void bind(Context context, String monthResults, String createdAtUser) {
        // Holds the month number in a mutable box so the click listener can decrement it and keep
        // the value between clicks.
        Ref.IntRef monthRef = new Ref.IntRef();
        // The string must be "year-month" with numeric parts; "2023-07" gives 7.
        monthRef.element = Integer.parseInt(StringsKt.split(monthResults, new String[]{"-"}, false, 0).get(1));
        TextView tv = this.monthText;
        StringBuilder append = new StringBuilder().append("End of results for ");
        Iterator<MonthsModel> it = NumberRounder.INSTANCE.getMonths().iterator();
        while (it.hasNext()) {
            MonthsModel month = it.next();
            // Months are matched by their position field, not their list index; the first match
            // wins and ends the method.
            if ((month.getPosition()== monthRef.element)){
                tv.setText(append.append(month.getName()).toString());
                if (monthRef.element >1){

                    // The previous month is found by position minus one, so 7 labels the button
                    // with the month at position 6.
                    this.viewDrivesButton.setText("View " +
                            NumberRounder.INSTANCE.getMonths().stream()
                                    .filter(x -> x.getPosition() == monthRef.element-1)
                                          .findFirst()
                                          .orElseThrow(() -> new NoSuchElementException("Collection contains no element matching the predicate."))
                                          .getName()
                                  + " drives");

                } else {
                    // January wraps around to the last month of the list
                    this.viewDrivesButton.setText("View " + CollectionsKt.last(NumberRounder.INSTANCE.getMonths()).getName() + " drives");
                }

                if (isMonthNotBeforeCreation(monthResults, createdAtUser)) {
                    this.viewDrivesButton.setVisibility(View.VISIBLE);
                }

                MonthClickListener monthClickListener = new MonthClickListener(context, monthRef, monthResults);
                viewDrivesButton.setOnClickListener(monthClickListener);
                return;
            }
        }
        // Reached only when no month in the list has the parsed position, for example 13.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}
