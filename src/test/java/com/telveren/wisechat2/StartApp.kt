/*
 * Prints what a user would see as the app starts from its launcher intent and, when asked, logs
 * in. follow starts each activity the app requested and prints its texts. events prints only
 * dialogs and toasts not yet printed, remembering them in dialogs and toasts. After the click, the
 * main looper runs one task at a time until 100 idle rounds pass with nothing new.
 */
package com.telveren.wisechat2

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.mesibo.messaging.MesiboUI
import com.telveren.wisechat2.ui.LoginActivity
import com.telveren.wisechat2.ui.MainActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The README's start (not part of the test run): the app launched as its launcher intent does, against the backend
 * stand-in. With -Demail=... -Dpassword=... it logs in through the login screen and prints what follows.
 */
class StartApp : AppTest() {
    /**
     * Dialogs already printed; add returns false for one seen before.
     */
    private val dialogs = HashSet<Dialog>()
    /**
     * How many toasts have been printed, which is also the index of the next one.
     */
    private var toasts = 0

    @Test
    fun start() {
        println("backend stand-in at ${backend.url()}")
        var screen: Activity = show(start(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)))
        screen = follow() ?: screen
        // Without -Demail, only the start is printed.
        val email = System.getProperty("email") ?: return
        // If the app did not land on the login screen, there are no fields to fill.
        if (screen !is LoginActivity) return
        screen.findViewById<EditText>(R.id.input_email)!!.setText(email)
        screen.findViewById<EditText>(R.id.input_password)!!.setText(System.getProperty("password", ""))
        println("typed $email and the password; pressing the button")
        screen.findViewById<View>(R.id.btn_login)!!.performClick()
        var quiet = 0
        while (quiet < 100) {
            val looper = shadowOf(Looper.getMainLooper())
            if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
            // A new screen, dialog or toast resets the count, and a busy looper leaves it
            // unchanged. At 20 ms per idle round, the run ends about 2 s after the last event.
            quiet = if (follow() != null || events()) 0 else if (looper.isIdle) quiet + 1 else quiet
        }
    }

    private fun show(activity: Activity): Activity {
        println("screen ${activity.javaClass.simpleName}: ${texts(activity.window.decorView)}")
        events()
        return activity
    }

    // Starts the activities the app asked for, as the system would, and shows them
    private fun follow(): Activity? {
        var last: Activity? = null
        while (true) {
            val intent = nextStarted() ?: return last
            val name = intent.component?.className
            // Mesibo's messaging screen is printed from its extras and not started.
            if (name == MesiboUI.MESSAGING_ACTIVITY) {
                println("screen Mesibo messaging UI (stand-in): ${intent.extras?.keySet()?.associateWith { intent.extras!!.get(it) }}")
                continue
            }
            @Suppress("UNCHECKED_CAST")
            last = show(start(Class.forName(name!!) as Class<Activity>, intent))
        }
    }

    private fun events(): Boolean {
        var any = false
        ShadowDialog.getShownDialogs().filter { it.isShowing && dialogs.add(it) }.forEach {
            println("dialog: ${texts(it.window!!.decorView)}")
            any = true
        }
        val shown = shadowOf(app).shownToasts
        while (toasts < shown.size) {
            // The toast text is read from ShadowToast's private field.
            val text = ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }
            println("toast: ${text.get(Shadow.extract(shown[toasts++]))}")
            any = true
        }
        return any
    }
}
