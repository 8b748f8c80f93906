/*
 * Fetches the Firebase push token for a sender id in background work and passes it to a listener;
 * the same listener also receives relayed push messages. The sender id and listener live in
 * companion fields that every instance shares. startRegistration has to run before the work does,
 * because it fills those fields and then enqueues the work under JOB_ID.
 */
package com.telveren.wisechat2.fcm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.JobIntentService
import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException

class MesiboRegistrationIntentService : JobIntentService() {

    interface GCMListener {
        fun Mesibo_onGCMToken(token: String)
        fun Mesibo_onGCMMessage(data: Bundle, inService: Boolean)
    }

    override fun onHandleWork(intent: Intent) {
        // Offline, or with no token yet, there is nothing to register: the next registration asks again
        val token = try {
            FirebaseInstanceId.getInstance().getToken(mSenderId, "FCM")
        } catch (e: IOException) {
            null
        }
        token?.let { mListener?.Mesibo_onGCMToken(it) }
    }

    companion object {
        internal val JOB_ID = 1001
        /**
         * A null argument to startRegistration keeps the earlier value here.
         */
        private var mSenderId: String? = null
        private var mListener: GCMListener? = null

        fun startRegistration(context: Context, senderId: String?, listener: GCMListener?) {
            if (senderId != null) mSenderId = senderId
            if (listener != null) mListener = listener
            // Each call enqueues an empty Intent, because onHandleWork reads only the companion
            // fields.
            enqueueWork(context, MesiboRegistrationIntentService::class.java, JOB_ID, Intent())
        }

        fun sendMessageToListener(data: Bundle, inService: Boolean) {
            // Does nothing until a listener has been registered.
            mListener?.Mesibo_onGCMMessage(data, inService)
        }
    }
}
