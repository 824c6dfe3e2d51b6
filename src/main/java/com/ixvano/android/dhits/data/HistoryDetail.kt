/*
 * Represents one history entry, built either from a JSON object or from a Parcel, and written back
 * to a Parcel in the same field order. Callers read title, text and isImportant, while the date
 * and the raw flag stay private.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class HistoryDetail() : Parcelable {

    private var historyDate: String? = null
    var title: String? = null
        private set
    var text: String? = null
        private set
    private var importantFlag = 0
    /**
     * True only when the flag is exactly 1; 0, a missing JSON key (optInt gives 0) or a value such
     * as 2 all read as false.
     */
    val isImportant: Boolean
        get() = importantFlag == 1

    constructor(json: JSONObject) : this() {
        historyDate = json.optString("historyDate")
        title = json.optString("title")
        text = json.optString("text")
        importantFlag = json.optInt("importantFlag")
    }

    /**
     * Reads date, title, text and then flag, the order writeToParcel writes; a null parcel leaves
     * every field at its default.
     */
    private constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            historyDate = parcel.readString()
            title = parcel.readString()
            text = parcel.readString()
            importantFlag = parcel.readInt()
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(historyDate)
        dest.writeString(title)
        dest.writeString(text)
        dest.writeInt(importantFlag)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryDetail> = object : Parcelable.Creator<HistoryDetail> {
            override fun createFromParcel(source: Parcel): HistoryDetail {
                return HistoryDetail(source)
            }

            override fun newArray(size: Int): Array<HistoryDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
