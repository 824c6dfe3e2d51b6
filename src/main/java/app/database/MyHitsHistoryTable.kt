/*
 * Defines the my_hits_history_terms table, with rows keyed by user_id and year_month that hold the
 * newest history date and a notification flag. historyAsJson turns the current user's latest
 * months into a JSONArray. createTable drops any existing table first, so calling it resets the
 * stored history.
 */
package app.database

import android.database.sqlite.SQLiteDatabase

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * マイヒッツ履歴テーブルクラス.<br>
 *
 */
class MyHitsHistoryTable : Table() {
    override val tableName: String get() {
        return MyHitsHistoryTable.tableName
    }

    /**
     * マイヒッツ履歴テーブルの作成
     * @param db DBオブジェクト
     */
    fun createTable(db: SQLiteDatabase?) {
        //存在していたら破棄
        db?.execSQL("DROP TABLE IF EXISTS $tableName")
        db?.execSQL(
            "CREATE TABLE $tableName(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "user_id INTEGER, " +
                    "year_month TEXT," +
                    "newest_history_date TEXT," +
                    "notification_flag INTEGER" +
                    ");"
        )
        //user_idのインデックス
        db?.execSQL("CREATE INDEX ${tableName}_user_id ON $tableName(user_id);")
        //year_monthのインデックス
        db?.execSQL("CREATE INDEX ${tableName}_year_month ON $tableName(year_month);")
    }

    /**
     * マイヒッツ履歴情報JSON文字列の生成.
     *
     * @param db データベースオブジェクト
     * @return JSONArray
     */
    @Synchronized
    fun historyAsJson(db: MusicDatabase): JSONArray {
        val result = JSONArray()
        try {
            // year_month is TEXT, so DESC sorts it as strings, and the LIMIT 3 added below keeps
            // at most three months.
            val select =
                "SELECT * FROM $tableName" + " WHERE user_id = " + getUserId(db.context) +
                        " ORDER BY year_month DESC"
            val rows = db.queryRows("$select LIMIT 3")
            if (rows.isEmpty()) {
                return result
            }
            for (row in rows) {
                // Null rows are skipped, so the array can hold fewer entries than the query
                // returned.
                if (row == null) {
                    continue
                }
                val json = JSONObject()
                // org.json's put removes the key when the value is null, so a NULL column is left
                // out of that object.
                json.put("yearMonth", row["year_month"])
                json.put("newestHistoryDate", row["newest_history_date"])
                json.put("notificationFlag", row["notification_flag"])
                result.put(json)
            }
        } catch (j: JSONException) {
            // 失敗時はそれまでに生成した結果を返す
        }
        // If a JSONException occurs, the objects added before it are still returned.
        return result
    }

    companion object {
        const val tableName = "my_hits_history_terms"
    }
}
