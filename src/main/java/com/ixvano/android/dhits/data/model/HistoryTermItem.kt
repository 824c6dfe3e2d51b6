/*
 * Holds one month of history listing and parses a list of them from a JSON object's
 * historyTermList array. Each yearMonth string is split into its first four and next two
 * characters. createFromJson fetches the array and delegates element parsing to
 * createFromJsonArray, and the yearMonth getter rejoins the two parts.
 */
package com.ixvano.android.dhits.data.model

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A data object that holds the information of the history list by month.
 */
class HistoryTermItem(
    private val mYear: String?,
    private val mMonth: String?,
    private val mNewestHistoryDate: String?,
    val mNotificationFlag: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistoryTermItem) return false

        if (mYear != other.mYear) return false
        if (mMonth != other.mMonth) return false
        if (mNewestHistoryDate != other.mNewestHistoryDate) return false
        if (mNotificationFlag != other.mNotificationFlag) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mYear?.hashCode() ?: 0
        result = 31 * result + (mMonth?.hashCode() ?: 0)
        result = 31 * result + (mNewestHistoryDate?.hashCode() ?: 0)
        result = 31 * result + mNotificationFlag
        return result
    }

    override fun toString(): String {
        return "HistoryTermItem(mYear=$mYear, mMonth=$mMonth, mNewestHistoryDate=$mNewestHistoryDate, mNotificationFlag=$mNotificationFlag)"
    }

    /**
     * Returns null if either part is null or empty. Otherwise it concatenates them, so parts
     * "ABCD" and "EF" give "ABCDEF", the same shape as the parsed input.
     */
    val yearMonth: String?
        get() = if (!TextUtils.isEmpty(mYear) && !TextUtils.isEmpty(mMonth)) "$mYear$mMonth" else null

    companion object {
        private fun createFromJsonArray(arr: JSONArray?): ArrayList<HistoryTermItem> {
            val list = ArrayList<HistoryTermItem>()
            if (arr == null) return list
            try {
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    val yearMonth = obj.getString("yearMonth")
                    // Requires yearMonth to be at least six characters long; any characters after
                    // the sixth are ignored.
                    val year = yearMonth.substring(0, 4)
                    val month = yearMonth.substring(4, 6)
                    // optString does not throw when newestHistoryDate is absent, so only yearMonth
                    // and notificationFlag can stop the loop.
                    val newestHistoryDate = obj.optString("newestHistoryDate")
                    val notificationFlag = obj.getInt("notificationFlag")
                    list.add(HistoryTermItem(year, month, newestHistoryDate, notificationFlag))
                }
            } catch (e: JSONException) {
                // return the items parsed so far
            }
            // A JSONException from any element ends the loop. Elements already added are kept, and
            // the rest are dropped.
            return list
        }

        fun createFromJson(json: JSONObject): ArrayList<HistoryTermItem> {
            var list = ArrayList<HistoryTermItem>()
            try {
                // A missing or non-array historyTermList throws before the helper runs, which
                // leaves the empty list created above.
                list = createFromJsonArray(json.getJSONArray("historyTermList"))
            } catch (e: JSONException) {
                // return an empty list
            }
            return list
        }
    }
}
