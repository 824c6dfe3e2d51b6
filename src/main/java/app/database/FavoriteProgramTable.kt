/*
 * Stores one JSON document of favorite programs per user in favorite_program, with the user taken
 * from getUserId on the database context. saveFavoriteProgram serializes the object and updates
 * the user's row when one exists, otherwise inserts it. loadFavoriteProgram parses the stored json
 * back. deleteFavoriteProgram removes the user's rows.
 */
package app.database

import android.content.ContentValues
import org.json.JSONException
import org.json.JSONObject

/**
 * お気に入り番組情報テーブルに対する操作。
 */
internal class FavoriteProgramTable : Table() {

    // column names
    val userId: String get() = "user_id"
    val json: String get() = "json"
    val updateDate: String get() = "update_date"

    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${userId} INTEGER, " +
            "${json} TEXT, " +
            "${updateDate} INTEGER);"
    override val tableName = "favorite_program"
    override val updateDateColumn = "update_date"

    /**
     * Favorite program delete.
     */
    fun deleteFavoriteProgram(db: BaseDatabase) {
        db.deleteRows("favorite_program", "user_id = ?", getUserId(db.context).toString())
    }

    /**
     * Retrieve favorite program information.
     *
     * @return Favorite program information retrieved. If none exist, return null.
     */
    fun loadFavoriteProgram(db: MusicDatabase): JSONObject? {
        val selection = "user_id = ?"
        val selectionArgs = getUserId(db.context).toString()
        val cursor = db.queryTable("favorite_program", null, selection, arrayOf(selectionArgs), null, null)
        val rows = BaseDatabase.toRowList(cursor)
        var json: JSONObject? = null
        for (row in rows) {
            try {
                // When several rows match, the last parsable one wins; a row with a null json
                // column resets the result to null.
                json = row?.get("json")?.let { JSONObject(it) }
            } catch (e: JSONException) {
                // an unparsable row keeps the previous value
            }
        }
        return json
    }

    /**
     * Favorite program save.
     *
     * @param contentValue Content value to write.
     */
    fun saveFavoriteProgram(db: BaseDatabase, contentValue: JSONObject) {
        val userId = getUserId(db.context).toLong()

        val values = ContentValues()
        values.put("user_id", userId)
        values.put("json", contentValue.toString())

        // Updating when a row exists keeps one row per user.
        if (hasRecord(db, "user_id = ?", userId.toString())) {
            db.updateRows("favorite_program", values, "user_id = ?", userId.toString())
        } else {
            db.insertRow("favorite_program", values)
        }
    }
}
