/*
 * Reads all tracks from the local music database with a null filter, as a list from MusicTable or
 * as a cursor.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import android.database.Cursor
import com.ixvano.android.dhits.data.AdapterItem
import app.database.MusicDatabase
import app.database.MusicTable

class LibraryMusicRepository(private val context: Context) {
    private val mSelectionDB: MusicDatabase = MusicDatabase.getInstance(context)

    fun getMusics(): List<AdapterItem> {
        return MusicTable().getMusics(mSelectionDB, null)
    }

    fun getMusicsCursor(): Cursor {
        // Only the cursor variant passes an explicit ORDER BY on musics_sort_key. The list variant
        // passes none here.
        return MusicTable().getMusicsCursor(mSelectionDB, null, " ORDER BY musics_sort_key")
    }
}
