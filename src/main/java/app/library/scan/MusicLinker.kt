/*
 * Merges music rows that have no content URI into artist and album rows that carry MediaStore ids.
 * linkAll walks every such music row, joined to its current artist and album, and passes each one
 * to linkMusic. linkMusic first looks for an artist with ms_artist_id >= 0 and the same name. If
 * it finds one, it repoints the music to it, copies the old artist's names onto it, and deletes
 * the old artist once nothing refers to it. It then does the same for the album, matching on album
 * title and artist name.
 */
package app.library.scan

import android.content.ContentValues

import androidx.compose.runtime.internal.StabilityInferred

import app.database.BaseDatabase

import app.util.NetworkUtils

@StabilityInferred(parameters = 0)
class MusicLinker(val db: BaseDatabase) {
    /** Link musics to albums and artists */
    fun linkAll() {
        // The inner joins drop music rows whose artist or album row is missing. Ordering by _id
        // gives a stable walk order.
        val sql = ("SELECT musics._id,musics.artist_id,artists.artist,"
                + "musics.album_id,albums.album FROM musics INNER JOIN "
                + "artists ON artists._id = musics.artist_id INNER JOIN "
                + "albums ON albums._id = musics.album_id "
                + "WHERE musics.music_content_uri IS NULL ORDER BY musics._id;")
        val cur = db.rawQuery(sql)
        val idPos = cur.getColumnIndexOrThrow("_id")
        val artistPos = cur.getColumnIndexOrThrow("artist")
        val artistIdPos = cur.getColumnIndexOrThrow("artist_id")
        val albumPos = cur.getColumnIndexOrThrow("album")
        val albumIdPos = cur.getColumnIndexOrThrow("album_id")

        // An exception on any row leaves the loop. The cursor is still closed below, because
        // closeCursor comes after the catch.
        try {
            var id: Long
            var artistId: Long
            var artist: String
            var albumId: Long
            var album: String?
            cur.moveToFirst()
            while (!(cur.isAfterLast)) {
                id = cur.getLong(idPos)
                artistId = cur.getLong(artistIdPos)
                artist = cur.getString(artistPos)
                albumId = cur.getLong(albumIdPos)
                album = cur.getString(albumPos)

                linkMusic(id, artistId, artist, albumId)
                cur.moveToNext()
            }
        } catch (e: Exception) {
            // a failing row ends the linking
        }
        NetworkUtils.closeCursor(cur, TAG)
    }

