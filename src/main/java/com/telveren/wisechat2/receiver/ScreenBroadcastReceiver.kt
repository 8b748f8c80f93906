package com.telveren.wisechat2.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.telveren.wisechat2.MesiboConfig

class ScreenBroadcastReceiver : BroadcastReceiver() {
    // With the screen off nobody is reading: every message is notified
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            MesiboConfig.setForceNotify(true)
        }
    }
}
