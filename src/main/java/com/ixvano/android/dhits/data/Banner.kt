/*
 * Banner entry built either from a JSON object or from a Parcel. Its setters are private, so
 * fields are fixed once a constructor has run, and the two parcel methods share one field order.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import org.json.JSONObject

/**
 * バナー情報
 *
 */
@StabilityInferred(parameters = 0)
class Banner : Parcelable {
    /**
     * フィードID
     */
    var feedId: Long = 0
        private set

    /**
     * 画像URL
     */
    var imageUrl: String? = null
        private set

    /**
     * リンク先
     */
    var linkUrl: String? = null
        private set
    var urlType = 0
        private set

    /**
     * コンストラクタ
     *
     * @param json JSON
     */
    constructor(json: JSONObject) {
        // optLong and optInt give 0 for a missing key and optString gives "", so a banner built
        // from JSON never has null URLs.
        feedId = json.optLong("feedId")
        imageUrl = json.optString("imageUrl")
        linkUrl = json.optString("linkUrl")
        urlType = json.optInt("urlType")
    }

    /**
     * コンストラクタ
     *
     * @param parcel Parcel
     */
    private constructor(parcel: Parcel?) {
        // Reads feedId, imageUrl, linkUrl and urlType in the order writeToParcel writes them; a
        // null parcel leaves the defaults.
        if (parcel != null) {
            feedId = parcel.readLong()
            imageUrl = parcel.readString()
            linkUrl = parcel.readString()
            urlType = parcel.readInt()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, which lets a parcel-built banner with null URLs be written again.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(feedId)
        dest.writeString(imageUrl)
        dest.writeString(linkUrl)
        dest.writeInt(urlType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Banner> = object : Parcelable.Creator<Banner> {
            override fun createFromParcel(parcel: Parcel): Banner {
                return Banner(parcel)
            }

            override fun newArray(size: Int): Array<Banner?> {
                return arrayOfNulls(size)
            }
        }
    }
}
