/*
 * Reads every artist from the local music database through ArtistTable with a null filter. It
 * returns either AdapterItem objects or a raw cursor.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import android.database.Cursor
import com.ixvano.android.dhits.data.AdapterItem
import app.database.ArtistTable
import app.database.MusicDatabase

class LibraryArtistRepository(private val context: Context) {
    private val mSelectionDB: MusicDatabase = MusicDatabase.getInstance(context)

    fun getArtists(): List<AdapterItem> {
        // filterIsInstance drops any element that is not an AdapterItem.
        return ArtistTable().getArtists(mSelectionDB, null).filterIsInstance<AdapterItem>()
    }

    fun getArtistsCursor(): Cursor {
        return ArtistTable().queryArtists(mSelectionDB, null)
    }
}
