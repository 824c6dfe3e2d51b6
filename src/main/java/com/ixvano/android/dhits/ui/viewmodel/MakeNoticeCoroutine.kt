/*
 * Reads the noticeList array of a home response into Notice objects and wraps them in a row of
 * type 802 stored as noticeItem, then calls makeNotice. noticeJson is replaced as soon as the
 * array is read, even if no element turns into a Notice.
 */
package com.ixvano.android.dhits.ui.viewmodel

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Notice
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MakeNoticeCoroutine(
    private val model: HomeNoticeViewModel,
    private val json: JSONObject,
    private val forceRefresh: Boolean
) {
    suspend operator fun invoke() {
        val noticeJson: JSONArray?
        var noticeItem: AdapterItem? = null
        // An absent or non-array noticeList throws JSONException out of invoke.
        noticeJson = json.getJSONArray("noticeList")
        model.noticeJson = noticeJson

        val noticeMutableList = mutableListOf<Notice>()
        var jsonObject: JSONObject?
        if (noticeJson != null) {
            for (i in 0 until noticeJson.length()) {
                try {
                    // Any JSONException for this element drops only this element; the others still
                    // count.
                    jsonObject = noticeJson.getJSONObject(i)
                    // null の要素があればお知らせは表示しない
                    if (jsonObject == null) return
                    noticeMutableList.add(Notice(jsonObject))
                } catch (e: JSONException) {
                }

            }
        }
        if (!noticeMutableList.isNullOrEmpty()) {
            noticeItem = AdapterItem(802).apply {
                put("notice", noticeMutableList)
            }
        }
        if (noticeItem == null) {
            return
        }
        if (!noticeItem.isEmpty()) {
            model.noticeItem = noticeItem
        }

        // Published only when at least one notice was parsed.
        // The view model publishes the answer (and builds its row from it the same way).
        model.makeNotice(json, forceRefresh)
    }
}
