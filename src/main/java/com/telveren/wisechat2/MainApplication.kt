/*
 * Sets up the app-wide Mesibo messaging and calling stack and exposes static helpers that read
 * stored records through AppDatabase. The instance field is filled when Android constructs the
 * Application, so any companion helper that calls applicationContext() depends on that happening
 * first. onCreate starts App Center analytics and crash reporting, registers this object as the
 * Mesibo restart listener, initialises Mesibo and calls, then adjusts the shared MesiboUI
 * configuration. The companion decides whether contact and group sync is due from the stored
 * configuration and mobile settings rows. It also fetches a new Mesibo token, saves it and
 * restarts Mesibo from the network callback.
 */
package com.telveren.wisechat2

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import com.telveren.wisechat2.dao.AppDatabase
import com.telveren.wisechat2.entities.MobileDevice
import com.telveren.wisechat2.entities.TokenResponse
import com.telveren.wisechat2.entities.UIDToken
import com.telveren.wisechat2.entities.User
import com.telveren.wisechat2.service.RetrofitInitializer
import com.telveren.wisechat2.ui.MainActivity
import com.mesibo.api.Mesibo
import com.mesibo.calls.MesiboCall
import com.mesibo.mediapicker.MediaPicker
import com.mesibo.messaging.MesiboUI
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Mesibo calls Mesibo_onRestart on this object once onCreate has registered it with
 * setRestartListener.
 */
class MainApplication : Application(), Mesibo.RestartListener {
    init {
        // The init block runs at construction, before onCreate. Until then instance is null and
        // applicationContext() throws from the !! operator.
        instance = this
    }

