/*
 * Builds a low-importance notification that opens MainActivity when tapped, leaving posting it to
 * the caller. On Android O and later it first creates channel "channel_01", named after the app.
 * Creating a channel that already exists performs no operation, so every call can do it. The tap
 * target is a back stack built from MainActivity's declared parents and wrapped in a
 * PendingIntent, and the notification dismisses itself when tapped.
 */
package com.solvinia.pathmile.shared.helpers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.solvinia.pathmile.R
import com.solvinia.pathmile.activities.MainActivity

object NotificationHelper {

    fun buildNotification(context: Context, title: String, content: String): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26, so older versions skip this and the channel ID is
        // ignored there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name: CharSequence = context.getString(R.string.app_name)// The user-visible name of the channel.
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel("channel_01", name, importance)
            manager.createNotificationChannel(mChannel)
        }

        val intent = Intent(context, MainActivity::class.java)
        val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
        // Adds the parent activities declared for MainActivity, so Back from the opened screen
        // walks that hierarchy.
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(intent)

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification built here share one
        // PendingIntent, updated on each build.
        val resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        // This ID must match the channel created above, or on O and later the notification is not
        // shown.
        val builder = NotificationCompat.Builder(context, "channel_01")
        builder.setSmallIcon(R.drawable.ic_stat_notification) // required
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification))
        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setContentIntent(resultPendingIntent)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId("channel_01")
        }
        builder.setAutoCancel(true)

        return builder.build()
    }
}
