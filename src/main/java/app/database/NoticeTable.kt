/*
 * Stores feed notices in the notice table and reads them back for display. The column getters and
 * createTable define the schema, and read_flag defaults to 0. upsertNotice writes one Notice keyed
 * by feed_id, updating existing rows or inserting a new one, and may mark the notice read based on
 * its dates. loadNotices returns every row, newest open_date first, each wrapped in an
 * AdapterItem. deleteByFeedId removes the rows of one feed.
 */
package app.database

import android.content.ContentValues
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Notice
import org.json.JSONException

/**
 * お知らせテーブル
 */
class NoticeTable() : Table() {

    // Callers reach these through an instance as well.
    fun upsertNotice(db: MusicDatabase, notice: Notice, currentDate: Long, openDate: Int) = Companion.upsertNotice(db, notice, currentDate, openDate)
    fun loadNotices(dataBase: MusicDatabase): ArrayList<AdapterItem> = Companion.loadNotices(dataBase)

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
    override val tableName: String
        get() = "notice"

    override val updateColumn: String
        get() = "update_date"

    /**
     * 指定した feed_id の行を削除
     * @param db
     * @param feedId
     */
    @Synchronized
    public fun deleteByFeedId(db: BaseDatabase, feedId: Long) {
        // feedId is a Long, so interpolation yields a plain number. @Synchronized locks this
        // NoticeTable instance, so two calls on the same instance do not overlap.
        deleteRows(db, "feed_id = $feedId")
    }

    companion object {

        /**
         * お知らせ情報を取得.
         *
         * @param dataBase データベース
         * @return HashMap String Any型のリスト
         */
        
        fun loadNotices(dataBase: MusicDatabase): ArrayList<AdapterItem> {
            val queryStr  = StringBuilder()
            // Newest first by open_date. Every column is loaded, and each row's entry is passed
            // whole to the Notice constructor.
            queryStr.append("SELECT * FROM notice ORDER BY open_date DESC")

            val results = dataBase.queryRows(queryStr.toString())
            val list: ArrayList<AdapterItem> = ArrayList<AdapterItem>()

            if(results.isEmpty()){
                return list;
            }

            results.forEach {entry ->
                if (entry == null) return@forEach
                val notice = Notice(entry)
                val adapterItem = AdapterItem(501)
                adapterItem["notice"] = notice
                list.add(adapterItem)
            }
            return list
        }


        /**
         * お知らせ テーブルの追加/更新
         * @param db
         * @param notice
         * @param currentDate
         * @param openDate
         */
        @Throws(NumberFormatException::class, JSONException::class)
        fun upsertNotice(db: MusicDatabase, notice: Notice, currentDate: Long, openDate: Int) {
            // read_flag is only ever set to 1 below. When that condition fails, the column is left
            // out of values, so an insert gets the default 0 and an update keeps the stored flag.
            // The limit is 14 × 24 × 60 × 60 × 1000 = 1,209,600,000. With millisecond times, a
            // notice opened 15 days before currentDate is marked read and one opened 13 days
            // before is not, unless the openDate argument is 0.
            val values = ContentValues()
            values.put("feed_id", notice.feedId)
            values.put("open_date", notice.openDate)
            values.put("title", notice.title)
            values.put("text", notice.text)
            values.put("link_name", notice.linkName)
            values.put("link_url", notice.linkUrl)
            values.put("link_image_url", notice.linkImageUrl)


            // 未読/既読の設定
            if (openDate == 0 || (currentDate - notice.openDate) > 14L * 24 * 60 * 60 * 1000) {
                // openDate が 0 の場合、または公開日から 14 日を超えて経過している場合は既読にする
                values.put("read_flag", 1)
            }

            // Written on every insert and update, set to the caller's currentDate.
            values.put("update_date", currentDate)

            // Looks up feed_id first. If it exists, every row with that feed_id is updated with
            // the same values; otherwise one new row is inserted.
            if (db.exists("notice", "feed_id = ?", notice.feedId.toString())) {
                // 存在する場合、update
                db.updateRows("notice", values, "feed_id=?", notice.feedId.toString())
            } else {
                // 存在しない場合、insert
                db.insertRow("notice", values)
            }
        }
    }
}
