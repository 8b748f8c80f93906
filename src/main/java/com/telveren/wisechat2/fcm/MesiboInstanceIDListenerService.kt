package com.telveren.wisechat2.fcm

import com.google.firebase.messaging.FirebaseMessagingService

class MesiboInstanceIDListenerService : FirebaseMessagingService() {

    override fun onNewToken(token: String)
    {
        super.onNewToken(token)
        MesiboRegistrationIntentService.startRegistration(this, null, null)
    }

    companion object {

        private val TAG = "MyInstanceIDLS"
    }
}
