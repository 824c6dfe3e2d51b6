/*
 * Reads one album's tracks from the local MusicDatabase as adapter items. Each method passes
 * MusicTable.queryMusicItems an extra condition, starting with AND, plus an ORDER BY clause.
 * Tracks are sorted by disc number, then track number, then the music column, so multi-disc albums
 * list disc by disc.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context

import app.database.MusicDatabase
import app.database.MusicTable

import com.ixvano.android.dhits.data.AdapterItem


class LibraryAlbumMusicRepository(private val context: Context) {

    private val mSelectionDB = MusicDatabase.getInstance(context)

    fun getMusicsByAlbumId(albumId: Long): List<AdapterItem> {
        val tableMusic = MusicTable()
        return (
            MusicTable.queryMusicItems(
                mSelectionDB,
                " AND albums._id = " + albumId,
                " ORDER BY musics.disc_number ,musics.track_number ,musics.music"
            )
        ).toList()
    }

    /**
     * Same as by album alone, but also limited to tracks whose artist_id matches, for albums that
     * mix artists.
     */
    fun getMusicsByAlbumIdArtistId(albumId: Long, artistId: Long): List<AdapterItem> {
        val tableMusic = MusicTable()
        return (
            MusicTable.queryMusicItems(
                mSelectionDB,
                " AND albums._id = " + albumId +
                        " AND musics.artist_id = " + artistId,
                " ORDER BY musics.disc_number ,musics.track_number ,musics.music"
            )
        ).toList()
    }
}
