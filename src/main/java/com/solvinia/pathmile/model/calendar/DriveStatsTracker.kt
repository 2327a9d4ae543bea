/*
 * Helpers for the drive and calendar screens: appending a separator entry to a drive list, hiding
 * and showing the soft keyboard, and listing months from a user's creation up to the current
 * month. buildMonthList walks a Calendar forward one month at a time, labelling each step with
 * formatMonthLabels; any exception is sent to Crashlytics and gives an empty list. The other
 * public functions only delegate, changing order or mutability.
 */
package com.solvinia.pathmile.model.calendar

import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.network.response.User
import com.solvinia.pathmile.network.response.drive.Drive
import com.solvinia.pathmile.util.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DriveStatsTracker {

    fun appendSeparator(
        index: Int,
        lastIndex: Int,
        drives: MutableList<Drive>,
        categoryId: Int
    ): List<Drive> {
        // Only the call whose index equals lastIndex adds the marker, a bare Drive with viewType 6
        // and the given category, so calling this for each index adds exactly one at the end; the
        // same list is mutated and returned.
        if (index == lastIndex) {
            val drive = Drive()
            drive.viewType = 6
            drive.categoryId = categoryId
            drives.add(drive)
        }
        return drives
    }

    fun hideKeyboard(
        context: Context,
        windowToken: IBinder
    ) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun showKeyboard(
        view: View,
        context: Context
    ) {
        // The keyboard is only requested when the view actually takes focus.
        if (view.requestFocus()) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun buildMonthList(user: User?): List<Months> {
        return try {
            val months: MutableList<Months> = mutableListOf()
            val calendar = Calendar.getInstance()
            // A missing user or createdAt falls back to a fixed start date.
            val createdAt = if (user != null && user.createdAt != null) user.createdAt else "2018-07-01 12:00:00"
            calendar.time = DateUtils.parseDateOrNow(createdAt, "")

            val currentCalendar = Calendar.getInstance()
            currentCalendar.time = DateUtils.currentUtcDate()
            // The end bound is the start of next month, so the current month is included.
            currentCalendar.add(Calendar.MONTH, 1)
            currentCalendar.set(Calendar.DAY_OF_MONTH, 1)
            currentCalendar.set(Calendar.SECOND, 0)
            currentCalendar.set(Calendar.MINUTE, 0)
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0)
            currentCalendar.set(Calendar.MILLISECOND, 0)

            // The cursor keeps the start's day of month. A start on the 10th of January with today
            // in March gives a bound of the 1st of April at midnight, so January, February and
            // March are added and the 10th of April ends the loop. Calendar.add clamps a 31st to
            // the last day of shorter months.
            while (calendar.before(currentCalendar)) {
                val (monthName, yearNum) = formatMonthLabels(calendar)
                months.add(Months(monthName, yearNum))
                calendar.add(Calendar.MONTH, 1)
            }
            months.toList()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            listOf()
        }
    }

    /**
     * Returns the display label, with the year only when it differs from the device's current
     * year, paired with a "yyyy-MM" key.
     */
    private fun formatMonthLabels(calendar: Calendar): Pair<String, String> {
        var dateFormat = SimpleDateFormat("MMMM", Locale.ENGLISH)
        if (calendar[Calendar.YEAR] != Calendar.getInstance()[Calendar.YEAR]) {
            dateFormat = SimpleDateFormat("MMMM yyyy", Locale.ENGLISH)
        }
        val yearOnly = SimpleDateFormat("yyyy-MM", Locale.ENGLISH)
        return dateFormat.format(calendar.time) to yearOnly.format(calendar.time)
    }

    /**
     * Other names used by callers: track and assign are appendSeparator, getMonthsForUser is
     * buildMonthList newest first, as the dashboard and member report take the first month as
     * the current one.
     */
    fun track(index: Int, lastIndex: Int, drives: MutableList<Drive>, categoryId: Int): List<Drive> {
        return appendSeparator(index, lastIndex, drives, categoryId)
    }

    fun assign(index: Int, lastIndex: Int, drives: MutableList<Drive>, categoryId: Int): List<Drive> {
        return appendSeparator(index, lastIndex, drives, categoryId)
    }

    fun getMonthsForUser(user: User?): List<Months> {
        return buildMonthList(user).reversed()
    }

    object DrivePaginationTracker {
        /**
         * Unlike getMonthsForUser this keeps oldest-first order and returns a mutable copy.
         */
        fun getMonths(user: User?): MutableList<Months> {
            return buildMonthList(user).toMutableList()
        }
    }
}
