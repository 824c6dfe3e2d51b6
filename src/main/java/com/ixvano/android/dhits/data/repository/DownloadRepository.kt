/*
 * Asks DownloadService to cancel every running download by sending a cancel-all action through
 * startService. Unlike the cloud-rights repository, this does not catch IllegalStateException.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import android.content.Intent
import com.ixvano.android.dhits.service.DownloadService

/**
 * ダウンロードに関するリポジトリ
 *
 */
class DownloadRepository(private val context: Context) {

    /**
     * 実行中のダウンロードをすべてキャンセルする
     *
     */
    fun stopIfDownload() {
        val intent = Intent(context, DownloadService::class.java)
        intent.action = "com.ixvano.android.dhits.player.intent.action.CANCEL_DOWNLOAD_ALL"
        context.startService(intent)
    }
}
