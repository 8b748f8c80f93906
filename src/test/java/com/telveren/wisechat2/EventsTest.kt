/*
 * Turns incoming Mesibo events into system notifications, file downloads and group member
 * profiles, calling MesiboListeners, MesiboConfig and MesiboFileTransferHelper directly and
 * reading the shadow NotificationManager. Before each test a profile is created for the sender
 * address and another for group 101, so message(groupid = 101) carries a real groupProfile.
 */
package com.telveren.wisechat2

import android.app.Notification
import android.app.NotificationManager
import com.mesibo.api.Mesibo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class EventsTest : AppTest() {
    /**
     * Read again on every access, so it reflects notifications posted or cancelled since.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val bruno get() = Mesibo.getUserProfile("bruno@examplecorp.test", 0)

    @Before
    fun profiles() {
        Mesibo.createUserProfile("bruno@examplecorp.test", 0, "Bruno Lima")
        Mesibo.createUserProfile(null, 101, "Vendas")
    }

    /**
     * The defaults make a message that notify shows; each case dropped in notifyRules changes one
     * field from them.
     */
    private fun message(groupid: Long = 0, origin: Int = 0, status: Int = 1, call: Boolean = false) = Mesibo.MessageParams().also {
        it.peer = "bruno@examplecorp.test"
        it.groupid = groupid
        it.groupProfile = Mesibo.getUserProfile(groupid)
        it.origin = origin
        it.status = status
        it.call = call
    }

    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun anIncomingMessageIsNotifiedWithTheSendersName() {
        // Returns true and posts a single notification, titled with the sender's profile name and
        // carrying the text as body.
        assertTrue(MesiboListeners.Mesibo_onMessage(message(), "Oi".toByteArray()))
        val notification = notifications.single()
        assertEquals("Bruno Lima", title(notification))
        assertEquals("Oi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun notifyRules() {
        MesiboConfig.notify(message(groupid = 101), "Olá")
        // A group message is titled with the sender's name, then " @ ", then the group's name.
        assertEquals("Bruno Lima @ Vendas", title(notifications.single()))
        // Cleared so the cases below are checked against an empty list.
        MesiboConfig.notifyClear()
        bruno.muted = true
        // A muted sender gets nothing. muted is reset afterwards so that each later case is
        // dropped for its own field alone.
        MesiboConfig.notify(message(), "muted")
        bruno.muted = false
        // Origin 1, status 0, a call, and a group message without a group profile are each left
        // without a notification.
        for (ignored in listOf(message(origin = 1), message(status = 0), message(call = true),
                message(groupid = 101).also { it.groupProfile = null })) {
            MesiboConfig.notify(ignored, "ignored")
        }
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun aMissedCallIsNotifiedAndClearedWithTheRest() {
        MesiboListeners.MesiboCall_onMissedCall(bruno)
        MesiboConfig.notify(message(), "Oi")
        // The missed call sits on CALL_CHANNEL, apart from the message notification, yet
        // notifyClear removes both.
        val call = notifications.single { it.channelId == MesiboListeners.CALL_CHANNEL }
        assertEquals("Chamada perdida", title(call))
        assertEquals(2, notifications.size)
        MesiboConfig.notifyClear()
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun anOfferedFileIsDownloadedToItsPathAndUploadsAreNotHandled() {
        val file = Mesibo.FileInfo().also {
            it.url = backend.url() + "photos/ana.png"
            it.path = File(app.filesDir, "received/ana.png").path
        }
        // The download completes inside this call, since status and file contents are checked as
        // soon as it returns.
        assertTrue(MesiboFileTransferHelper().Mesibo_onStartFileTransfer(file))
        assertEquals(Mesibo.FileInfo.STATUS_SUCCESS, file.status)
        assertArrayEquals(File("stubs/photos/ana.png").readBytes(), File(file.path).readBytes())
        // An upload returns false.
        assertFalse(MesiboFileTransferHelper().Mesibo_onStartFileTransfer(Mesibo.FileInfo().also { it.mode = Mesibo.FileInfo.MODE_UPLOAD }))
    }

    @Test
    fun groupMembersAreProfilesMadeWhereMissing() {
        // The argument is a group id, a colon and comma-separated addresses. An existing profile
        // comes back as the same object, and a missing one is created with its address as its
        // name.
        val members = MesiboConfig.getGroupMembers("101:bruno@examplecorp.test,novo@examplecorp.test")!!
        assertSame(bruno, members[0])
        assertSame(Mesibo.getUserProfile("novo@examplecorp.test", 0), members[1])
        assertEquals("novo@examplecorp.test", members[1].name)
        // A group id with no colon and list gives null.
        assertNull(MesiboConfig.getGroupMembers("101"))
    }
}
