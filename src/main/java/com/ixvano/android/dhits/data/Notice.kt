/*
 * Holds one notice, filled either from a database row or from a server JSON object. The two
 * constructors fill the same fields. Only the row constructor reads the read flag, so a notice
 * built from JSON always starts unread.
 */
package com.ixvano.android.dhits.data

import app.database.BaseDatabase.Row
import app.util.Logger

import org.json.JSONException
import org.json.JSONObject

/**
 * お知らせ情報
 */
class Notice {
    var feedId: Long = 0L
        private set
    var openDate: Long = 0L
        private set
    var title: String? = null
        private set
    var text: String? = null
        private set
    var linkName: String? = null
        private set
    var linkUrl: String? = null
        private set
    var linkImageUrl: String? = null
        private set
    var isRead: Boolean = false
        private set

    /**
     * 既読フラグを設定します。
     *
     * @param flag 既読フラグ
     */
    fun setReadFlag(flag: Int) {
        // Any value other than 1 marks the notice as unread.
        this.isRead = flag == 1
    }

    /**
     * DB情報からのコンストラクタ
     *
     * @param row テーブル1行分の情報
     */
    constructor(row: Row) {
        feedId = row.getLong("feed_id")
        openDate = row.getLong("open_date")
        title = row.get("title")
        text = row.get("text")
        linkName = row.get("link_name")
        linkUrl = row.get("link_url")
        linkImageUrl = row.get("link_image_url")
        setReadFlag(row.getInt("read_flag"))
    }

    /**
     * JSONオブジェクトからのコンストラクタ
     *
     * @param json お知らせ情報のJSON
     */
    constructor(json: JSONObject) {
        // optLong defaults to 0 and optString defaults to an empty string, so missing keys never
        // leave title or text null here.
        feedId = json.optLong("feedId")
        openDate = json.optLong("openDate")
        title = json.optString("title")
        text = json.optString("text")
        // isNull is true both when the key is missing and when it holds JSON null. In either case
        // the three link fields stay null.
        if (!json.isNull("linkUrlList")) {
            try {
                json.getJSONArray("linkUrlList").apply {
                    // Only the first entry of linkUrlList is used. With an empty array, the link
                    // fields stay null.
                    if (this != null && this.length() > 0) {
                        (this.get(0) as JSONObject).apply {
                            linkName = this.optString("linkName")
                            linkUrl = this.optString("linkUrl")
                            linkImageUrl = this.optString("linkImageUrl")
                        }
                    }
                }
            } catch (e: JSONException) {
                // 例外は無視する (ログレベルの参照のみ)
                Logger.logLevel
            }
        }
    }

    /**
     * このクラスのログ用タグ名
     */
    companion object {
        /** logging tag */
        private const val TAG = "Notice"
    }
}
