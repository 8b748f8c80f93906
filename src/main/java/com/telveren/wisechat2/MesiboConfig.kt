/*
 * Wraps the Mesibo messaging library for the app: it initializes and starts Mesibo with the
 * signed-in user's token, then keeps Mesibo's local user profiles in step with contacts and groups
 * fetched over Retrofit. initMesibo leads to startMesibo, which registers listeners, sets the
 * access token and database, and starts the connection before messages flow. checkStatusToken
 * reacts to connection states afterwards, and reaching online calls MainApplication.syncSystem.
 * The sync methods delete profiles missing from the server list and write fresh ones through
 * createContact and createGroups. Incoming messages pass through notify, which filters by reading
 * state, origin, mute and call flags before handing text to the shared NotifyUser.
 */
package com.telveren.wisechat2

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.telveren.wisechat2.dao.AppDatabase
import com.telveren.wisechat2.entities.GroupsWithMembers
import com.telveren.wisechat2.entities.UIDToken
import com.telveren.wisechat2.entities.WiseConfiguration
import com.telveren.wisechat2.fcm.MesiboRegistrationIntentService
import com.telveren.wisechat2.service.RetrofitInitializer
import com.telveren.wisechat2.ui.DialogQuestionUseHere
import com.mesibo.api.Mesibo
import com.mesibo.calls.MesiboCall
import com.mesibo.mediapicker.MediaPicker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.commons.io.IOUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URL

object MesiboConfig {
    private val TAG = MesiboConfig::class.java.simpleName
    /**
     * Built when the object is first accessed, so MainApplication must already supply an
     * application context at that moment; both notify overloads and notifyClear share this one
     * instance.
     */
    var mNotifyUser = NotifyUser(MainApplication.applicationContext())
    var mGCMToken: String? = null
    /**
     * When true, notify(params, message) skips the check that drops messages for a conversation
     * the user is reading.
     */
    var forceNotification: Boolean = false

    /**
     * Always sets up the library and crash log upload, but only connects when the current user has
     * a non-empty Mesibo token; without a user the token is null and nothing is started.
     */
    fun initMesibo(context: Context, resetContacts: Boolean) {
        Mesibo.getInstance().init(context)
        Mesibo.initCrashHandler(MesiboListeners)
        Mesibo.uploadCrashLogs()
        Mesibo.setSecureConnection(true)

        val token = MainApplication.getUser()?.mesiboToken

        if (!TextUtils.isEmpty(token)) {
            startMesibo(context, resetContacts)
        }
    }

    /**
     * Returns false as soon as setting the access token or starting returns nonzero, leaving the
     * later steps undone; runInBackground is only reached after a successful start.
     */
    fun startMesibo(context: Context, resetContacts: Boolean): Boolean {
        MesiboRegistrationIntentService.startRegistration(context, "YOUR_GCM_SENDER_ID", MesiboListeners)

        // Mesibo's base path sits in external storage, while its message database is kept in the
        // app's private files directory.
        val path = Environment.getExternalStorageDirectory().absolutePath
        val database_location = MainApplication.applicationContext().filesDir.path + "/wisechat-examplecorp.db"
        Mesibo.setPath(path)
        MediaPicker.setPath(Mesibo.getBasePath())

        // MesiboListeners is registered both for messages and for calls, alongside a separate file
        // transfer listener.
        Mesibo.addListener(MesiboListeners)
        MesiboCall.getInstance().setListener(MesiboListeners)
        Mesibo.addListener(MesiboFileTransferHelper())

        if (0 != Mesibo.setAccessToken(MainApplication.getUser()?.mesiboToken)) {
            return false
        }

        // 2 resets the stored contacts
        Mesibo.setDatabase(database_location, if (resetContacts) 2 else 0)

        if (0 != Mesibo.start()) {
            return false
        }

        val ri = Intent(MainApplication.getRestartIntent())

        Mesibo.runInBackground(MainApplication.applicationContext(), null, ri)
        return true
    }

    fun showToast(text:String){
        // Shown on the main thread, whichever thread asks
        Handler(Looper.getMainLooper()).post {
            try {
                Toast.makeText(MainApplication.applicationContext(), text, Toast.LENGTH_SHORT).show()
            }catch (ex:Exception) {
            }
        }
    }

