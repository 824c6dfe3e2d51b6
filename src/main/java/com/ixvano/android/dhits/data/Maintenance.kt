/*
 * Models a notice message loaded from a database row or from a JSON object, exposing properties
 * with private setters. The row path reads stored columns including a read flag; the JSON path
 * takes only the first entry of an optional link list and leaves isRead false. setReadFlag is the
 * one public way to change state after construction.
 */
package com.ixvano.android.dhits.data

import app.database.BaseDatabase

import org.json.JSONException
import org.json.JSONObject

/**
 * お知らせメッセージ
 */
class Maintenance {

    var isRead = false
        private set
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

    constructor(record: BaseDatabase.Row) {
        feedId = record.getLong("feed_id")
        openDate = record.getLong("open_date")
        title = record.get("title")
        text = record.get("text")
        linkName = record.get("link_name")
        linkUrl = record.get("link_url")
        linkImageUrl = record.get("link_image_url")
        // The stored integer is mapped through setReadFlag, so only 1 marks the message as read.
        setReadFlag(record.getInt("read_flag"))
    }

    fun setReadFlag(flag: Int) {
        // Any value other than 1, such as 0 or 2, marks the message unread.
        isRead = flag == 1
    }

    /**
     * No read flag is taken from JSON, so isRead stays false until setReadFlag is called.
     */
    constructor(json: JSONObject) {
        feedId = json.optLong("feedId")
        openDate = json.optLong("openDate")
        title = json.optString("title")
        text = json.optString("text")
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // skips the link fields.
        if (!json.isNull("linkUrlList")) {
            try {
                val list = json.getJSONArray("linkUrlList")
                // Only the first link is used; later entries are ignored, and an empty list leaves
                // the link fields null.
                if (list != null && list.length() > 0) {
                    val link = list.get(0) as JSONObject
                    linkName = link.optString("linkName")
                    linkUrl = link.optString("linkUrl")
                    linkImageUrl = link.optString("linkImageUrl")
                }
            } catch (exception: JSONException) {
                // a malformed link list leaves the link fields unset
            }
        }
    }

    companion object {
        private const val TAG = "Maintenance"
    }
}
