/*
 * Forwards login credentials to LoginFlow.requestToken, keeping no state in the view model.
 */
package com.telveren.wisechat2.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import com.telveren.wisechat2.LoginFlow

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    fun requestToken(context: Context, userName:String, password:String){
        // Passes the caller's context, not the held application.
        LoginFlow.requestToken(context, userName, password)
    }
}
