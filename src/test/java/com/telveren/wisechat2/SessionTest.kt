/*
 * Covers the dialog shown when Mesibo reports the session signed out or refused. Using the account
 * here fetches a new Mesibo token, stores it and restarts Mesibo, while cancelling finishes the
 * screen. Also checks that a stopped Mesibo restarts, and that accepting to continue as a shared
 * account stores its user and token while keeping the stored token row's id.
 */
package com.telveren.wisechat2

import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import com.mesibo.api.Mesibo
import com.telveren.wisechat2.entities.TokenShared
import com.telveren.wisechat2.entities.WiseConfiguration
import com.telveren.wisechat2.ui.DialogManager
import com.telveren.wisechat2.ui.DialogQuestionUseHere
import com.telveren.wisechat2.ui.LoginActivity
import com.telveren.wisechat2.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SessionTest : AppTest() {

    /**
     * Clicks one of the latest dialog's buttons, then runs the work the click posted to the main
     * looper.
     */
    private fun press(button: Int) {
        (latestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Both SIGNOUT and AUTHFAIL start DialogQuestionUseHere. The started intent builds the screen,
     * and its first two texts are the title and the reason.
     */
    private fun useHereDialog(status: Int): DialogQuestionUseHere {
        MesiboListeners.Mesibo_onConnectionStatus(status)
        val screen = start(DialogQuestionUseHere::class.java, nextStarted()!!)
        assertEquals(listOf("Você foi desconectado", "Esta conta se conectou de um dispositivo diferente."), dialogTexts().take(2))
        return screen
    }

    @Test
    fun usingTheAccountHereTakesANewMesiboTokenAndStartsMesiboAgain() {
        // A token issued by the backend itself, so the request for a new Mesibo token is
        // authorized.
        database.tokenResponseDao().insert(backendToken("ana@examplecorp.test", "ana123").also { it.id = "t" })
        database.userDao().insert(ana("old"))
        database.wiseConfigurationDao().insert(WiseConfiguration("w", 1, 0, 0))
        useHereDialog(Mesibo.STATUS_SIGNOUT)
        press(DialogInterface.BUTTON_POSITIVE)
        // The stored user's token changing from "old" marks the refresh as done.
        idleUntil { database.userDao().one()!!.mesiboToken != "old" }
        assertEquals(database.userDao().one()!!.mesiboToken, Mesibo.getAccessToken())
        assertEquals(Mesibo.STATUS_ONLINE, Mesibo.getConnectionStatus())
        // The refresh stamps the configuration row.
        assertTrue(database.wiseConfigurationDao().one()!!.lastUpdateMesiboToken > 0)

        // Without a configuration row the new token is still taken
        database.wiseConfigurationDao().deleteAll()
        val previous = Mesibo.getAccessToken()
        // updateMesiboToken is a suspend function, so runBlocking calls it; Mesibo's token is then
        // awaited on the main looper.
        runBlocking { MainApplication.updateMesiboToken() }
        idleUntil { Mesibo.getAccessToken() != previous }
        assertEquals(database.userDao().one()!!.mesiboToken, Mesibo.getAccessToken())
    }

    @Test
    fun cancellingClosesTheAppAndAStoppedMesiboIsStartedAgain() {
        val screen = useHereDialog(Mesibo.STATUS_AUTHFAIL)
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(screen.isFinishing)
        // A token is set so that Mesibo has one to start again with when STOPPED is reported.
        Mesibo.setAccessToken("mesibo-token")
        MesiboListeners.Mesibo_onConnectionStatus(Mesibo.STATUS_STOPPED)
        // The restart happens inside the callback, with no idling before the check.
        assertEquals(Mesibo.STATUS_ONLINE, Mesibo.getConnectionStatus())
    }

    @Test
    fun continuingAsTheSharedAccountLogsItIn() {
        val shared = backendToken("bruno@examplecorp.test", "bruno123")
        database.tokenResponseDao().insert(token("""{"id":"stored","access_token":"old"}"""))
        val screen = start(LoginActivity::class.java)
        DialogManager.questionChangeUser(screen, TokenShared(shared, 0))
        // Declining stores no user and starts no screen.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertNull(database.userDao().one())
        assertNull(nextStarted())

        DialogManager.questionChangeUser(screen, TokenShared(shared, 0))
        // The question names the shared account's user.
        assertEquals("Continuar conectado como Bruno Lima ?", dialogTexts()[1])
        press(DialogInterface.BUTTON_POSITIVE)
        idleUntil { database.userDao().one()?.mesiboToken != null }
        assertEquals("Bruno Lima", database.userDao().one()!!.name)
        // The stored token row keeps its id and takes the shared access token.
        assertEquals("stored", database.tokenResponseDao().one()!!.id)
        assertEquals(shared.accessToken, database.tokenResponseDao().one()!!.accessToken)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
