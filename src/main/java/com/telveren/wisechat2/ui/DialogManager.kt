/*
 * Builds and shows simple dialogs: an error alert whose Ok button does nothing beyond closing it,
 * and a welcome-back question whose positive button logs in with the given stored token. It also
 * builds an indeterminate progress dialog that it returns unshown, so the caller must show and
 * dismiss it.
 */
package com.telveren.wisechat2.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.telveren.wisechat2.LoginFlow
import com.telveren.wisechat2.entities.TokenShared

object DialogManager {


    fun error(currentActivity: Context?, title: String, body: String) {
        // currentActivity!! throws if null is passed, so callers must supply a context.
        val builder = android.support.v7.app.AlertDialog.Builder(currentActivity!!)
        builder.setTitle(title)
        builder.setMessage(body)
        builder.setPositiveButton("Ok")
        { _, _ -> }
        builder.create().show()
    }

    fun questionChangeUser(activity: Activity, tokenShared: TokenShared) {
        val message = "Continuar conectado como " + tokenShared.Key.name + " ?"
        val builder = android.support.v7.app.AlertDialog.Builder(activity)
        builder.setTitle("Bem-vindo de volta")
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton("Sim") { _, _ ->
            LoginFlow.login(activity, tokenShared)
        }
        // The negative button only dismisses the dialog and leaves the user on the current screen.
        builder.setNegativeButton("Não, entrar com outra conta") { _, _ ->
        }
        builder.create().show()
    }

    fun getProgressDialog(c: Context, message: String): ProgressDialog {
        val pDialog = ProgressDialog(c)
        pDialog.isIndeterminate = true
        pDialog.setMessage(message)
        return pDialog
    }
}
