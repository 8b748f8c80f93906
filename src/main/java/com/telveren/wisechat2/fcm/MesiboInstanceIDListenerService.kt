/*
 * Handles Firebase messaging callbacks: a new token restarts registration, and each incoming
 * message is queued as an Intent for background work.
 */
package com.telveren.wisechat2.fcm

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MesiboInstanceIDListenerService : FirebaseMessagingService() {

    override fun onNewToken(token: String)
    {
        super.onNewToken(token)
        MesiboRegistrationIntentService.startRegistration(this, null, null)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val intent = Intent()
        // Each data pair becomes a String extra under the same key.
        remoteMessage.data.forEach { (key, value) -> intent.putExtra(key, value) }
        MesiboJobIntentService.enqueueWork(this, intent)
    }

    companion object {

        private val TAG = "MyInstanceIDLS"
    }
}
