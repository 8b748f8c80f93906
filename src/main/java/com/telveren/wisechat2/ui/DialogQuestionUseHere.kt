/*
 * Hosts a non-cancelable alert in its own activity so the alert can be raised from a non-activity
 * context, asking whether to keep using the account here after it connected from another device.
 * The companion flag IsOpen is set in onCreate and cleared in onDestroy or by a button.
 * showDialogQuestionNewToken skips launching while the flag is true, so a dialog that is already
 * open is not stacked again.
 */
package com.telveren.wisechat2.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.util.Log
import com.telveren.wisechat2.MainApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/*
* this activity is here for callback buttons
* */
class DialogQuestionUseHere : Activity() {
    private val TAG = "DialogQuestionUseHere"

    companion object {
        const val DIALOG_QUESTION_NEW_TOKEN = "DIALOGQUESTIONNEWTOKEN"
        var IsOpen = false
        fun showDialogQuestionNewToken(context: Context = MainApplication.applicationContext()) {
            if (!IsOpen) {
                val intent = Intent(context, DialogQuestionUseHere::class.java)
                // NEW_TASK is needed because the default context is the application context, not
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra(DIALOG_QUESTION_NEW_TOKEN, true)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IsOpen = true
        dialogQuestionNewToken()
    }

    override fun onDestroy() {
        IsOpen = false
        super.onDestroy()
    }


    private fun dialogQuestionNewToken() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Você foi desconectado")
        builder.setMessage("Esta conta se conectou de um dispositivo diferente.")
        builder.setCancelable(false)
        builder.setPositiveButton("Usar aqui") { _, _ ->
            Log.d(TAG, "dialog positive")
            // GlobalScope keeps the token update running after finish destroys this activity.
            GlobalScope.launch {
                MainApplication.updateMesiboToken()
            }
            Handler().postDelayed({
                IsOpen = false
                intent.putExtra(DIALOG_QUESTION_NEW_TOKEN, false)
            }, 2000)
            finish()
        }
        builder.setNegativeButton("Cancelar") { _, _ ->
            Log.d(TAG, "dialog negative")
            IsOpen = false
            intent.putExtra(DIALOG_QUESTION_NEW_TOKEN, false)
            // finishAffinity closes this activity and the activities below it in the task that
            // share its affinity, not only the dialog.
            finishAffinity()
        }
        builder.create().show()
    }
}
