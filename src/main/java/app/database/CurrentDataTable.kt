package app.database

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Table interface for current data operations.
 */
internal class CurrentDataTable : Table() {

    // Callers reach these through an instance as well.
    fun queryAll(wpsdb: ContentProviderDb): Cursor = Companion.queryAll(wpsdb)
    fun updatePlayerStatus(db: ContentProviderDb, status: Int, title: String?, artist: String?) = Companion.updatePlayerStatus(db, status, title, artist)
    fun setContractStatus(db: ContentProviderDb, status: Int) = Companion.setContractStatus(db, status)

    override val tableName: String = "current_data"
    override val updateDateColumn: String = "update_date"

    companion object {

        /** Content provider authority. */
        const val AUTHORITY = "com.ixvano.android.dhits.provider"

        /** Uri for current_data */
        private val CURRENT_DATA_URI: Uri = Uri.parse("content://" + AUTHORITY +
                "/" + "content_provider" + "/" + "current_data")

         /** Uri for CURRENT_DATA_INTEGRITY */
         private val CURRENT_DATA_INTEGRITY: Uri = Uri.parse("content://" + AUTHORITY +
                 "/" + "content_provider" + "/" + "current_data_integrity")

        /** MIME type of CURRENT_DATA_URI */
        const val CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/current_data"

        /**
         * Returns all rows of the current data table.
         *
         * @param wpsdb db.contentProviderDb
         * @return Cursor over the current data rows.
         */
        fun queryAll(wpsdb: ContentProviderDb): Cursor {
            // The column list is fixed, so music_title and artist_name, which updatePlayerStatus
            // writes, are not returned.
            val sql = "SELECT  service_id ,app_name ,package_name ,version_code ,license_agree ,boot_count" +
                    " ,player_controllable" + " ,contract_status" + " ,player_status" + " ,update_date" +
                    " FROM current_data"
            // The returned cursor is left open for the caller to close.
            return wpsdb.query(sql)
        }

        /**
         * Player controllable update.
         *
         * @param db           [ContentProviderDb]
         * @param status       Status(number.)
         */
        fun updatePlayerStatus(db: ContentProviderDb, status: Int, title: String?, artist: String?) {
            //  再生状態によって、PlayerStatusを更新する
            val controllable = when(status) {
                // Statuses 1 through 5 make the player controllable. Any other value, including 0
                // and negatives, does not.
                1, 2, 3, 4, 5 -> 1
                else          -> 0
            }
            val cv = ContentValues().apply {
                put("player_status", status)
                put("player_controllable", controllable)
                //  再生楽曲が無い状態の場合、タイトル・アーティストともにnullを設定しない
                put("music_title", title ?: "")
                put("artist_name", artist ?: "")
            }
            // A null where clause updates every row of current_data.
            db.updateRows("current_data", cv, null)
        }

        /**
         * Contract status update.
         *
         * @param db           [ContentProviderDb]
         * @param status        Contract status
         */
        fun setContractStatus(db: ContentProviderDb, status: Int) {
            val cv = ContentValues()
            cv.let {
                it.put("contract_status", status)
            }
            // As above, contract_status is set on every row.
            db.updateRows("current_data",cv,null)
        }
    }
}
