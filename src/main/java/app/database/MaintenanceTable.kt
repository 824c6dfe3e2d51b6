/*
 * Stores announcement entries in the "maintenance" table and reads them back as list items. save
 * inserts or updates one entry keyed by feed_id and marks it read when it counts as already seen.
 * loadAll returns the non-null rows, newest open_date first, each wrapped in an AdapterItem of
 * type 502 under the key "maintenance". The instance methods forward to the companion. The column
 * getters build createTable's schema, but save and loadAll write literal column names that must
 * stay in step with them.
 */
package app.database

import android.content.ContentValues
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Maintenance

/**
 * お知らせテーブル.
 */
@Suppress("TooManyFunctions")
class MaintenanceTable : Table() {

    // Callers reach these through an instance as well.
    fun save(db: MusicDatabase, datum: Maintenance, now: Long, openDate: Int) = Companion.save(db, datum, now, openDate)
    fun loadAll(dataBase: MusicDatabase): ArrayList<AdapterItem> = Companion.loadAll(dataBase)

    // column names
    val feedId: String get() = "feed_id"
    val openDate: String get() = "open_date"
    val title: String get() = "title"
    val text: String get() = "text"
    val linkName: String get() = "link_name"
    val linkUrl: String get() = "link_url"
    val linkImageUrl: String get() = "link_image_url"
    val readFlag: String get() = "read_flag"
    val updateDate: String get() = "update_date"

    /**
     * read_flag defaults to 0, so a row inserted without the flag is unread; _id is separate from
     * feed_id, which save uses as the lookup key.
     */
    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${feedId} INTEGER, " +
            "${openDate} INTEGER, " +
            "${title} TEXT, " +
            "${text} TEXT, " +
            "${linkName} TEXT, " +
            "${linkUrl} TEXT, " +
            "${linkImageUrl} TEXT, " +
            "${readFlag} INTEGER DEFAULT 0, " +
            "${updateDate} INTEGER);"
    val table: String = "maintenance"
    override val updateDateColumn: String = "update_date"

    /**
     * テーブル名を取得する.
     *
     * @return テーブル名
     */
    override val tableName: String get() = table

    /**
     * 更新日カラム名を取得する.
     *
     * @return 更新日カラム名
     */
    override val updateColumn: String get() = updateDateColumn

    companion object {
        /**
         * アイテムを取得する.
         *
         * @param dataBase データベース
         * @return お知らせアイテム
         */
        fun loadAll(dataBase: MusicDatabase): ArrayList<AdapterItem> {
            val items = ArrayList<AdapterItem>()
            val collection = dataBase.queryRows("SELECT * FROM maintenance ORDER BY open_date DESC")
            // An empty result still gives an empty list rather than null.
            if (collection.isEmpty()) {
                return items
            }
            for (data in collection) {
                if (data == null) continue
                val maintenance = Maintenance(data)
                val item = AdapterItem(502)
                item.put("maintenance", maintenance)
                items.add(item)
            }
            return items
        }

        /**
         * お知らせ情報を格納する.
         *
         * @param db データベース
         * @param datum アイテム
         * @param now 現在の日付
         * @param openDate 0 の場合は初回として既読扱いにする
         */
        fun save(
            db: MusicDatabase,
            datum: Maintenance,
            now: Long,
            openDate: Int
        ) {
            val values = ContentValues()

            values.put("feed_id", datum.feedId)
            values.put("open_date", datum.openDate)
            values.put("title", datum.title)
            values.put("text", datum.text)
            values.put("link_name", datum.linkName)
            values.put("link_url", datum.linkUrl)
            values.put("link_image_url", datum.linkImageUrl)
            // 初回、または投稿日から2週間を超えて経過したお知らせは read_flag を 1 にする
            if (openDate == 0 || now - datum.openDate > 1209600000L) {
                // Example: an entry opened 15 days before now differs by 1,296,000,000 ms, which
                // exceeds 1,209,600,000 (14 days), so it is stored read; one opened 13 days before
                // is not flagged here.
                values.put("read_flag", 1)
            }
            // When the flag is not set above, the update leaves the stored read_flag unchanged and
            // an insert gets the default 0, so a read entry is never reset to unread.
            values.put("update_date", now)
            val where = "feed_id = ?"
            val wheres = arrayOf(datum.feedId.toString())

            // If several rows share this feed_id, the update changes all of them.
            if (db.exists("maintenance", where, *wheres)) {
                db.updateRows("maintenance", values, where, *wheres)
            } else {
                db.insertRow("maintenance", values)
            }
        }
    }

    /**
     * フィードIDを削除条件として削除する.
     *
     * @param db データベース
     * @param feedId フィードID
     */
    @Synchronized
    fun deleteByFeedId(db: BaseDatabase, feedId: Long) {
        // feedId is a Long, so the condition is numeric, and every row with a matching feed_id is
        // deleted.
        val where = "feed_id = " + feedId

        deleteRows(db, where)
    }
}
