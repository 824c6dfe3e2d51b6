/*
 * Keeps the favorite video program list for each user as a single JSON document in
 * favorite_video_program. The save path serializes the JSONObject and overwrites the user's
 * existing row or inserts a first one. The load path reads the user's rows through
 * BaseDatabase.toRowList and parses the json column. The delete path clears all of the user's
 * rows.
 */
package app.database

import android.content.ContentValues
import org.json.JSONException
import org.json.JSONObject

/**
 * ディカライブ動画・コラボ動画・予約動画のお気に入り情報に対する操作。
 */
internal class FavoriteVideoProgramTable : Table() {

    // column names
    val userId: String get() = "user_id"
    val json: String get() = "json"
    val updateDate: String get() = "update_date"

    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${userId} INTEGER, " +
            "${json} TEXT, " +
            "${updateDate} INTEGER);"

    override val tableName = "favorite_video_program"
    override val updateDateColumn = "update_date"

    /**
     * Favorite video program delete.
     */
    fun deleteFavoriteVideoProgram(db: BaseDatabase) {
        // Only the current user's rows are removed; other users' data stays.
        db.deleteRows("favorite_video_program", "user_id = ?", getUserId(db.context).toString())
    }

    /**
     * Retrieve favorite video program information.
     *
     * @return Favorite program information retrieved. If none exist, return null.
     */
    fun loadFavoriteVideoProgram(db: MusicDatabase): JSONObject? {
        val selection = "user_id = ?"
        val selectionArgs = getUserId(db.context).toString()
        val cursor = db.queryTable("favorite_video_program", null, selection, arrayOf(selectionArgs), null, null)
        val rows = BaseDatabase.toRowList(cursor)
        var json: JSONObject? = null
        for (row in rows) {
            try {
                // Rows are read in cursor order, so with several matches the last parsable json
                // wins, and a null json yields null.
                json = row?.get("json")?.let { JSONObject(it) }
            } catch (e: JSONException) {
                // an unparsable row keeps the previous value
            }
        }
        return json
    }

    /**
     * Favorite video program save.
     *
     * @param contentValue Content value to write.
     */
    fun saveFavoriteVideoProgram(db: BaseDatabase, contentValue: JSONObject) {
        val userId = getUserId(db.context).toLong()

        val values = ContentValues()
        values.put("user_id", userId)
        values.put("json", contentValue.toString())

        // The row check keeps a single row per user, so loading normally finds at most one.
        if (hasRecord(db, "user_id = ?", userId.toString())) {
            db.updateRows("favorite_video_program", values, "user_id = ?", userId.toString())
        } else {
            db.insertRow("favorite_video_program", values)
        }
    }
}
