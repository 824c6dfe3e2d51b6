/*
 * Holds a keyword and its numeric id, built from JSON or through CREATOR from a Parcel. The Parcel
 * constructor is private, so CREATOR is the only way to restore one, and it reads the long before
 * the string, matching writeToParcel.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class Keyword : Parcelable {

    var keywordId: Long = 0L
        private set
    var keyword: String? = null
        private set

    constructor(json: JSONObject) {
        // optLong returns 0 when the key is missing or not numeric.
        keywordId = json.optLong("keywordId")
        keyword = json.optString("keyword")
    }

    private constructor(parcel: Parcel?) {
        if (parcel != null) {
            keywordId = parcel.readLong()
            keyword = parcel.readString()
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(keywordId)
        dest.writeString(keyword)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Keyword> = object : Parcelable.Creator<Keyword> {
            override fun createFromParcel(source: Parcel) = Keyword(source)
            override fun newArray(size: Int) = arrayOfNulls<Keyword>(size)
        }
    }
}
