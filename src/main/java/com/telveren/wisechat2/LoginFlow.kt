/*
 * Signs a user in to the chat app in a chain of asynchronous Retrofit calls. requestToken posts
 * the credentials and checks the reply with tokenValidation, login stores the token, user fetches
 * and saves the account details, and createdMesiboToken obtains the messaging token, starts Mesibo
 * and opens the main activity. One ProgressDialog is passed along the chain and dismissed when the
 * chain ends or fails. On most failure paths showErrorAuthentication shows a dialog, and the user,
 * token and configuration tables are emptied so no half-finished session stays stored.
 */
package com.telveren.wisechat2

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.telveren.wisechat2.dao.AppDatabase
import com.telveren.wisechat2.entities.MobileDevice
import com.telveren.wisechat2.entities.TokenResponse
import com.telveren.wisechat2.entities.TokenShared
import com.telveren.wisechat2.entities.UIDToken
import com.telveren.wisechat2.entities.User
import com.telveren.wisechat2.entities.WiseConfiguration
import com.telveren.wisechat2.service.RetrofitInitializer
import com.telveren.wisechat2.ui.DialogManager
import com.telveren.wisechat2.ui.UIManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mesibo.api.Mesibo
import com.microsoft.appcenter.AppCenter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.UUID

object LoginFlow {

    const val TAG = "LoginFlow"

        /**
         * Stores the token and continues with user(). The context is cast to Activity, so any
         * other Context throws ClassCastException here. A dialog is created when none is given so
         * later steps always have one to dismiss.
         */
        fun login(context: Context, token: TokenResponse, progressDialog: ProgressDialog? = null) {
            val database = AppDatabase.getDatabase(context)
            // The safe calls mean a null database skips the insert, but the flow still continues
            // to user().
            database?.tokenResponseDao()?.insert(token)
            if (progressDialog == null) {
                val dialog = DialogManager.getProgressDialog(context, "Carregando")
                dialog.show()
                user(context as Activity, dialog)
             } else {
                user(context as Activity, progressDialog)
            }
        }

        /**
         * Changes tokenShared.Key in place. If a token is already stored, its id is reused, so the
         * new token and the stored one share an id. Otherwise the new token gets a fresh random
         * UUID.
         */
        fun login(activity: android.app.Activity,  tokenShared: TokenShared) {
            val token = MainApplication.getToken()
            if(token == null) {
                tokenShared.Key.id = UUID.randomUUID().toString();
                login(activity, tokenShared.Key)
            } else {
                tokenShared.Key.id = token.id
                login(activity, tokenShared.Key)
            }
        }

