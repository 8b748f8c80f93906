package com.telveren.wisechat2.fcm

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v4.app.JobIntentService
import android.widget.Toast

class MesiboJobIntentService : JobIntentService() {

    /**
     * Bound to the main thread, where the service is created; toasts posted here leave the work
     * thread.
     */
    internal val mHandler = Handler()

    override fun onHandleWork(intent: Intent) {
        // We have received work to do.  The system or framework is already
        // holding a wake lock for us at this point, so we can just go.
        val extras = intent.extras
        try {
            // Missing extras throw here; that and any listener failure are caught and the work
            // dropped.
            MesiboRegistrationIntentService.sendMessageToListener(extras!!, true)
        }catch(e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    internal fun toast(text: CharSequence) {
        mHandler.post(object : Runnable {
            override fun run() {
                Toast.makeText(this@MesiboJobIntentService, text, Toast.LENGTH_SHORT).show()
            }
        })
    }

    companion object {
        internal val JOB_ID = 1000

        internal fun enqueueWork(context: Context, work: Intent) {
            try {
                enqueueWork(context, MesiboJobIntentService::class.java, JOB_ID, work)
            }
            catch(e:Exception) {}
        }
    }
}
