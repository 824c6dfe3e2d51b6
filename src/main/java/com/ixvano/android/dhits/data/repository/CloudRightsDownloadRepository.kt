/*
 * Drives the cloud-rights download service through intents that name its class directly. Callers
 * can bind and unbind a ServiceConnection, start the service for a single download, for a multiple
 * download or for start-up, and stop it. Every start request goes through startServiceOrFail, so
 * callers get a Boolean instead of an exception. unbindService expects a connection that was
 * earlier passed to bindService, because Android rejects unregistered connections.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import com.ixvano.android.dhits.download.DownloadInfo

/**
 * ダウンロードに関するリポジトリ
 *
 */
@Suppress("Detekt.TooGenericExceptionCaught")
class CloudRightsDownloadRepository(private val context: Context) {

    private companion object {
        // Named by class name, as DhitsApplication names the services, so this repository does
        // not load the service's classes.
        const val SERVICE_CLASS = "com.ixvano.android.dhits.service.CloudRightsDownloadService"
    }

    /**
     * サービスをバインドする
     */
    fun bindService(serviceConnection: ServiceConnection) {
        val intent = Intent().setClassName(context, SERVICE_CLASS)
        intent.setAction("com.ixvano.android.dhits.rights.CloudRightsDownloadService.BIND")
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while this binding
        // exists. It uses the BIND action, which is different from the download actions below.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * ダウンロードを開始する
     *
     * @param downloadInfo ダウンロード情報
     * @return 開始されたらtrue、そうでなければfalse
     */
    fun startDownload(
        downloadInfo: DownloadInfo?,
    ): Boolean {
        val intent = Intent().setClassName(context, SERVICE_CLASS)
        intent.setAction("com.ixvano.android.dhits.download.intent.action.DOWNLOAD_START")
        // This uses the same DOWNLOAD_START action as startMultipleDownload, so the two requests
        // differ only in the extra they carry. A null downloadInfo is still put under
        // download_info.
        intent.putExtra(
            "download_info",
            downloadInfo
        )
        return startServiceOrFail(intent)
    }

    /**
     * ミュージックの複数ダウンロードを開始する
     *
     * @return 開始されたらtrue、そうでなければfalse
     */
    fun startMultipleDownload(): Boolean {
        val intent = Intent().setClassName(context, SERVICE_CLASS)
        intent.setAction("com.ixvano.android.dhits.download.intent.action.DOWNLOAD_START")
        intent.putExtra(
            "multiple_download_info",
            true
        )
        return startServiceOrFail(intent)
    }

    /**
     * ダウンロードサービスを起動する
     */
    fun startService(): Boolean {
        // Here the action is given to the constructor and the class name is set afterwards. The
        // resulting intent has the same shape as in the other methods.
        val intent = Intent("com.ixvano.android.dhits.download.intent.action.START_UP")
        intent.setClassName(context, SERVICE_CLASS)
        return startServiceOrFail(intent)
    }

    /**
     * ダウンロードサービスを停止する
     */
    fun stopService() {
        val intent = Intent().setClassName(context, SERVICE_CLASS)
        // Stopping matches on the component only, so no action is needed.
        context.stopService(intent)
    }

    /**
     * サービスのバインドを解除する
     *
     * @param serviceConnection conn
     */
    fun unbindService(serviceConnection: ServiceConnection) {
        context.unbindService(serviceConnection)
    }

    // 安全にサービスを開始するための処理
    @Suppress("SwallowedException")
    private fun startServiceOrFail(intent: Intent): Boolean {
        // Only an IllegalStateException gives false, for example when Android refuses a start
        // while the app is in the background. Any other exception still propagates to the caller.
        var startOk = false
        try {
            context.startService(intent)
            startOk = true
        } catch (e: IllegalStateException) {
            startOk = false
        }
        return startOk
    }
}
