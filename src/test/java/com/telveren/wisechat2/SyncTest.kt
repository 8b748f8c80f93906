/*
 * Checks the contact and group sync from the backend into Mesibo profiles, the stored
 * configuration and the groupsWithMembers table. The login helper waits until the profiles are
 * exactly two colleagues and group 101. Later tests edit backend.data and call syncSystem, where
 * dropped entries disappear only once forced. createGroups is also called directly to check a
 * group's status line.
 */
package com.telveren.wisechat2

import android.os.Looper
import com.mesibo.api.Mesibo
import com.telveren.wisechat2.ui.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class SyncTest : AppTest() {
    /**
     * The profiles a full sync leaves: two contacts and group 101, keyed as getUserProfiles
     * reports them.
     */
    private val everything = setOf("bruno@examplecorp.test", "davi@examplecorp.test", "group-101")

    // The login ends with Mesibo online, which runs the first sync
    private fun loginAsAna() {
        LoginFlow.requestToken(start(LoginActivity::class.java), "ana@examplecorp.test", "ana123")
        idleUntil { Mesibo.getUserProfiles().keys == everything }
    }

    @Test
    fun colleaguesAndGroupsComeFromTheBackendIntoMesibo() {
        loginAsAna()
        // The photos come after the contacts, off the main thread
        idleUntil { Mesibo.getUserProfile("bruno@examplecorp.test", 0).picturePath != null }
        val bruno = Mesibo.getUserProfile("bruno@examplecorp.test", 0)
        assertEquals("Bruno Lima", bruno.name)
        // picturePath names a file inside the directory getFilePath(6) returns.
        assertTrue(File(Mesibo.getFilePath(6), bruno.picturePath).isFile)
        assertEquals("Ana Souza", Mesibo.getSelfProfile().name)
        assertEquals("Vendas", Mesibo.getUserProfile(101).name)
        // The self user comes first as "Você", then the other members by profile name.
        assertEquals("Você, Bruno Lima, Davi Rocha", Mesibo.getUserProfile(101).status)
        assertTrue(database.wiseConfigurationDao().one()!!.lastUpdateContacts > 0)
        // Queried raw through Room's open helper; members holds JSON with each member's address.
        database.openHelper.readableDatabase.query("SELECT name, members FROM groupsWithMembers").use {
            assertTrue(it.moveToFirst())
            assertEquals("Vendas", it.getString(0))
            assertTrue(it.getString(1).contains("\"address\":\"davi@examplecorp.test\""))
        }
    }

    @Test
    fun whatTheBackendDroppedGoesAtTheNextSyncOnceItIsDueOrForced() {
        loginAsAna()
        // Removes a colleague and the group from the data the backend answers with.
        backend.data.getAsJsonArray("users").asList().removeIf { it.asJsonObject["userKey"].asString == "u-davi" }
        backend.data.getAsJsonArray("groups").asList().removeIf { it.asJsonObject["gid"].asString == "101" }
        MainApplication.syncSystem()
        // About 25 rounds of 20 ms; an unforced sync right after the login leaves every profile in
        // place.
        repeat(25) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(everything, Mesibo.getUserProfiles().keys)
        // force = true removes the dropped colleague and group.
        MainApplication.syncSystem(force = true)
        idleUntil { Mesibo.getUserProfiles().keys == setOf("bruno@examplecorp.test") }
    }

    @Test
    fun aGroupsStatusLineNamesYouThenTheOthersUpToAboutThirtyTwoCharacters() {
        database.userDao().insert(ana())
        Mesibo.createUserProfile("bruno@examplecorp.test", 0, "Bruno Lima")
        MesiboConfig.createGroups("Vendas", "101", "ana@examplecorp.test, bruno@examplecorp.test, x@y.test, z@w.test, q@q.test")
        assertEquals("Você, Bruno Lima, x@y.test, z@w.test", Mesibo.getUserProfile(101).status)
        MesiboConfig.createGroups("Só eu", "102", "ana@examplecorp.test")
        // A group whose only member is the self user has a profile but no status line.
        assertNull(Mesibo.getUserProfile(102).status)
        assertNotNull(Mesibo.getUserProfile(102))
    }
}
