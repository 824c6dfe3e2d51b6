/*
 * Holds a year-month label and a notification flag, parsed from JSON or restored from a Parcel.
 * Both are set only by the constructors, so an instance does not change after it is built.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class HistoryTerm() : Parcelable {

    var yearMonth: String? = null
        private set
    private var notificationFlag = 0
    /**
     * Only a stored value of 1 counts; for example notificationFlag 2 or a missing key (0) gives
     * false.
     */
    val isNotification: Boolean
        get() = notificationFlag == 1

    constructor(json: JSONObject) : this() {
        yearMonth = json.optString("yearMonth")
        notificationFlag = json.optInt("notificationFlag")
    }

    private constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            yearMonth = parcel.readString()
            notificationFlag = parcel.readInt()
        }
    }

    override fun describeContents() = 0

    /**
     * Same order as the Parcel constructor reads: label first, then flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(yearMonth)
        dest.writeInt(notificationFlag)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryTerm> = object : Parcelable.Creator<HistoryTerm> {
            override fun createFromParcel(source: Parcel) = HistoryTerm(source)
            override fun newArray(size: Int) = arrayOfNulls<HistoryTerm>(size)
        }
    }
}
