package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.db.SyncLauncher

/** Requests a library sync by running the media scanner via [SyncLauncher]. */
class SyncLibraryRepository(private val context: Context) {

    /**
     * Passes the media-scanner action string to SyncLauncher with this repository's context.
     */
    fun syncLibrary() {
        SyncLauncher.startSync(
            context,
            "com.ixvano.android.dhits.library.intent.action.ACTION_RUN_MEDIA_SCANNER"
        )
    }
}