    /**
     * Replaces the local contact list with the server's list for the user's company; with
     * isShowToast the user sees progress, failure and completion toasts.
     */
    fun syncContacts(isShowToast:Boolean = false){
        try {
            if (isShowToast) showToast("Atualizando contatos")
            // Both non-null assertions throw into the outer catch when the database or stored
            // configuration is missing, which ends the sync silently with no request sent.
            val instance = AppDatabase.getDatabase(MainApplication.applicationContext())!!
            val wiseConfiguration:WiseConfiguration = instance.wiseConfigurationDao().one()!!

            RetrofitInitializer.messagingService().getListUsersMesibo(MainApplication.getUser()?.companyKey!!).enqueue(object: Callback<List<UIDToken>> {
                override fun onFailure(call: Call<List<UIDToken>>, t: Throwable) {
                    if (isShowToast) showToast("Falha ao atualizar os contatos\n"+ t.message)
                }
                override fun onResponse(call: Call<List<UIDToken>>, response: Response<List<UIDToken>>) {
                    try{
                        if(response.isSuccessful) {
                            val users = response.body()
                            // Profiles absent from the response are deleted before the remaining
                            // users are written, so removed users disappear from the chat list.
                            removeContact(users!!)
                            users.forEach {
                                // Contacts are saved first without photos so names show at once;
                                // the photo pass below overwrites the same profiles once the
                                // images download.
                                createContact(it.name, it.addr, it.active, it.lastonline, null)
                            }
                            // The contacts' photos are downloaded: off the main thread
                            GlobalScope.launch {
                                users.filter { !TextUtils.isEmpty(it.photo) }.forEach {
                                    createContact(it.name, it.addr, it.active, it.lastonline, it.photo)
                                }
                            }
                            // The sync time is stored only after a successful response; a failed
                            // or non-2xx call leaves the previous timestamp.
                            wiseConfiguration.lastUpdateContacts = System.currentTimeMillis()
                            instance.wiseConfigurationDao().insert(wiseConfiguration)
                            if (isShowToast) showToast("Contatos atualizados")
                        }
                    }catch (ex:Exception) { }
                }
            })
        }catch (ex:Exception){ }
    }

    /**
     * Fetches the groups the user belongs to, stores each in the local groups table and mirrors
     * them as Mesibo group profiles.
     */
    fun syncGroups(isShowToast:Boolean = false) {
        try {
            if (isShowToast) showToast("Atualizando grupos")
            val instance = AppDatabase.getDatabase(MainApplication.applicationContext())!!
            val wiseConfiguration:WiseConfiguration = instance.wiseConfigurationDao().one()!!

            RetrofitInitializer.messagingService().getGroupsByMember(MainApplication.getUser()?.userKey!!).enqueue(object: Callback<List<GroupsWithMembers>> {
                override fun onFailure(call: Call<List<GroupsWithMembers>>?, t: Throwable?) {
                    if (isShowToast) showToast("Falha ao atualizar os grupos\n"+ t?.message)
                }

                override fun onResponse(call: Call<List<GroupsWithMembers>>?, response: Response<List<GroupsWithMembers>>?) {
                    try{
                        if(response?.isSuccessful!!) {
                            val groups = response.body()
                            groups!!.forEach {
                                instance.groupsWithMembersDao().insert(it)

                                // Members become one comma-separated string of addresses, e.g.
                                // members a@x and b@y give "a@x, b@y", which is the form
                                // groupStatusFromMembers splits.
                                val members = it.members.joinToString { member -> member.address }
                                createGroups(it.name, it.gid.toString(), members)
                            }
                            removeGroups(groups)
                            groups.forEach {
                                createGroups(it.name, it.gid.toString(), it.members.joinToString { member -> member.address })
                            }
                            wiseConfiguration.lastUpdateContacts = System.currentTimeMillis()
                            instance.wiseConfigurationDao().insert(wiseConfiguration)
                            if (isShowToast) showToast("Grupos atualizados")
                        }
                    }catch (ex:Exception){ }
                }
            })
        }catch (ex:Exception) {  }
    }

