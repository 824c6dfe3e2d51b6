/*
 * Builds SQL filter fragments that select an artist's albums from the local music database. Only
 * albums with at least one track that has a content URI, a displayed my_hits row for the current
 * user, or a cloud_rights row for that user are kept. Both public methods wrap a shared album-id
 * subquery and add its closing parenthesis themselves. The list variant returns AdapterItem
 * objects, while the cursor variant also accepts albums whose own artist_id matches.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import android.database.Cursor
import com.ixvano.android.dhits.data.AdapterItem
import app.database.AlbumTable
import app.database.MusicDatabase
import app.database.Table

class LibraryArtistAlbumsRepository(private val context: Context) {
    private val mSelectionDB: MusicDatabase = MusicDatabase.getInstance(context)

    fun findAlbumByArtistId(artistId: Long): List<AdapterItem> {
        // The artist condition lands inside the subquery's WHERE clause, and the appended " ) "
        // closes the subquery. So for artistId 7, an album qualifies only through tracks with
        // musics.artist_id = 7.
        val where = " AND albums._id IN " + wherePlaylistContainMusic() + " AND musics.artist_id = $artistId"
        return AlbumTable().getAlbums(mSelectionDB, "$where ) ").filterIsInstance<AdapterItem>()
    }

    fun findAlbumCursorByArtistId(artistId: Long): Cursor {
        // The extra opening parenthesis groups the OR. The " ) " in this expression closes the
        // subquery, and the one added on the next line closes the group.
        val where = " AND (albums.artist_id=$artistId" + " OR albums._id IN " + wherePlaylistContainMusic() +
            " AND musics.artist_id = $artistId" + " ) "
        return AlbumTable().queryAlbums(mSelectionDB, "$where ) ")
    }

    // 端末内・マイヒット・クラウド権利のいずれかを持つ楽曲のアルバムIDを抽出するサブクエリ(閉じ括弧は呼び出し側で付与)
    private fun wherePlaylistContainMusic(): String {
        val join = StringBuilder(
            " ( "
        ).append(" SELECT musics.album_id")
            .append(" FROM musics").append(
                " LEFT OUTER JOIN my_hits"
            ).append(" ON musics._id = my_hits.music_id")
            .append(" AND my_hits.user_id = ${Table.getUserId(mSelectionDB.context)}")
            .append(" AND my_hits.display_flag = 1")
            .append(" LEFT OUTER JOIN cloud_rights")
            .append(" ON musics._id = cloud_rights.music_id")
            .append(" AND cloud_rights.user_id = ${Table.getUserId(mSelectionDB.context)}")
        // Because the display_flag and user_id conditions sit in the ON clauses, a non-null joined
        // user_id means a matching row exists rather than the outer join's empty side.
        val where = StringBuilder(" WHERE (").append("musics.music_content_uri IS NOT NULL")
            .append(" OR my_hits.user_id IS NOT NULL")
            .append(" OR cloud_rights.user_id IS NOT NULL").append(" ) ")
        return join.toString() + where.toString()
    }
}