        /**
         * Shows the dialog before enqueuing. The request sends the grant type "password", the
         * credentials and the device serial. The outcome arrives only in the callbacks below,
         * after this method has returned.
         */
        fun requestToken(context: Context, userName: String, password: String) {
            Log.d(TAG, "requestToken init")
            val progressDialog = DialogManager.getProgressDialog(context, "Carregando")
            progressDialog.show()
            val call = RetrofitInitializer.tokenService().token("password",userName, password, MobileDevice.getSerial())
            call.enqueue(object : Callback<TokenResponse> {
                override fun onResponse(call: Call<TokenResponse>, response: Response<TokenResponse>) {
                    if(response.isSuccessful) {
                        Log.d(TAG, "requestToken onResponse ${response.isSuccessful}")
                        // A successful reply with no body dismisses the dialog without showing any
                        // message.
                        response.body()?.let {
                            // tokenValidation shows its own error dialog when it returns false, so
                            // only the progress dialog is dismissed here.
                            if (tokenValidation(context, it)) {
                                // A new random id is set before the token is handed to login for
                                // storage.
                                it.id = UUID.randomUUID().toString()
                                login(context, it, progressDialog)
                            } else {
                                progressDialog.dismiss()
                            }
                        } ?: progressDialog.dismiss()
                    } else {
                        // Reads the error body as a TokenResponse so tokenValidation can turn its
                        // errorDescription into a message. The result is ignored and the dialog is
                        // closed. If the error body is null or fails to parse, the !! throws and
                        // the catch shows the generic message. A parsed body that passes
                        // validation closes the dialog with no message.
                        try {
                            val type = object : TypeToken<TokenResponse>() { }.type
                            val response = Gson().fromJson<TokenResponse>(response.errorBody()!!.charStream(), type)!!
                            tokenValidation(context, response)
                            progressDialog.dismiss()
                        } catch (t: Exception) {
                            showErrorAuthentication(context, progressDialog)
                        }
                    }
                }
                // Transport failures such as no connection end up here, with the default message.
                override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                    Log.d(TAG, "requestToken onFailure")
                    showErrorAuthentication(context, progressDialog)
                }
            })
        }

    /**
     * Needs MainApplication.getUser() to be non-null when called; otherwise the !! throws, and the
     * catch shows an error and clears the tables. Requests a UID token for the user's key and this
     * app's package name.
     */
    internal fun createdMesiboToken(context: Context, progressDialog: ProgressDialog) {
        val database = AppDatabase.getDatabase(context)!!
        Log.d(TAG, "createdMesiboToken init")
        try {
            val user = MainApplication.getUser()!!
            val packageName = context.packageName
            RetrofitInitializer.messagingService()
                .getUIDToken(user.userKey, packageName)
                .enqueue(object : Callback<UIDToken> {
                    override fun onFailure(call: Call<UIDToken>, t: Throwable) {
                        Log.d(TAG, "createdMesiboToken onFailure")
                        database.userDao().deleteAll()
                        database.tokenResponseDao().deleteAll()
                        database.wiseConfigurationDao().deleteAll()
                        showErrorAuthentication(context, progressDialog, t.message)
                    }

                    override fun onResponse(
                        call: Call<UIDToken>,
                        response: Response<UIDToken>
                    ) {
                        Log.d(TAG, "createdMesiboToken onResponse ${response.isSuccessful}")
                        if (response.isSuccessful) {
                            // The messaging token is stored on the user, and the user row is
                            // inserted again with it.
                            user.mesiboToken = response.body()?.token!!
                            database.userDao().insert(user)
                            // Creates a new configuration row with a random id, 0, and the current
                            // time in both timestamp fields.
                            database.wiseConfigurationDao().insert(
                                WiseConfiguration(
                                    UUID.randomUUID().toString(),
                                    0,
                                    System.currentTimeMillis(),
                                    System.currentTimeMillis()
                                )
                            )
                            // Mesibo is reset before MesiboConfig.startMesibo runs, so the start
                            // uses the user that now holds the new token.
                            Mesibo.reset()
                            MesiboConfig.startMesibo(context, true)
                            UIManager.launchMainActivity(context, true)
                            progressDialog.dismiss()
                            // The main activity is launched first, and only then is the login
                            // screen finished, if the context is an Activity.
                            if (context is Activity) {
                                context.finish()
                            }
                        } else {
                            database.userDao().deleteAll()
                            database.tokenResponseDao().deleteAll()
                            database.wiseConfigurationDao().deleteAll()
                            showErrorAuthentication(context, progressDialog)
                        }
                    }
                })
        } catch (t: Exception) {
            showErrorAuthentication(context, progressDialog)
            database.userDao().deleteAll()
            database.tokenResponseDao().deleteAll()
            database.wiseConfigurationDao().deleteAll()
        }
    }

        /**
         * Saves the device described by MobileDevice.getMobileDevice() and continues with
         * createdMesiboToken on success. A non-successful reply clears only the user and token
         * tables. The catch clears the tables but neither shows a message nor dismisses the
         * dialog.
         */
        private fun mobileDevice(context: Context, progressDialog: ProgressDialog) {
            Log.d(TAG, "mobileDevice init ")
            val database = AppDatabase.getDatabase(context)!!
            try {
                RetrofitInitializer.mobileDeviceService().save(MobileDevice.getMobileDevice())
                    .enqueue(object : Callback<String> {
                        override fun onFailure(call: Call<String>, t: Throwable) {
                            Log.d(TAG, "mobileDevice onFailure ")
                            database.userDao().deleteAll()
                            database.tokenResponseDao().deleteAll()
                            database.wiseConfigurationDao().deleteAll()
                            showErrorAuthentication(context, progressDialog, t.message)
                        }

                        override fun onResponse(
                            call: Call<String>,
                            response: Response<String>
                        ) {
                            Log.d(TAG, "mobileDevice onResponse ${response.isSuccessful}")
                            if (response.isSuccessful) {
                                createdMesiboToken(context, progressDialog)
                            } else {
                                database.userDao().deleteAll()
                                database.tokenResponseDao().deleteAll()
                                showErrorAuthentication(context, progressDialog)
                            }
                        }
                    })
            } catch (t: Exception) {
                database.userDao().deleteAll()
                database.tokenResponseDao().deleteAll()
                database.wiseConfigurationDao().deleteAll()
            }
        }

        private fun user(context: Context, progressDialog: ProgressDialog) {
            Log.d(TAG, "user init")
            val database = AppDatabase.getDatabase(context)!!
            val details = RetrofitInitializer.userService().getDetails()
            // Mesibo.getInstance() is called before the details request is enqueued.
            Mesibo.getInstance()
            details.enqueue(object: Callback<User> {
                override fun onFailure(call: Call<User>, t: Throwable) {
                    Log.d(TAG, "user onFailure")
                    showErrorAuthentication(context, progressDialog, t.message)
                    database.userDao().deleteAll()
                    database.tokenResponseDao().deleteAll()
                    database.wiseConfigurationDao().deleteAll()
                }

                override fun onResponse(call: Call<User>, response: Response<User>) {
                    if(response.isSuccessful) {
                        Log.d(TAG, "user onResponse ${response.isSuccessful}")
                        response.body()?.let {
                            // Because let is inline, this return leaves onResponse itself. The
                            // user is therefore not saved and createdMesiboToken is not called.
                            if (!it.companyHasChat) {
                                showErrorAuthentication(context, progressDialog, "Usuário não possuí acesso ao chat.")
                                database.userDao().deleteAll()
                                database.tokenResponseDao().deleteAll()
                                database.wiseConfigurationDao().deleteAll()
                                return
                            }
                            // The order matters: the user is saved, the AppCenter user id is set,
                            // and settingsMobile is stored only when present. Only then does
                            // createdMesiboToken run, and it needs MainApplication.getUser() to be
                            // non-null.
                            database.userDao().insert(it)
                            AppCenter.setUserId(it.userKey)
                            if(it.settingsMobile != null)
                                database.settingsMobileDao().insert(it.settingsMobile!!)

                            createdMesiboToken(context, progressDialog)

                        } ?:  let {
                            showErrorAuthentication(context, progressDialog)
                            database.userDao().deleteAll()
                            database.tokenResponseDao().deleteAll()
                            database.wiseConfigurationDao().deleteAll()
                        }
                    } else {
                        showErrorAuthentication(context, progressDialog)
                        database.userDao().deleteAll()
                        database.tokenResponseDao().deleteAll()
                        database.wiseConfigurationDao().deleteAll()

                    }
                }
            })
        }


    /**
     * Returns false and shows an error dialog only when error and errorDescription are set and
     * name is null. Any other combination, such as a normal token with name set, returns true
     * without any UI.
     */
    internal fun tokenValidation(context: Context, tokenResponse: TokenResponse): Boolean {
        var message = ""
        if(tokenResponse.error != null && tokenResponse.name == null && tokenResponse.errorDescription != null) {
            // Since name is null at this point, TextUtils.isEmpty(name) holds. This branch is
            // therefore taken whenever the outer check passes.
            if (
                TextUtils.isEmpty(tokenResponse.error) ||
                TextUtils.isEmpty(tokenResponse.name) ||
                TextUtils.isEmpty(tokenResponse.errorDescription)
            ) {
                // Matches the server's English errorDescription exactly and case-sensitively, and
                // maps it to a Portuguese message. For example, "Blocked user." gives the
                // blocked-user text, while an unlisted text such as "Other." falls to the generic
                // invalid user or password message.
                message = if(tokenResponse.errorDescription != null) {
                    if(tokenResponse.errorDescription == "network") {
                        "Verifique sua internet"
                    } else {
                        if(tokenResponse.errorDescription == "You can not authenticate the user.") {
                            "Não é possível autenticar o usuário."
                        } else {
                            if(tokenResponse.errorDescription == "User name invalid.") {
                                "Usuário ou senha inválido."
                            } else if(tokenResponse.errorDescription == "The user name or password is incorrect.This is your last attempt before being blocked.") {
                                "Usuário ou senha inválido.\nEsta é sua última tentativa antes de ser bloqueado."
                            } else if(tokenResponse.errorDescription == "Blocked user.") {
                                "Usuário bloqueado.\nPor favor, entre em contato com a equipe de suporte."
                            } else if(tokenResponse.errorDescription == "The user name or password is incorrect.") {
                                "Usuário ou senha inválido."
                            } else if(tokenResponse.errorDescription == "The user or the company is not active.") {
                                "Usuário ou a empresa não está ativo."
                            } else if(tokenResponse.errorDescription == "User does not have web access.") {
                                "Usuário não possui acesso Web."
                            } else if(tokenResponse.errorDescription == "User does not have mobile access.") {
                                "Usuário não possui acesso Mobile."
                            } else {
                                "Usuário ou senha inválido."
                            }
                        }
                    }
                } else {
                    "Usuário ou senha inválido."
                }
                DialogManager.error(context, "Falha na autenticação", message)
                return false
            }
        }

        return true
    }

    /**
     * Shows the default Portuguese message when message is null, then dismisses the progress
     * dialog so the screen is no longer blocked.
     */
    fun showErrorAuthentication(context: Context, progressDialog: ProgressDialog, message: String? = null) {
        DialogManager.error(context, "Falha na autenticação", message ?: "Não é possível autenticar o usuário.")
        progressDialog.dismiss()
    }
}
