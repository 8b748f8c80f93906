/*
 * Posts Android notifications that open MainActivity when tapped. One kind goes out under a
 * channel and id the caller chooses. The other is a running inbox-style summary of chat messages,
 * kept in memory and always shown under one fixed id. The message list lives only as long as this
 * instance, and clearNotification empties it and cancels every notification the app has shown.
 */
package com.telveren.wisechat2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.telveren.wisechat2.ui.MainActivity

class NotifyUser(private val context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Grows by one entry per sendNotificationInList call until clearNotification empties it.
     */
    private val messages = ArrayList<String>()

    companion object {
        private const val MESSAGE_CHANNEL = "messages"
        private const val MESSAGE_ID = 1
    }

    fun sendNotification(channelid: String, id: Int, title: String, message: String) {
        manager.notify(id, builder(channelid, title, message).build())
    }

    // Messages pile up in one notification, the newest on top
    fun sendNotificationInList(title: String, message: String) {
        // Inserting at index 0 keeps the newest line first: after messages A then B, the inbox
        // reads B, A and the count shown is 2.
        messages.add(0, "$title: $message")
        val style = NotificationCompat.InboxStyle()
        messages.forEach { style.addLine(it) }
        val builder = builder(MESSAGE_CHANNEL, title, message).setStyle(style).setNumber(messages.size)
        // Posting again under MESSAGE_ID replaces the earlier summary instead of adding a second
        // notification.
        manager.notify(MESSAGE_ID, builder.build())
    }

    fun clearNotification() {
        messages.clear()
        manager.cancelAll()
    }

    private fun builder(channelid: String, title: String, message: String): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification must go to an existing channel, so the channel is
            // created on every build. Creating it again with the same id leaves the channel in
            // place. The id also serves as the visible channel name.
            manager.createNotificationChannel(NotificationChannel(channelid, channelid, NotificationManager.IMPORTANCE_HIGH))
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent for the same MainActivity intent.
        val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
        return NotificationCompat.Builder(context, channelid)
            .setSmallIcon(android.R.drawable.sym_action_chat)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(open)
            .setAutoCancel(true)
    }
}
