/*
 * Looks up one album image URI from the local music history table, taking the first row under a
 * given ordering, and returns an empty string when no URI is found.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.database.MusicDatabase
import app.database.MusicHistoryTable

class PlayHistoryRepository(private val context: Context){

    /**
     * One database instance is fetched per repository and reused by both queries.
     */
    private val mSelectionDB = MusicDatabase.getInstance(context)


    fun getRecentlyMusicImageUri(): String {
        val uri = MusicHistoryTable().findFirstAlbumImageUri(
            mSelectionDB,
            "play_history.update_date DESC " // 再生日降順
        )
        return uri ?: ""
    }

    fun getFrequentlyImageUri(): String {
        val uri = MusicHistoryTable().findFirstAlbumImageUri(
            mSelectionDB,
            "play_history.play_count DESC, play_history.update_date DESC " // 再生数降順、次点で再生日降順
        )
        return uri ?: ""
    }
}
