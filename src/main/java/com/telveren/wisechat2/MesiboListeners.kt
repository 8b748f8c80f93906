/*
 * A single stateless object receives the Mesibo connection, message, missed-call and push
 * callbacks and hands each one to MesiboConfig. Crashes are only logged. Because it holds no
 * state, the same object can be registered with every one of these sources.
 */
package com.telveren.wisechat2

import android.os.Bundle
import android.util.Log
import com.mesibo.api.Mesibo
import com.mesibo.calls.MesiboCall
import com.telveren.wisechat2.fcm.MesiboRegistrationIntentService

object MesiboListeners : Mesibo.ConnectionListener, Mesibo.MessageListener, Mesibo.CrashListener,
    MesiboCall.Listener, MesiboRegistrationIntentService.GCMListener {

    private const val TAG = "MesiboListeners"
    const val CALL_CHANNEL = "calls"

    override fun Mesibo_onConnectionStatus(status: Int) {
        MesiboConfig.checkStatusToken(status)
    }

    override fun Mesibo_onMessage(params: Mesibo.MessageParams, data: ByteArray): Boolean {
        // Kotlin's String(ByteArray) decodes the payload as UTF-8 before it is passed on.
        MesiboConfig.notify(params, String(data))
        return true
    }

    override fun MesiboCall_onMissedCall(profile: Mesibo.UserProfile): Boolean {
        // The hash of the caller's address is passed as the id, giving one fixed value per
        // address. When the profile has no name, the address is shown in its place.
        MesiboConfig.notify(CALL_CHANNEL, profile.address.hashCode(), "Chamada perdida", profile.name ?: profile.address)
        return true
    }

    override fun Mesibo_onGCMToken(token: String) {
        MesiboConfig.setGCMToken(token)
    }

    override fun Mesibo_onGCMMessage(data: Bundle, inService: Boolean) {
        MesiboConfig.onGCMMessage(inService)
    }

    override fun Mesibo_onCrash(error: Throwable): Boolean {
        Log.e(TAG, "crash", error)
        return true
    }
}
