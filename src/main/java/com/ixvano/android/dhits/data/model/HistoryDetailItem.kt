/*
 * Holds one history detail entry and parses a list of them from a JSON object's historyDetailList
 * array. equals, hashCode and toString all cover the same four fields, so two entries parsed from
 * identical JSON compare equal and hash alike.
 */
package com.ixvano.android.dhits.data.model

import org.json.JSONException
import org.json.JSONObject

/**
 * A data object that holds the information of one history detail entry.
 */
class HistoryDetailItem(
    val mHistoryDate: String?,
    private val mTitle: String?,
    private val mText: String?,
    private val mImportantFlag: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistoryDetailItem) return false

        if (mHistoryDate != other.mHistoryDate) return false
        if (mTitle != other.mTitle) return false
        if (mText != other.mText) return false
        if (mImportantFlag != other.mImportantFlag) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mHistoryDate?.hashCode() ?: 0
        result = 31 * result + (mTitle?.hashCode() ?: 0)
        result = 31 * result + (mText?.hashCode() ?: 0)
        result = 31 * result + mImportantFlag
        return result
    }

    override fun toString(): String {
        return "HistoryDetailItem(mHistoryDate=$mHistoryDate, mTitle=$mTitle, mText=$mText, mImportantFlag=$mImportantFlag)"
    }

    companion object {
        fun createFromJson(json: JSONObject): ArrayList<HistoryDetailItem> {
            val list = ArrayList<HistoryDetailItem>()
            // Parsing stops at the first problem: a missing historyDetailList, or a missing or
            // mistyped field in any element. Elements parsed before that stay in the list, and
            // later ones are dropped.
            try {
                val arr = json.getJSONArray("historyDetailList")
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    // Each literal two-character sequence of a backslash followed by n in text is
                    // replaced with a real newline character. Text without that sequence passes
                    // through unchanged.
                    val text = obj.getString("text").replace("\\n", "\n", false)
                    list.add(
                        HistoryDetailItem(
                            obj.getString("historyDate"), obj.getString("title"),
                            text, obj.getInt("importantFlag")
                        )
                    )
                }
            } catch (e: JSONException) {
                // return the items parsed so far
            }
            return list
        }
    }
}
