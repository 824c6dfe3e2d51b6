/*
 * Runs after each download flow ends and first leaves the foreground. When the download's info has
 * lastMarker set, it clears active and calls onFinished on every registered callback. It then
 * stops the service if nothing is pending.
 */
package com.ixvano.android.dhits.service

import app.download.CloudRightsDownloader
import app.util.Logger

suspend fun CloudRightsDownloadService.executeErrorHandler(targetDownload: CloudRightsDownloader) {
    Logger.e()
    stopForeground(true)
    targetDownload.currentInfo.let { retval ->
        if (retval.lastMarker) {
            active = false
            synchronized(broadcastLock) {
                try {
                    val cnt = callbacks.beginBroadcast()
                    for (i in 0..<cnt) {
                        callbacks.getBroadcastItem(i).onFinished()
                    }
                } catch (e: Exception) {
                    Logger.e()
                } finally {
                    // finishBroadcast sits in finally so the broadcast is closed even if a
                    // callback throws.
                    try {
                        callbacks.finishBroadcast()
                    } catch (e: Exception) {
                        Logger.e()
                    }
                }
            }
        }
    }
    if (queues.pendingQueue.isEmpty()) {
        stopIfIdle()
    }
}
