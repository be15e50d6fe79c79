/*
 * Posts and cancels reminder notifications through NotificationManagerCompat. showNotification
 * builds a big-text notification whose tap opens a LauncherIntent for the deep link. The same id
 * serves as the pending-intent request code and the notification id, so posting an existing id
 * replaces that notification. The channel is named after the package and is created on demand on
 * Android O and later. Errors while building or posting are caught and only printed.
 */
package com.elberex.reminder

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.elberex.R
import com.elberex.core.app.LauncherIntent
import com.elberex.core.pending_intent.PendingIntentCompat
import kotlin.jvm.JvmStatic

object ReminderNotificationHelper {

    @JvmStatic
    fun cancelIds(context: Context, vararg ids: Int) {
        val notificationService = getNotificationService(context)
        for (id in ids) {
            notificationService.cancel(id)
        }
    }

    @JvmStatic
    fun cancelAll(context: Context) {
        getNotificationService(context).cancelAll()
    }

    @JvmStatic
    fun showNotification(context: Context, id: Int, deepLink: String?, title: String?, notificationText: String?) {
        // A missing text posts nothing, while a null title is still allowed.
        if (notificationText == null) {
            return
        }
        try {
            val notificationManagerCompat = getNotificationService(context)
            val intent = LauncherIntent(deepLink)
            // FLAG_UPDATE_CURRENT makes a reused id refresh the extras of the existing pending
            // intent.
            val pendingIntent = PendingIntentCompat.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.setBigContentTitle(title)
            bigTextStyle.bigText(notificationText)
            // The channel given here is replaced by the setChannelId call further down.
            val notificationBuilder = NotificationCompat.Builder(context, "pushes")
                    .setContentTitle(title)
                    .setContentText(notificationText)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(context, R.color.secondary))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(bigTextStyle)
                    .setAutoCancel(true)
                    .setChannelId(getNotificationChannelId(context))
                    .setContentIntent(pendingIntent)
            bigTextStyle.setBuilder(notificationBuilder)
            // The style builds the notification through the builder it was just attached to; a
            // null result skips posting.
            val notification = bigTextStyle.build() ?: return
            notificationManagerCompat.notify(id, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getNotificationChannelId(context: Context): String {
        // The package name serves as both channel id and visible channel name; once the channel
        // exists, later calls leave it alone, and below Android O only the id is returned.
        val channelId = context.packageName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(NotificationChannel(
                        channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }
        return channelId
    }

    private fun getNotificationService(context: Context): NotificationManagerCompat {
        return NotificationManagerCompat.from(context)
    }
}