    /**
     * Profile keys containing group- count as groups; a key such as group-7 is kept only if the
     * server list holds a group with gid 7, and every other group key is deleted.
     */
    internal fun removeGroups(listUsers:List<GroupsWithMembers>) {
        val listMesibo = Mesibo.getUserProfiles()
        val listRegistered = listUsers.map { "group-"+it.gid to it }.toMap()

        listMesibo.forEach { (t, u) ->
            if (t.contains("group-")&& !listRegistered.containsKey(t)){
                Mesibo.deleteUserProfile(u, true, true);
            }
        }
    }

    /**
     * Mirror of removeGroups: every profile whose key lacks group- and is not an address in the
     * server list is deleted.
     */
    internal fun removeContact(listUsers:List<UIDToken>){
        val listMesibo = Mesibo.getUserProfiles()
        val listRegistered = listUsers.map { it.addr to it }.toMap()

        listMesibo.forEach { (t, u) ->
            if (!t.contains("group-") && !listRegistered.containsKey(t)){
                Mesibo.deleteUserProfile(u, true, true);
            }
        }
    }

    /**
     * Only spaces are escaped, turning them into %20; the whole image is read into memory on the
     * calling thread, and errors propagate to the caller.
     */
    fun getImageBytes(imageURL:String):ByteArray {
       return  IOUtils.toByteArray(URL(imageURL.replace(" ","%20")).openStream())
    }

    /**
     * The email is the profile address; null or empty emails are ignored, and the signed-in user's
     * own email updates the self profile instead of a contact.
     */
    fun createContact(name: String?, email: String?, status: String?, lastActiveTime: String?, photo: String?) {
        try {
            val u = Mesibo.UserProfile()
            if (null == email || TextUtils.isEmpty(email)) {
                return
            }

            val selfMesibo = email == MainApplication.getUser()?.email

            u.address = email
            u.name = name
            // lastActiveTime is read as a count of seconds: "30" sets the profile's last active
            // time to 30000 below Mesibo.getTimestamp(). A non-numeric value throws into the outer
            // catch and the profile is not saved.
            if (null != lastActiveTime &&  lastActiveTime.toLong() >= 0) {
                u.lastActiveTime = Mesibo.getTimestamp() - (lastActiveTime.toLong() * 1000)
            }
            try {
                if (null != photo && !TextUtils.isEmpty(photo)) {
                    // The file name is the part after the last slash, e.g. .../img/a.png gives
                    // a.png, and only that name is stored on the profile.
                    val fileName = photo.substring(photo.lastIndexOf('/') + 1, photo.length)
                    // 6 is the profile picture file type
                    Mesibo.createFile(Mesibo.getFilePath(6), fileName, getImageBytes(photo), true)
                    u.picturePath = fileName
                }
            }catch (ex:Exception){
                Log.d(TAG, ex.message)
            }

            if (selfMesibo)
            Mesibo.setSelfProfile(u)
            else Mesibo.setUserProfile(u, true);


        } catch (ex: Exception) { }

    }


    /**
     * Groups are keyed by a numeric groupid with an empty address; a missing or non-numeric
     * groupId throws and the group is silently skipped.
     */
    fun createGroups(name: String?, groupId: String?, members: String?) {
        try {
            val u = Mesibo.UserProfile()
            u.address = "";
            u.name = name
            u.groupid = groupId!!.toLong();
            u.status = groupStatusFromMembers(members)
            u.groupMembers = members
            Mesibo.setUserProfile(u, true);
        } catch (ex: Exception) {
        }
    }

    /**
     * Builds a short subtitle listing group members by name, e.g. "Você, Ana" for the current user
     * plus a member whose profile is named Ana. Fewer than two members yields null.
     */
    private fun groupStatusFromMembers(members: String?): String? {

        if (TextUtils.isEmpty(members)) {
            return null
        }

        var status: String = ""
        // Whitespace is stripped before splitting on commas, so "a@x, b@y," becomes [a@x, b@y]
        // once trailing empties are dropped.
        val membersArr = members?.replace("\\s".toRegex(), "")?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()

        if (null != membersArr) {
            if (membersArr.size >= 2) {
                val self = MainApplication.getUser()?.email

                for (n in membersArr.indices) {
                    if (!TextUtils.isEmpty(status)) status += ", "

                    if (self.equals(membersArr[n], true)) status += "Você"
                    else {
                        // Members without a local profile are shown by their raw address.
                        val p = Mesibo.getUserProfile(membersArr[n], 0)
                        if (null != p) {
                            status += p.name
                        } else {
                            status += membersArr[n]
                        }
                    }

                    // Checked after appending, so the result can pass 32 characters by one name
                    // before the loop stops.
                    if (status.length > 32) {
                        break
                    }
                }
                return status
            }
        }

        return null
    }

