/*
 * Writes home important feed entries from a JSON array into home_important, keyed by user and
 * feedId. For each entry it asks whether a row for the current user and feed exists. Existing rows
 * get only their json replaced. New ones are inserted with user, feed id, type and json. Any
 * exception ends the loop, and entries written before it remain stored.
 */
package app.database

import android.content.ContentValues
import org.json.JSONArray

/**
 * Table interface for the home important operation.
 */
internal class HomeImportantTable : Table() {

    // column names
    val userId: String get() = "user_id"
    val feedId: String get() = "feed_id"
    val type: String get() = "type"
    val json: String get() = "json"
    val updateDate: String get() = "update_date"

    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${userId} INTEGER, " +
            "${feedId} INTEGER, " +
            "${type} INTEGER, " +
            "${json} TEXT, " +
            "${updateDate} INTEGER);"

    override val tableName: String = "home_important"
    override val updateDateColumn: String = "update_date"

    companion object {
        fun saveHomeImportant(
            homeTable: HomeImportantTable,
            db: MusicDatabase,
            informationArray: JSONArray?,
            type: Int
        ) {
            val userId = Table.getUserId(db.context)
            try {
                informationArray?.let {
                    // A null or empty array writes nothing.
                    if (informationArray.length() > 0) {
                        for (i in 0 until it.length()) {
                            // getJSONObject and getLong("feedId") throw JSONException for a
                            // non-object element or a missing feedId, which ends processing of the
                            // rest.
                            val jsonObject = it.getJSONObject(i)
                            val exists = db.exists(
                                "home_important", "user_id=? AND feed_id=?",
                                userId.toString(),
                                jsonObject.getLong("feedId").toString()
                            )

                            if (exists) {
                                //  重複データの場合は、最新データで更新する
                                val values = ContentValues()
                                // Only json is replaced, so type keeps its inserted value: a feed
                                // saved with type 1 and later saved with type 2 stays 1.
                                values.put("json", jsonObject.toString())
                                db.updateRows(
                                    "home_important", values, "user_id=? AND feed_id=?",
                                    userId.toString(),
                                    jsonObject.getLong("feedId").toString()
                                )
                            } else {
                                //  非重複データの場合は、DBへ新規登録
                                val values = ContentValues()
                                values.put("user_id", userId)
                                values.put("feed_id", jsonObject.getLong("feedId"))
                                values.put("type", type)
                                values.put("json", jsonObject.toString())
                                // The returned id is not checked, so a failed insert does not stop
                                // the remaining entries.
                                db.insertRow("home_important", values)
                            }
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // entries after a failing one are not saved
            }
        }

    }
}
