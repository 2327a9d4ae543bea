/*
 * Reacts to location-provider change broadcasts only while AppPreferences.token is non-empty. On
 * each such broadcast it calls KeyboardHelper.NumberRounder.stopDrive(). It posts a warning
 * notification when the GPS provider is off, or when GPS is on but the location mode is anything
 * other than high accuracy. onReceive picks the case and showNotification builds the notification.
 * Both branches use id 10, so a new warning replaces the old one instead of stacking, and the
 * cancel in the enabled branch clears a stale warning.
 */
package com.solvinia.pathmile.receivers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.solvinia.pathmile.R
import com.solvinia.pathmile.activities.MainActivity
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.KeyboardHelper

class GpsStateChangeReceiver : BroadcastReceiver() {
    /**
     * Builds a big-text notification whose tap opens MainActivity on top of its declared parent
     * stack. notificationId is both the notification id and the PendingIntent request code, so
     * repeated calls with the same id replace the notification and refresh the intent through
     * FLAG_UPDATE_CURRENT.
     */
    private fun showNotification(
        context: Context,
        title: String,
        message: String,
        notificationId: Int
    ) {
        val notifyManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26 on; creating channel_03 again on every call does not add
        // a second channel with the same id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name: CharSequence = context.getString(R.string.app_name)
            val id = "channel_03"
            val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)
            notifyManager.createNotificationChannel(channel)
        }

        val notificationIntent = Intent(context, MainActivity::class.java)
        val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(notificationIntent)
        val resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)


        // The id here must match the channel created above, because on API 26 and later a
        // notification naming an unknown channel is not shown.
        val builder = NotificationCompat.Builder(context, "channel_03")
        builder.setColor(Color.RED)
        builder.setContentTitle(title)
        val style = NotificationCompat.BigTextStyle()
        style.bigText(message)
        builder.setStyle(style)
        builder.setContentIntent(resultPendingIntent)
        builder.setSmallIcon(R.drawable.ic_stat_notification)
        builder.setVibrate(longArrayOf(500, 500))
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification))
        builder.setContentText(message)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channel_03")
        }
        builder.setAutoCancel(true)
        notifyManager.notify(notificationId, builder.build())

    }

    /**
     * A null or empty token, or any other action, makes this a no-op, so neither stopDrive nor a
     * notification happens.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val token = AppPreferences.token

        if (!token.isNullOrEmpty() && intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {

            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                val gpsStatus =
                    Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)

                val notifyManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Clears any earlier warning with id 10 before the mode check decides whether a
                // new one is needed.
                notifyManager.cancel(10)

                KeyboardHelper.NumberRounder.stopDrive()

                // Example: GPS enabled with the device in sensors-only mode still gets the
                // warning, and only high-accuracy mode passes without one.
                if (gpsStatus != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    showNotification(
                        context,
                        "Pathmile has a problem!",
                        "Location tracking has been disabled! Your drive has been stopped and is no longer being tracked.",
                        10
                    )
                }
            } else {
                // With GPS off the drive is stopped and the warning is shown.
                KeyboardHelper.NumberRounder.stopDrive()
                showNotification(
                    context,
                    "Pathmile has a problem!",
                    "Location tracking has been disabled! Your drive has been stopped and is no longer being tracked.",
                    10
                )
            }

        }
    }
}
