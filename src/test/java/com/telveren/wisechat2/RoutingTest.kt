/*
 * Checks where MainActivity sends the user. A stored token and user row lead only to Mesibo's
 * messaging screen; without them the login screen opens for a result, and that result routes
 * again. Also covers the exit and background-start extras, the forced-notification flag set by a
 * screen-off broadcast or by MainActivity's destruction, and the restart callback starting
 * MainActivity in the background.
 */
package com.telveren.wisechat2

import android.app.Activity
import android.content.Intent
import com.mesibo.messaging.MesiboUI
import com.telveren.wisechat2.ui.LoginActivity
import com.telveren.wisechat2.ui.MainActivity
import com.telveren.wisechat2.ui.UIManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class RoutingTest : AppTest() {

    /**
     * A token row plus a user holding a Mesibo token is what counts as logged in.
     */
    private fun loggedIn() {
        database.tokenResponseDao().insert(token("""{"id":"t","access_token":"a"}"""))
        database.userDao().insert(ana("mesibo-token"))
    }

    @Test
    fun aLoggedInUserGoesToMesibosMessagingScreen() {
        loggedIn()
        start(MainActivity::class.java)
        assertEquals(listOf(MesiboUI.MESSAGING_ACTIVITY), startedScreens())
    }

    @Test
    fun withoutASessionTheLoginScreenOpensForTheResultThatRoutesAgain() {
        // The tour flag makes no difference: both intents open the login screen.
        for (intent in listOf(Intent(), Intent().putExtra(MainActivity.SKIPTOUR, true))) {
            val next = shadowOf(start(MainActivity::class.java, intent)).nextStartedActivityForResult
            assertEquals(LoginActivity::class.java.name, next.intent.component!!.className)
            assertEquals(UIManager.REQUEST_NEXT, next.requestCode)
        }
        val main = start(MainActivity::class.java)
        // Drains what this start opened, so the check below sees only what the result starts.
        startedScreens()
        loggedIn()
        // Logged in while the login screen was open, a REQUEST_NEXT result sends the user on to
        // messaging.
        shadowOf(main).callOnActivityResult(UIManager.REQUEST_NEXT, Activity.RESULT_OK, null)
        assertEquals(listOf(MesiboUI.MESSAGING_ACTIVITY), startedScreens())
    }

    @Test
    fun exitFinishesAndAStartInTheBackgroundMovesTheTaskBack() {
        val exit = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra(MainActivity.INTENTEXIT, true)).setup()
        assertTrue(exit.get().isFinishing)
        exit.destroy()
        val background = start(MainActivity::class.java, Intent().putExtra(MainActivity.STARTINBACKGROUND, true))
        assertTrue(shadowOf(background).isTaskMovedToBack)
    }

    @Test
    fun notificationsAreForcedWithTheScreenOffOrWithoutMainActivity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(MesiboConfig.forceNotification)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // The broadcast is delivered through the main looper, so the flag is awaited. It is then
        // reset, which shows that destroying MainActivity sets it again.
        idleUntil { MesiboConfig.forceNotification }
        MesiboConfig.setForceNotify(false)
        main.destroy()
        assertTrue(MesiboConfig.forceNotification)
    }

    @Test
    fun mesibosRestartStartsMainActivityInTheBackground() {
        // Called directly; the intent it starts asks MainActivity to start in the background.
        app.Mesibo_onRestart()
        val intent = nextStarted()!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra(MainActivity.STARTINBACKGROUND, false))
    }
}