    companion object {
        const val TAG = "MainApplication"
        private var instance: MainApplication? = null

        fun applicationContext() : Context {
            return instance!!.applicationContext
        }
        fun getUser(): User? {
            // Returns null when getDatabase returns null, otherwise whatever one() on the DAO
            // returns.
            return applicationContext().let { AppDatabase.getDatabase(it)?.userDao()?.one() }
        }
        fun getToken(): TokenResponse? {
            return applicationContext().let { AppDatabase.getDatabase(it)?.tokenResponseDao()?.one() }
        }
        /**
         * Returns without doing anything unless both the configuration and mobile settings rows
         * exist and no Mesibo call is in progress. The sync itself runs in a GlobalScope
         * coroutine, so the caller returns before it finishes.
         */
        fun syncSystem(force: Boolean = false) {
            val database = AppDatabase.getDatabase(applicationContext())
            val w = database?.wiseConfigurationDao()?.one()
            val mob = database?.settingsMobileDao()?.one()

            if (mob == null || w == null)
                return

            val mesiboCall = MesiboCall.getInstance()
            if (mesiboCall.isCallInProgress)
                return

            // syncMobile is in seconds: a value of 300 gives 300000 ms. diff is taken at call
            // time, not when the coroutine runs.
            val millis = TimeUnit.SECONDS.toMillis(mob.syncMobile)
            val diff = (System.currentTimeMillis() - w.lastUpdateContacts)

            GlobalScope.launch {
                // A zero timestamp takes this branch first and syncs with true, whatever force is.
                if (w.lastUpdateContacts == 0L) {
                    MesiboConfig.syncContacts(true)
                    MesiboConfig.syncGroups(true)
                    return@launch
                }

                // Sync again once the configured interval has elapsed
                if (diff > millis || force) {
                    // Example: with millis at 300000 and 400000 ms since the last update, both
                    // syncs run with false. At 200000 ms they run only when force is true.
                    MesiboConfig.syncContacts(false)
                    MesiboConfig.syncGroups(false)
                    return@launch
                }
            }
        }
        /**
         * Returns early if the stored userKey is null or empty. The request is enqueued, so this
         * returns before the response arrives, and the database writes and Mesibo restart happen
         * later in onResponse.
         */
        suspend fun updateMesiboToken() {
            val context = applicationContext()
            val database = AppDatabase.getDatabase(context)!!
            try {
                val user = database.userDao().one()!!
                if (TextUtils.isEmpty(user.userKey)) {
                    return
                }

                // May be null; then the callback saves only the user row.
                val configuration =
                        database.wiseConfigurationDao().one()

                val packageName = applicationContext().packageName
                RetrofitInitializer.messagingService()
                        .getUIDToken(user.userKey!!, packageName)
                        .enqueue(object : Callback<UIDToken> {
                            override fun onResponse(
                                    call: Call<UIDToken>,
                                    response: Response<UIDToken>
                            ) {
                                if (response.isSuccessful) {
                                    // The token is stored on the user and the rows are written
                                    // before Mesibo.reset and startMesibo run.
                                    user.mesiboToken = response.body()?.token!!
                                    database.userDao().insert(user)
                                    if (configuration != null) {
                                        configuration.lastUpdateMesiboToken = System.currentTimeMillis()
                                        database
                                                .wiseConfigurationDao()
                                                .insert(configuration)
                                    }
                                    Mesibo.reset()
                                    MesiboConfig.startMesibo(applicationContext(), false)
                                }
                            }

                            override fun onFailure(call: Call<UIDToken>, t: Throwable) {
                            }
                        })
            } catch (exp: Exception) {
                // This only catches failures before enqueue, such as a missing user row. Code in
                // the callback runs later, outside this try.
                Log.d(TAG, exp.message)
            }
        }
        /**
         * Sends the current device description. Only a successful response with an existing
         * configuration row records lastUpdateMobileDevice; failures leave it unchanged.
         */
        private fun updateMobileDevice() {
            try {
                val mobileDevice = MobileDevice.getMobileDevice()
                val database = AppDatabase.getDatabase(applicationContext())!!
                val configuration =
                        database.wiseConfigurationDao().one()

                RetrofitInitializer.mobileDeviceService()
                        .save (mobileDevice)
                        .enqueue(object : Callback<String> {
                            override fun onResponse(
                                    call: Call<String>,
                                    response: Response<String>
                            ) {
                                if (response.isSuccessful && configuration != null) {
                                    configuration.lastUpdateMobileDevice =
                                            System.currentTimeMillis()

                                    database
                                            .wiseConfigurationDao()
                                            .insert(configuration)
                                }
                            }

                            override fun onFailure(call: Call<String>, t: Throwable) {

                            }
                        })
            } catch (exp: Exception) {

            }
        }

        fun getRestartIntent(): String {
            return "com.telveren.wisechat.restart"
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppCenter.start(this, getString(R.string.APP_CENTER_KEY),
                Analytics::class.java, Crashes::class.java)

        Mesibo.setRestartListener(this)

        MesiboConfig.initMesibo(applicationContext, false)

        MesiboCall.getInstance().init(this);

        // The shared config object is edited in place and assigned back. MediaPicker then takes
        // its toolbar colour from it so both use the same colour.
        val config = MesiboUI.mConfig

        config.mToolbarColor = Color.parseColor("#239f85")
        config.mStatusbarColor = Color.parseColor("#00574B")
        config.mUserListStatusColor = Color.parseColor("#239f85")
        config.noNetworkIndicationTitle = "sem conexão"
        config.connectingIndicationTitle = "procurando conexão"
        config.offlineIndicationTitle = "não conectado"
        config.onlineIndicationTitle = ""
        config.userOnlineIndicationTitle = "online"
        config.emptyUserListMessage = "Nenhuma conversa"
        config.messageListTitle = "Mensagens"
        config.selectContactTitle = "Contatos"
        config.selectGroupContactsTitle = "Novo Grupo"
        config.forwardTitle = "Compartilhar com"
        config.enableSearch = true;
        config.enableForward = true;
        config.createGroupTitle = null
        MesiboUI.mConfig = config

        MediaPicker.setToolbarColor(config.mToolbarColor)
    }

    override fun Mesibo_onRestart() {
        Log.d(TAG, "OnRestart")
        // Runs when Mesibo requests a restart and opens MainActivity with the flag set to true.
        MainActivity.newInstance(this, true)
    }
}
