/*
 * Drives the login screen against the backend and checks what a login leaves behind: the stored
 * user, token, mobile settings and configuration rows, Mesibo's token and connection, and the
 * screens started next. A refused login has to show a dialog and store no rows.
 * LoginFlow.tokenValidation and createdMesiboToken are also called directly, to check how backend
 * errors map to messages and that stored rows are cleared when Mesibo's token is refused.
 */
package com.telveren.wisechat2

import android.Manifest
import android.view.View
import android.widget.EditText
import com.mesibo.api.Mesibo
import com.mesibo.messaging.MesiboUI
import com.telveren.wisechat2.entities.MobileDevice
import com.telveren.wisechat2.entities.WiseConfiguration
import com.telveren.wisechat2.ui.DialogManager
import com.telveren.wisechat2.ui.LoginActivity
import com.telveren.wisechat2.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {

    /**
     * Returns right after the click without waiting; callers idle until the screen finishes or a
     * dialog appears.
     */
    private fun login(email: String, password: String): LoginActivity {
        val screen = start(LoginActivity::class.java)
        screen.findViewById<EditText>(R.id.input_email)!!.setText(email)
        screen.findViewById<EditText>(R.id.input_password)!!.setText(password)
        screen.findViewById<View>(R.id.btn_login)!!.performClick()
        return screen
    }

    @Test
    fun loginStoresTheSessionStartsMesiboAndOpensIt() {
        val screen = login("ana@examplecorp.test", "ana123")
        // The screen finishing marks the end of a successful login, and every row is read after
        // it.
        idleUntil { screen.isFinishing }
        val user = database.userDao().one()!!
        assertEquals("Ana Souza", user.name)
        assertNotNull(database.tokenResponseDao().one()!!.accessToken)
        assertEquals(300L, database.settingsMobileDao().one()!!.syncMobile)
        assertNotNull(database.wiseConfigurationDao().one())
        // Mesibo runs with the token stored on the user row.
        assertEquals(user.mesiboToken, Mesibo.getAccessToken())
        assertEquals(Mesibo.STATUS_ONLINE, Mesibo.getConnectionStatus())
        val main = nextStarted()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Given the intent the login asked for, MainActivity routes straight to Mesibo's messaging
        // screen and to nothing else.
        start(MainActivity::class.java, main)
        assertEquals(listOf(MesiboUI.MESSAGING_ACTIVITY), startedScreens())
    }

    @Test
    fun refusedLoginsSayWhyAndLeaveNoRows() {
        // A wrong password and an account without chat access share the dialog title but give
        // different reasons.
        for ((email, password, why) in listOf(
            Triple("ana@examplecorp.test", "wrong", "Usuário ou senha inválido."),
            Triple("carla@nochat.test", "carla123", "Usuário não possuí acesso ao chat."))) {
            login(email, password)
            // The dialog appears only once the backend has answered, so the test waits for the
            // reason line.
            idleUntil { dialogTexts().contains(why) }
            assertEquals("Falha na autenticação", dialogTexts()[0])
            assertNull(database.userDao().one())
            assertNull(database.tokenResponseDao().one())
        }
    }

    @Test
    fun anEmptyEmailOrPasswordDoesNothing() {
        login("", "ana123")
        login("ana@examplecorp.test", "")
        // Neither empty field leads to any dialog.
        assertNull(latestDialog())
    }

    @Test
    fun tokenValidationMapsTheBackendsErrors() {
        val screen = start(LoginActivity::class.java)
        // Keys are error_description values in an invalid_grant reply, and values are the messages
        // shown. An unknown description gets the same text as an invalid user.
        mapOf(
            "User name invalid." to "Usuário ou senha inválido.",
            "Blocked user." to "Usuário bloqueado.\nPor favor, entre em contato com a equipe de suporte.",
            "network" to "Verifique sua internet",
            "anything else" to "Usuário ou senha inválido."
        ).forEach { (description, message) ->
            assertFalse(LoginFlow.tokenValidation(screen, token("""{"error":"invalid_grant","error_description":"$description"}""")))
            // Each refusal returns false and shows the title, the message and an Ok button, in
            // that view order.
            assertEquals(listOf("Falha na autenticação", message, "Ok"), dialogTexts())
        }
        // A reply carrying an access token passes.
        assertTrue(LoginFlow.tokenValidation(screen, token("""{"access_token":"a","name":"Ana Souza"}""")))
    }

    @Test
    fun aDeviceWithoutTelephonyIsDescribedWithAnEmptyIdentifier() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // With the permission granted but no phone identifier, IMEI is empty rather than null.
        assertEquals("", MobileDevice.getMobileDevice().IMEI)
    }

    @Test
    fun aRefusedMesiboTokenClearsTheStoredRows() {
        // Token, user and configuration rows: the three that createdMesiboToken has to clear.
        database.tokenResponseDao().insert(token("""{"id":"t","access_token":"expired"}"""))
        database.userDao().insert(ana())
        database.wiseConfigurationDao().insert(WiseConfiguration("w", 0, 0, 0))
        val screen = start(LoginActivity::class.java)
        LoginFlow.createdMesiboToken(screen, DialogManager.getProgressDialog(screen, "Carregando"))
        // The user row disappearing marks the refusal as handled; the other two rows are checked
        // after it.
        idleUntil { database.userDao().one() == null }
        assertNull(database.tokenResponseDao().one())
        assertNull(database.wiseConfigurationDao().one())
        assertTrue(dialogTexts().contains("Não é possível autenticar o usuário."))
    }
}
