/*
 * Keeps the current user's my_hits_history_terms rows in step with history term data. It reads the
 * table as JSON, upserts one row per year_month, and records a month's newest history date. Every
 * read and write locks this instance's single MyHitsHistoryTable, so threads sharing one
 * repository don't interleave, though separate repository instances hold separate locks. Rows are
 * identified by year_month together with the user id from Table.getUserId.
 */
package com.ixvano.android.dhits.data.repository

import android.content.ContentValues
import android.content.Context
import com.ixvano.android.dhits.data.model.HistoryDetailItem
import com.ixvano.android.dhits.data.model.HistoryTermItem
import app.database.MusicDatabase
import app.database.MyHitsHistoryTable
import app.database.Table
import org.json.JSONArray

class MyHitsHistoryTermsRepository(
    private val context: Context
    ) {
    private val mSelectionDB: MusicDatabase = MusicDatabase.getInstance(context)

    private val table = MyHitsHistoryTable()

    fun getMyHitsHistoryTerms(): JSONArray {
        return synchronized(table) {
            table.historyAsJson(mSelectionDB)
        }
    }

    /**
     * マイヒスト再生履歴テーブルにデータを追加・更新する.
     *
     * @param historyTermItems MyHitsHistoryTermテーブル格納用データ.
     */
    fun saveMyHitsHistoryTermsTable(historyTermItems: List<HistoryTermItem>) {
        for (historyTerm in historyTermItems) {
            val table: Table = this.table
            // Items without a yearMonth are skipped, and the rest of the list is still processed.
            val yearMonth = historyTerm.yearMonth ?: continue
            // Any mNotificationFlag other than 1 is stored as 0.
            val notificationFlag: Boolean = historyTerm.mNotificationFlag == 1

            // The lock is taken per item, so other callers can run between items. The existence
            // check and the write for one item still happen together under the lock.
            synchronized(table) {
                val userId = Table.getUserId(mSelectionDB.context)
                val cv = ContentValues()
                cv.put("year_month", yearMonth)
                cv.put("notification_flag", if (notificationFlag) 1 else 0)

                // レコードの存在を確認
                val recordExist = mSelectionDB.exists("my_hits_history_terms"
                    , "year_month = ? AND user_id = ?"
                    , yearMonth, userId.toString())

                // user_id is written only on insert, because an update already matches rows by
                // user_id.
                if (recordExist) {
                    // 更新
                    table.updateWithTimestamp(mSelectionDB, cv, "year_month = ? AND user_id = ?"
                        , yearMonth, userId.toString())
                } else {
                    // insert
                    cv.put("user_id", userId)
                    table.insertWithTimestamp(mSelectionDB, cv)
                }
            }
        }
    }

    /**
     * マイヒスト再生履歴期間テーブルのnewest_history_date更新処理
     * 再生履歴詳細リストの先頭の日付をnewest_history_dateに設定し、通知フラグを0にする
     */
    fun updateMyHitsHistoryDetailTable(historyDetailItems: List<HistoryDetailItem>, yearMonth : String?) {
        // 先頭の再生日を取得
        if(historyDetailItems.isNotEmpty() && yearMonth != null) {
            // Reached only with a non-empty list and a non-null yearMonth; otherwise the method
            // does nothing.
            val table: Table = this.table
            // Only the first item's mHistoryDate is used, and a null date is stored as NULL.
            val historyDate: String? = historyDetailItems[0].mHistoryDate

            // マイヒスト再生履歴期間テーブルの更新を行う(newest_history_dateにhistory_date挿入)
            synchronized(table) {
                val cv = ContentValues()
                cv.put("newest_history_date", historyDate)
                cv.put("notification_flag", 0)

                // This only updates an existing row for the month and user. Rows are created by
                // saveMyHitsHistoryTermsTable.
                table.updateWithTimestamp(mSelectionDB, cv, "year_month = ? AND user_id = ?"
                    , yearMonth, Table.getUserId(mSelectionDB.context).toString())
            }

        }
    }
}
