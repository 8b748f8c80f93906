/*
 * Fetches a remote file for Mesibo into a local path with one blocking copy and reports the
 * outcome back. Upload requests are declined by returning false.
 */
package com.telveren.wisechat2

import com.mesibo.api.Mesibo
import org.apache.commons.io.FileUtils
import java.io.File
import java.net.URL

class MesiboFileTransferHelper : Mesibo.FileTransferHandler {

    // Downloads only: the backend has no upload call
    override fun Mesibo_onStartFileTransfer(file: Mesibo.FileInfo): Boolean {
        if (file.mode != Mesibo.FileInfo.MODE_DOWNLOAD) {
            return false
        }
        val status = try {
            FileUtils.copyURLToFile(URL(file.url), File(file.path))
            Mesibo.FileInfo.STATUS_SUCCESS
        } catch (e: Exception) {
            Mesibo.FileInfo.STATUS_FAILED
        }
        // Progress is always set to 100, whether the copy worked or failed, so only the status
        // tells the two apart; returning true says the transfer was taken on.
        Mesibo.updateFileTransferProgress(file, 100, status)
        return true
    }
}
