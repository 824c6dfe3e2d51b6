/*
 * Keeps favorite artists per user in favorite_artists, with rows identified by the pair user_id
 * and artist_id. upsertArtist flattens an Artist into ContentValues, turning null text fields into
 * empty strings, then updates the matching row for the current user or inserts a new one.
 * removeFavoriteArtist deletes the current user's row for one artist. The column-name properties
 * feed createTable, while the write code uses literal names that must stay in step with them.
 */
package app.database

import android.content.ContentValues
import com.ixvano.android.dhits.data.outline.Artist

/**
 * お気に入りアーティストテーブルに対する操作。
 */
internal class FavoriteArtistTable : Table() {

    // column names
    val userId: String get() = "user_id"
    val artistId: String get() = "artist_id"
    val artistNameColumn: String get() = "artist_name"
    val favoriteCountColumn: String get() = "favorite_count"
    val isArtistFavoriteColumn: String get() = "is_artist_favorite"
    val profileColumn: String get() = "profile"
    val imageUrlColumn: String get() = "image_url"
    val registeredDate: String get() = "registered_date"
    val recommendReasonColumn: String get() = "recommend_reason"
    val isArtistFollowColumn: String get() = "is_artist_follow"

    /**
     * _id is the only key, so a single row per user and artist depends on upsertArtist checking
     * for a match before inserting.
     */
    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${userId} INTEGER, " +
            "${artistId} INTEGER, " +
            "${artistNameColumn} TEXT, " +
            "${favoriteCountColumn} INTEGER, " +
            "${isArtistFavoriteColumn} INTEGER, " +
            "${profileColumn} TEXT, " +
            "${imageUrlColumn} TEXT, " +
            "${registeredDate} INTEGER, " +
            "${recommendReasonColumn} TEXT, " +
            "${isArtistFollowColumn} INTEGER);"
    override val tableName = "favorite_artists"

    companion object {
        /**
         * お気に入りアーティストを削除する。
         *
         * @param artistId 削除するお気に入りのアーティストID。
         */
        fun removeFavoriteArtist(db: MusicDatabase, artistId: Long) {
            val whereClause = "user_id = ? AND artist_id = ?"
            // Bind order matters: the user id fills the first ? and the artist id the second.
            db.deleteRows("favorite_artists", whereClause, getUserId(db.context).toString(),
                    artistId.toString())
        }
    }

    /**
     * お気に入りのアーティストの情報を書き込む。
     *
     * @param artist 書き込むお気に入りアーティストの情報。
     */
    fun upsertArtist(db: MusicDatabase, artist: Artist?) {
        // A null artist writes nothing.
        if (artist == null) return
        val artistId = artist.artistId
        val artistName = artist.artistName ?: ""
        val favoriteCount = artist.favoriteCount
        val isArtistFavorite = artist.artistFavoriteFlag
        val profile: String = artist.profile ?: ""
        val imageUrl: String = artist.imageUrl ?: ""
        val recommendReason: String = artist.recommendReason ?: ""
        val isArtistFollow = artist.artistFollowFlag
        val userId = getUserId(db.context)
        val values = ContentValues()
        values.let {
            it.put("user_id", userId)
            it.put("artist_id", artistId)
            it.put("artist_name", artistName)
            it.put("favorite_count", favoriteCount)
            it.put("is_artist_favorite", isArtistFavorite)
            it.put("profile", profile)
            it.put("image_url", imageUrl)
            it.put("recommend_reason", recommendReason)
            it.put("is_artist_follow", isArtistFollow)
        }
        // A matching row for this user and artist is updated rather than duplicated.
        if (hasRecord(db, "user_id = ? AND artist_id = ?", userId.toString(), artistId.toString())) {
            updateWithTimestamp(db, values, "user_id = ? AND artist_id = ?", userId.toString(), artistId.toString())
        } else {
            // registered_date is set only on insert, so later upserts keep the original
            // registration time.
            values.put("registered_date", System.currentTimeMillis())
            db.insertRow("favorite_artists", values)
        }
    }
}
