/*
 * Schedules and cancels one wake-up alarm that broadcasts to ResumeDriveDetectionReceiver at a
 * given wall-clock time. Both functions build a PendingIntent with request code 500 and an
 * explicit intent for that receiver. Because of this, the intent made in cancelAlarm matches the
 * scheduled one, and AlarmManager.cancel removes it.
 */
package com.solvinia.pathmile.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.solvinia.pathmile.App
import com.solvinia.pathmile.receivers.ResumeDriveDetectionReceiver

object DriveResumeAlarm {

    fun scheduleAlarm(time: Long) {
        // Clears any earlier alarm first, so at most one resume alarm is pending.
        cancelAlarm()
        val alarmManager = App.getInstance().getSystemService(Context.ALARM_SERVICE) as AlarmManager

        var pendingIntent = PendingIntent.getBroadcast(
            App.getInstance().applicationContext,
            500,
            Intent(App.getInstance(), ResumeDriveDetectionReceiver::class.java),
            0

            )


        // Picks the most exact call the OS version offers; from Android M on, the alarm may also
        // fire while the device is idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                time,
                pendingIntent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
        }
    }


    fun cancelAlarm() {
        val context = App.getInstance().applicationContext
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager


        val pendingIntent = PendingIntent.getBroadcast(
            context, 500,
            Intent(context, ResumeDriveDetectionReceiver::class.java),
            0
        )
        alarmManager.cancel(pendingIntent)
    }
}