    /** Assign music to album/artist */
    fun linkMusic(
        id: Long,
        artistId: Long,
        artist: String,
        albumId: Long,
    ) {
        var cursor = db.queryTable(
            "artists", arrayOf("_id"), "ms_artist_id >= 0 AND artist = ?",
            arrayOf(artist), null, null)
        // When several artists share the name, the first row returned wins. A value of -1 means no
        // artist with a MediaStore id has this name.
        var matchedArtistId: Long = if (cursor.moveToFirst()) cursor.getLong(0) else -1
        NetworkUtils.closeCursor(cursor, TAG)
        if (matchedArtistId >= 0) {
            val values = ContentValues()
            values.put("artist_id", matchedArtistId)
            db.updateRows("musics", values, "_id = ?", id.toString())
            // the matched artist takes over the names of the old artist
            values.clear()
            // This reads the old artist by artistId. If that row is gone, values stay empty and
            // the update below receives an empty set.
            cursor = db.queryTable(
                "artists", null, "_id = ?",
                arrayOf(artistId.toString()), null, null)
            if (cursor.moveToFirst()) {
                values.put("artist", cursor.getString(cursor.getColumnIndexOrThrow("artist")))
                values.put("artist_reading", cursor.getString(cursor.getColumnIndexOrThrow("artist_reading")))
                values.put("sort_key", cursor.getString(cursor.getColumnIndexOrThrow("sort_key")))
            }
            NetworkUtils.closeCursor(cursor, TAG)
            db.updateRows(
                "artists", values, "_id = ?", matchedArtistId.toString())
            // This counts music rows still on the old artist. For example, after music 10 moves
            // from artist 3 to artist 7, artist 3 is deleted only if no other music row and no
            // album row points at it.
            cursor = db.queryTable(
                "musics", arrayOf("COUNT(*)"), "artist_id = ?",
                arrayOf(artistId.toString()), null, null)
            val exists: Boolean =
                if (cursor.moveToFirst()) {
                    cursor.getInt(0) > 0
                } else {
                    false
                }
            NetworkUtils.closeCursor(cursor, TAG)
            // An artist still named by an album row is kept, as the album step below joins on it.
            if (!exists && !db.exists("albums", "artist_id = ?", artistId))
                db.deleteRows(
                    "artists", "_id = ?", artistId.toString())
        }
        var album: String? = null
        var albumArtist: String? = null
        // albumId is a Long, so concatenating it into the SQL gives a plain number. If the album's
        // artist row is missing, the join returns nothing, album and albumArtist stay null, and
        // the album match is skipped.
        cursor = db.rawQuery(
            "SELECT albums.album,artists.artist FROM albums"
                + " INNER JOIN artists ON artists._id = albums.artist_id"
                + " WHERE albums._id = " + albumId + ";")
        if (cursor.moveToFirst()) {
            album = cursor.getString(cursor.getColumnIndexOrThrow("album"))
            albumArtist = cursor.getString(cursor.getColumnIndexOrThrow("artist"))
        }
        NetworkUtils.closeCursor(cursor, TAG)
        var matchedAlbumId: Long = -1
        if (album != null && albumArtist != null) {
            cursor = db.rawQuery(
                "SELECT albums._id FROM albums INNER JOIN artists"
                    + " ON artists._id = albums.artist_id WHERE ms_album_id >= 0 "
                    + " AND album = ? AND artist = ?;",
                album, albumArtist)
            // As with artists, the first album row that has a MediaStore id, the same title and
            // the same artist name is taken.
            matchedAlbumId = if (cursor.moveToFirst()) cursor.getLong(0) else -1
            NetworkUtils.closeCursor(cursor, TAG)
        }
        if (matchedAlbumId >= 0) {
            val values = ContentValues()
            values.put("album_id", matchedAlbumId)
            db.updateRows("musics", values, "_id = ?", id.toString())
            // the matched album takes over the data of the old album
            values.clear()
            // This copies the title, reading, sort key, artist_id and both image fields from the
            // old album onto the matched one, so the matched row shows the old album's data.
            cursor = db.queryTable(
                "albums", null, "_id = ?",
                arrayOf(albumId.toString()), null, null)

            if (cursor.moveToFirst()) {
                values.put("album", cursor.getString(cursor.getColumnIndexOrThrow("album")))
                values.put("album_reading", cursor.getString(cursor.getColumnIndexOrThrow("album_reading")))
                values.put("sort_key", cursor.getString(cursor.getColumnIndexOrThrow("sort_key")))
                values.put("artist_id", cursor.getString(cursor.getColumnIndexOrThrow("artist_id")))
                values.put("image_url", cursor.getString(cursor.getColumnIndexOrThrow("image_url")))
                values.put("image_content_uri", cursor.getString(cursor.getColumnIndexOrThrow("image_content_uri")))
                cursor.getString(cursor.getColumnIndexOrThrow("image_content_uri"))
            }
            NetworkUtils.closeCursor(cursor, TAG)
            db.updateRows("albums", values, "_id = ?", matchedAlbumId.toString())
            cursor = db.queryTable(
                "musics", arrayOf("COUNT(*)"), "album_id = ?",
                arrayOf(albumId.toString()), null, null)
            val exists: Boolean =
                if (cursor.moveToFirst()) {
                    cursor.getInt(0) > 0
                } else {
                    false
                }
            NetworkUtils.closeCursor(cursor, TAG)
            // Unlike artists, an album is deleted as soon as no music row points at it. No other
            // table is checked here.
            if (!exists)
                db.deleteRows(
                    "albums", "_id = ?", albumId.toString())
        }
    }

    companion object {
        private val TAG = MusicLinker::class.simpleName
    }
}
