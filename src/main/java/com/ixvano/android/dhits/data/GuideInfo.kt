/*
 * Keeps a guide image URL and a link URL, read from a JSON object or restored from a Parcel, and
 * writes them back out in the same order. Both fields are private, so the values travel only
 * inside this object.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class GuideInfo : Parcelable {

    private var guideImage: String? = null
    private var guideUrl: String? = null

    constructor(json: JSONObject) {
        // optString gives an empty string when the key is missing, so a missing key does not leave
        // this null.
        guideImage = json.optString("guideImageUrl")
        guideUrl = json.optString("guideLinkUrl")
    }

    constructor(source: Parcel) {
        guideImage = source.readString()
        guideUrl = source.readString()
    }

    override fun describeContents() = 0

    /**
     * Must match the order the Parcel constructor reads, or the two URLs swap.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(guideImage)
        dest.writeString(guideUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuideInfo> = object : Parcelable.Creator<GuideInfo> {
            override fun createFromParcel(source: Parcel): GuideInfo {
                return GuideInfo(source)
            }

            override fun newArray(size: Int): Array<GuideInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
