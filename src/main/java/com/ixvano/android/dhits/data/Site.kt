/*
 * Holds a site name and URL parsed from one getSiteInfo JSON entry and moves them through a
 * Parcel. Having no no-argument constructor, it is built only from JSON or from a Parcel.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * サイトURL情報のクラス
 * getSiteInfo APIの結果から生成
 */
class Site : Parcelable {
    var siteName: String? = null
        private set

    var siteUrl: String? = null
        private set


    /**
     * getSiteInfoAPIの結果からサイト名とURLを設定
     * @param json サイト情報のJsonArrayの中身
     */
    constructor(json: JSONObject) {
        // optString returns an empty string for a missing key, so both fields are non-null after
        // JSON parsing.
        siteName = json.optString("siteName")
        siteUrl = json.optString("siteUrl")
    }

    private constructor(parcel: Parcel?) {
        parcel?.also {
            siteName = it.readString()
            siteUrl = it.readString()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Name is written before URL, the order the Parcel constructor reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(siteName)
        dest.writeString(siteUrl)
    }


    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Site> = object : Parcelable.Creator<Site> {
            override fun createFromParcel(parcel: Parcel): Site? {
                return Site(parcel)
            }

            override fun newArray(size: Int): Array<Site?> {
                return arrayOfNulls(size)
            }
        }

    }
}
