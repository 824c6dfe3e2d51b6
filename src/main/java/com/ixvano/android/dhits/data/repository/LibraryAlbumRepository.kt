/*
 * Reads the local album list from MusicDatabase, either as a raw Cursor or as adapter items. Both
 * pass a null argument to AlbumTable.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import android.database.Cursor

import app.database.AlbumTable
import app.database.MusicDatabase

import com.ixvano.android.dhits.data.AdapterItem


class LibraryAlbumRepository(private val context: Context) {

    private val mSelectionDB = MusicDatabase.getInstance(context)

    /**
     * The Cursor is returned open; closing it is the caller's job.
     */
    fun getAlbumsCursor(): Cursor {
        val tableAlbum = AlbumTable()
        return AlbumTable.queryAlbums(mSelectionDB, null)
    }

    /**
     * Any element that is not an AdapterItem is dropped from the result.
     */
    fun getAllAlbums(): List<AdapterItem> {
        val tableAlbum = AlbumTable()
        return (
            AlbumTable.getAlbums(mSelectionDB, null)
        ).filterIsInstance<AdapterItem>()
    }
}
