/*
 * Binds to SyncService once. On connecting, it starts the service in the foreground with the
 * stored intent unless a scan is running, then unbinds itself.
 */
package com.ixvano.android.dhits.library

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException

/**
 * サービスへの接続管理クラス。
 *
 * @property context コンテキスト
 */
class SyncServiceConnection(val context: Context, private val intent: Intent) : ServiceConnection {

    /**
     * サービスへの接続開始。<br />
     * {@inheritDoc}
     *
     * @param name　サービス名
     * @param service サービスのバインダー
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder) {

        // The cast works only when the service runs in the same process and returns its
        // LocalBinder.
        val localBinder = service as SyncService.LocalBinder
        try {
            if (!localBinder.service.scanning) {
                localBinder.startForegroundNotification(intent)
            }
        } catch (e: RemoteException) {
        } finally {
            // Unbinds in every case, even when the foreground start throws, so each connection is
            // used once.
            context.unbindService(this)
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onServiceDisconnected(name: ComponentName) {}
}
