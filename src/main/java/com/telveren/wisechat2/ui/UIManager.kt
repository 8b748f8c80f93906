package com.telveren.wisechat2.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mesibo.messaging.MesiboUI

object UIManager {
    // MainActivity.onActivityResult routes again when a screen started with it closes
    const val REQUEST_NEXT = 22

    fun launchMainActivity(context: Context, skipTour: Boolean) {
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(MainActivity.SKIPTOUR, skipTour)
        context.startActivity(intent)
    }

    fun launchLogin(activity: Activity) {
        activity.startActivityForResult(Intent(activity, LoginActivity::class.java), REQUEST_NEXT)
    }

    // The app has no welcome or tour screen of its own: the login screen stands for it
    fun launchWelcomeactivity(activity: Activity, skipTour: Boolean) {
        launchLogin(activity)
    }

    fun launchMesibo(activity: Activity, replaceGo: Int, enableMesiboSession: Boolean, reorder: Boolean) {
        MesiboUI.launch(activity, replaceGo, enableMesiboSession, reorder)
    }
}
