/*
 * Drains the executor's pending queue one download at a time. Each download may set currentTask
 * and active from its info, and its flow is then collected to completion, so executeErrorHandler
 * runs before the next poll.
 */
package com.ixvano.android.dhits.service

import app.util.Logger
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion

suspend fun CloudRightsDownloadService.executeCoroutine(executor: CloudRightsDownloadService.DownloadExecutor) {
    while (executor.pendingQueue.isNotEmpty()) {
        (executor.pendingQueue.poll())?.let { targetDownload ->
            Logger.e()
            targetDownload.currentInfo.let { info ->
                if (!info.marker) {
                    currentTask = targetDownload
                }
                if (info.statusMarker) {
                    active = true
                }
            }
            // collect() suspends until the flow ends, so downloads in this loop run one after
            // another.
            targetDownload.getDownloadFlow()
                .onCompletion {
                    executeErrorHandler(targetDownload)
                }
                .collect()
        }
    }
}