    fun notify(channelid: String, id: Int, title: String, message: String) {
        mNotifyUser.sendNotification(channelid, id, title, message)
    }

    fun setForceNotify(status: Boolean) {
        forceNotification = status
    }

    /**
     * Unless forced, drops the message when the user is reading that conversation and no call is
     * active; then drops messages with nonzero origin or zero status, groups without a profile,
     * muted senders or groups, and calls.
     */
    fun notify(params: Mesibo.MessageParams, message: String) {
        if (!forceNotification) {
            val mc = MesiboCall.getInstance()
            if (!mc.isCallInProgress() && Mesibo.isReading(params))
                return
        }

        if (0 != params.origin || 0 == params.status) {
            return
        }

        if (params.groupid > 0 && null == params.groupProfile) {
            return
        }

        val up: Mesibo.UserProfile? = Mesibo.getUserProfile(params)
        if (null != up && up.isMuted()) return

        var from = params.peer
        if (null != up) from = up.name

        // For group messages the title becomes sender @ group, e.g. Ana @ Family.
        if (params.groupid > 0) {
            val gp = Mesibo.getUserProfile(params.groupid)
            if (null == gp) return

            if (gp.isMuted()) return

            from += " @ " + gp.name
        }

        if (params.isCall()) return;

        mNotifyUser.sendNotificationInList(from, message)
    }

    fun notifyClear() {
        mNotifyUser.clearNotification()
    }

    /**
     * Blocks the calling thread: when inService is true it polls every second until the connection
     * is online, with no timeout, then waits one more second in every case.
     */
    fun onGCMMessage(inService: Boolean) {
        Mesibo.setAppInForeground(null, -1, true);
        while (inService && Mesibo.STATUS_ONLINE != Mesibo.getConnectionStatus()) {
            try {
                Thread.sleep(1000)
            } catch (ignored: InterruptedException) {
            }
        }

        try {
            Thread.sleep(1000)
        } catch (ignored: InterruptedException) {
        }

    }

    fun setGCMToken(token: String) {
        mGCMToken = token
        Mesibo.setPushToken(mGCMToken);
    }

    /**
     * Uses the second colon-separated part as comma-separated addresses, e.g. "g:a,b" gives
     * profiles for a and b, creating missing ones with the address as name. Without a second part
     * it returns null.
     */
    fun getGroupMembers(members: String): ArrayList<Mesibo.UserProfile>? {

        if(TextUtils.isEmpty(members)) return null;

        val v = members.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (v.size >= 2) {
            val gr = v[1].split("\\,".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val glist = ArrayList<Mesibo.UserProfile>();
            for (n in gr.indices) {
                var up = Mesibo.getUserProfile(gr[n], 0);
                if (null == up) up = Mesibo.createUserProfile(gr[n], 0, gr[n]);
                glist.add(up!!);
            }
            return glist;
        }

        return null;
    }

    /**
     * The default argument reads the connection status at call time; statuses other than the four
     * handled are ignored.
     */
    fun checkStatusToken(status:Int = Mesibo.getConnectionStatus()){
        when(status){
            // Sign-out and authentication failure both ask the user about obtaining a new token.
            Mesibo.STATUS_SIGNOUT -> {
                Log.d(TAG, "STATUS_SIGNOUT")
                DialogQuestionUseHere.showDialogQuestionNewToken()
            }
            Mesibo.STATUS_AUTHFAIL -> {
                Log.d(TAG, "STATUS_AUTHFAIL")
                DialogQuestionUseHere.showDialogQuestionNewToken()
            }
            Mesibo.STATUS_STOPPED -> {
                Log.d(TAG, "STATUS_STOPPED")
                // A stopped connection is restarted without checking the result.
                Mesibo.start()
            }
            Mesibo.STATUS_ONLINE -> {
                Log.d(TAG, "STATUS_ONLINE")
                MainApplication.syncSystem()
            }
        }
    }
}
