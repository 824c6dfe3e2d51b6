/*
 * Reads an artist's tracks from the local music database through MusicTable, either as AdapterItem
 * objects or as a cursor ordered by musics_sort_key. Both methods pass the same fragment, which
 * begins with AND.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import android.database.Cursor
import com.ixvano.android.dhits.data.AdapterItem
import app.database.MusicDatabase
import app.database.MusicTable

class LibraryArtistMusicsRepository(private val context: Context) {
    private val mSelectionDB: MusicDatabase = MusicDatabase.getInstance(context)

    fun getMusicsByArtistId(artistId: Long): List<AdapterItem> {
        return MusicTable().getMusics(mSelectionDB, " AND artists._id = $artistId")
    }

    fun getMusicsCursorByArtistId(artistId: Long): Cursor {
        return MusicTable().getMusicsCursor(mSelectionDB, " AND artists._id = $artistId", " ORDER BY musics_sort_key")
    }
}
