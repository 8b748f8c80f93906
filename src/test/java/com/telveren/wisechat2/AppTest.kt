/*
 * Base class for the Robolectric tests. Before each test it serves stubs/backend.json from a
 * Backend, points both RetrofitInitializer URLs at it and gives MesiboConfig a NotifyUser. After
 * each test it resets the database singleton, Mesibo, the notify flag, the dialog flag and
 * JobIntentService's enqueuer cache. Between those two steps, subclasses start screens with start,
 * wait on the main looper with idleUntil, and read back started intents and dialog text through
 * the helpers.
 */
package com.telveren.wisechat2

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.v4.app.JobIntentService
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.google.gson.Gson
import com.mesibo.api.Mesibo
import com.telveren.wisechat2.entities.TokenResponse
import com.telveren.wisechat2.entities.User
import com.telveren.wisechat2.dao.AppDatabase
import com.telveren.wisechat2.service.RetrofitInitializer
import com.telveren.wisechat2.ui.DialogQuestionUseHere
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The app as MainApplication starts it under Robolectric, with the backend stand-in on a free localhost port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: Backend
    val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication
    val database: AppDatabase get() = AppDatabase.getDatabase(app)!!

    @Before
    fun startBackend() {
        // The relative path is resolved against the working directory of the test run.
        backend = Backend(File("stubs/backend.json"))
        // RetrofitInitializer reads these vars each time it builds a service, so they must be set
        // before any screen calls the backend.
        RetrofitInitializer.membershipUrl = backend.url()
        RetrofitInitializer.apiUrl = backend.url()
        MesiboConfig.mNotifyUser = NotifyUser(app)
    }

    // Robolectric keeps statics between tests: the next test's MainApplication starts from a clean state
    @After
    fun stopApp() {
        backend.stop()
        database.close()
        // Nulls the private static instance by reflection after the close above, so a later
        // getDatabase does not return the closed object.
        AppDatabase::class.java.getDeclaredField("appDatabaseInstance").apply { isAccessible = true }.set(null, null)
        Mesibo.reset()
        Mesibo.setDatabase("", 2)
        MesiboConfig.setForceNotify(false)
        DialogQuestionUseHere.IsOpen = false
        // JobIntentService keeps one work enqueuer per component in this static map; emptying it
        // keeps enqueuers bound to the previous test's application out of the next test.
        JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /**
     * Checks done first, then idles the main looper and sleeps 20 ms, repeating until done is
     * true. Past the deadline it throws IllegalStateException. With the default of 10 s that is at
     * most about 500 rounds.
     */
    fun idleUntil(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "the app did not get there in $seconds s" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible before it
     * is returned.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Drains the whole started-activity queue in start order, so a second call right after returns
     * an empty list.
     */
    fun startedScreens(): List<String> = generateSequence { nextStarted() }.map { it.component!!.className }.toList()

    fun token(json: String): TokenResponse = Gson().fromJson(json, TokenResponse::class.java)

    /**
     * Runs synchronously through the client without the Authorization header; body()!! throws when
     * the backend refuses.
     */
    fun backendToken(email: String, password: String): TokenResponse =
        RetrofitInitializer.tokenService().token("password", email, password, "test").execute().body()!!

    fun ana(mesiboToken: String? = null) = User("u-ana", "Ana Souza", "ana@examplecorp.test", mesiboToken, "ExampleCorp", "examplecorp", true, null)

    /**
     * Walks the view tree depth-first. An EditText gives its hint and text even when the text is
     * empty, while other TextViews give only non-empty text. EditText is matched first because it
     * is a TextView too.
     */
    fun texts(view: View): List<String> = when (view) {
        is EditText -> listOf("${view.hint}: ${view.text}")
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /**
     * Empty when no dialog has been shown.
     */
    fun dialogTexts(): List<String> = latestDialog()?.let { texts(it.window!!.decorView) } ?: emptyList()
}
