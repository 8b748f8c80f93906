/*
 * Routes app start: unless launched with the exit extra, it may move its task to the background,
 * then opens the messaging UI when a user, a token and a non-empty mesiboToken are stored, or else
 * login or the welcome screen. While it is alive it listens for screen-off broadcasts and turns
 * forced notifications off, and onDestroy turns them back on. A result with REQUEST_NEXT reruns
 * the routing, so a returning child activity leads on to the next screen.
 */
package com.telveren.wisechat2.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.StrictMode
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import com.telveren.wisechat2.MainApplication
import com.telveren.wisechat2.MesiboConfig
import com.telveren.wisechat2.R
import com.telveren.wisechat2.receiver.ScreenBroadcastReceiver
import com.mesibo.api.Mesibo

class MainActivity : AppCompatActivity() {
    private val screenBroadcastReceiver = ScreenBroadcastReceiver()

    private var mRunInBackground = false

    companion object {
        const val STARTINBACKGROUND = "startinbackground"
        const val TAG = "MainActivity"
        const val INTENTEXIT = "exit"
        const val SKIPTOUR = "skipTour"

        /**
         * NEW_TASK lets a non-activity context start this activity, and CLEAR_TOP removes any
         * activities above an existing MainActivity in its task.
         */
        fun newInstance(context: Context, startInBackground: Boolean) {
            val i = Intent(context, MainActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            i.putExtra(STARTINBACKGROUND, startInBackground)
            context.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // permitAll turns off StrictMode thread checks, allowing disk and network work on the main
        // thread.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (intent.getBooleanExtra(INTENTEXIT, false)) {
            Log.d(TAG, "onCreate closing")
            finish()
            return
        }
        mRunInBackground = intent.getBooleanExtra(STARTINBACKGROUND, false)
        if (mRunInBackground) {
            Log.e(TAG, "Moving app to background")
            moveTaskToBack(true)
        } else {
            Log.e(TAG, "Not Moving app to background")
        }
        startNextActivity()

        registerReceiver(screenBroadcastReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
        MesiboConfig.setForceNotify(false)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent")
        // The !! throws if a null intent arrives; an exit request finishes this activity.
        if (intent?.getBooleanExtra(INTENTEXIT, false)!!) finish()

    }

    override fun onDestroy() {
        MesiboConfig.setForceNotify(true)
        super.onDestroy()
        // onCreate registers it only when not asked to exit
        if (!intent.getBooleanExtra(INTENTEXIT, false)) unregisterReceiver(screenBroadcastReceiver)
    }

    private fun startNextActivity() {

        if (MainApplication.getUser() != null && MainApplication.getToken() != null) {
            if (!TextUtils.isEmpty(MainApplication.getUser()?.mesiboToken)) {
                // On a signed-out or auth-failed connection the dialog asking to use the account
                // here is also shown; the messaging UI launches either way.
                if (
                    (Mesibo.getConnectionStatus() == Mesibo.STATUS_SIGNOUT)
                    || (Mesibo.getConnectionStatus() == Mesibo.STATUS_AUTHFAIL)
                ) {
                    DialogQuestionUseHere.showDialogQuestionNewToken()
                }
                UIManager.launchMesibo(
                    this,
                    replaceGo = 0,
                    enableMesiboSession = mRunInBackground,
                    reorder = true
                )
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Returning skips the login or welcome fallback below.
                return
            }
        }
        // SKIPTOUR opens login directly instead of the welcome screen.
        if (intent.getBooleanExtra(SKIPTOUR, false)) {
            UIManager.launchLogin(this)
        } else {
            UIManager.launchWelcomeactivity(this, true)
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UIManager.REQUEST_NEXT) {
            startNextActivity()
        }
    }
}
