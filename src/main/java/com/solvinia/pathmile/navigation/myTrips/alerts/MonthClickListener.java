/*
 * Steps a month view back one month per click, rolling January back to December of the previous
 * year, then posts the new zero-padded "year-month" string on the app's Rx bus as two events. The
 * month counter is shared with the view holder that built the listener. The string field is
 * overwritten on each click, so the year stays current across repeated clicks.
 */
package com.solvinia.pathmile.navigation.myTrips.alerts;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.bus.DateTextHolder;
import com.solvinia.pathmile.bus.DateWrapper;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

final class MonthClickListener implements View.OnClickListener {
    final Context context;
    final Ref.IntRef monthCounter;
    String monthResults;

    @Override
    public final void onClick(View it) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // step back one month, wrapping to December of the previous year
        monthCounter.element -= 1;

        // Only the year is read from the stored string; the month comes from the counter. Example:
        // "2023-01" with the counter at 1 drops to 0, so the counter becomes 12 and the year 2022,
        // producing "2022-12".
        int yearCounter = Integer.parseInt(StringsKt.split(monthResults, new String[]{"-"}, false, 0).get(0));
        if (monthCounter.element == 0 ) {
            monthCounter.element = 12;
            yearCounter--;
        }
        String correctMonth = String.valueOf(monthCounter.element);
        if (monthCounter.element < 10 ) {
            correctMonth =  "0" + correctMonth;
        }
        String url = yearCounter + "-" + correctMonth;
        monthResults = url;

        App.Companion.getApp().getRxBus().send(new DateTextHolder(url));
        App.Companion.getApp().getRxBus().send(new DateWrapper(url));

    }

    MonthClickListener(Context context1, Ref.IntRef monthCount, String monthResult) {
        this.context = context1;
        this.monthCounter = monthCount;
        this.monthResults = monthResult;
    }
}
