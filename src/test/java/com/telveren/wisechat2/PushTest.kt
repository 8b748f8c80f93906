/*
 * Follows push registration and delivery. The registration job hands the Firebase token to Mesibo,
 * a renewed token enqueues that job again, and a received push enqueues MesiboJobIntentService
 * with the message data. runJob checks that the expected service is pending under its job id,
 * cancels that job and calls onHandleWork directly, so each step runs synchronously.
 */
package com.telveren.wisechat2

import android.app.job.JobScheduler
import android.content.Intent
import android.support.v4.app.JobIntentService
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.mesibo.api.Mesibo
import com.telveren.wisechat2.fcm.MesiboInstanceIDListenerService
import com.telveren.wisechat2.fcm.MesiboJobIntentService
import com.telveren.wisechat2.fcm.MesiboRegistrationIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import kotlin.system.measureTimeMillis

class PushTest : AppTest() {
    private val scheduler get() = app.getSystemService(JobScheduler::class.java)

    // The system's part: the job it was asked for runs the service's work
    private fun runJob(id: Int, service: Class<out JobIntentService>, work: Intent = Intent()) {
        // Fails when nothing is pending under the id.
        assertEquals(service.name, scheduler.getPendingJob(id).service.className)
        scheduler.cancel(id)
        // onHandleWork is protected, so it is made accessible and invoked on a freshly created
        // service.
        service.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(Robolectric.buildService(service).create().get(), work)
    }

    @Test
    fun thePushTokenAndPushMessagesReachMesibo() {
        database.userDao().insert(ana("mesibo-token"))
        // Starting Mesibo is what enqueues job 1001 for the first runJob.
        assertTrue(MesiboConfig.startMesibo(app, false))
        runJob(1001, MesiboRegistrationIntentService::class.java)
        val token = FirebaseInstanceId.getInstance().getToken("YOUR_GCM_SENDER_ID", "FCM")
        assertEquals(token, Mesibo.getPushToken())

        val fcm = Robolectric.buildService(MesiboInstanceIDListenerService::class.java).create().get()
        fcm.onNewToken("renewed")
        runJob(1001, MesiboRegistrationIntentService::class.java)
        // Mesibo still holds the token getToken gives, not the string passed to onNewToken.
        assertEquals(token, Mesibo.getPushToken())

        fcm.onMessageReceived(RemoteMessage(mapOf("type" to "message")))
        // onGCMMessage waits a second once Mesibo is online
        assertTrue(measureTimeMillis {
            // The push's data reaches job 1000 as intent extras.
            runJob(1000, MesiboJobIntentService::class.java, Intent().putExtra("type", "message"))
        } >= 1000)
    }
}
