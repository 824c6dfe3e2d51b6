package com.ixvano.android.dhits.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.events.StatusDownloadEvent
import org.greenrobot.eventbus.EventBus

/**
 * Receives the program download broadcasts of app.download.DownloadManager and hands each on to
 * the screens as a StatusDownloadEvent, in the codes the program page's setDownloadState reads:
 * 0 idle (paused), 2 downloading, 3 complete, or the status the service replied with.
 */
class DownloadBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val programId = intent.getLongExtra("program_id", 0L)
        val event = when (intent.action) {
            "com.ixvano.android.dhits.DOWNLOAD_STATUS" ->
                StatusDownloadEvent(programId, intent.getIntExtra("status", 0), intent.getIntExtra("progress", 0))
            "com.ixvano.android.dhits.DOWNLOAD_PROGRESS" ->
                StatusDownloadEvent(programId, 2, intent.getIntExtra("progress", 0))
            "com.ixvano.android.dhits.DOWNLOAD_COMPLETE" -> StatusDownloadEvent(programId, 3, 0)
            "com.ixvano.android.dhits.DOWNLOAD_PAUSE" -> StatusDownloadEvent(programId, 0, 0)
            else -> return
        }
        EventBus.getDefault().post(event)
    }
}
