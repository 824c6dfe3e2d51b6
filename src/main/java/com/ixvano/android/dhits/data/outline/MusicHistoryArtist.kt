/*
 * Extends Artist with a play count, myPagePlayCount, taken from JSON (-1 when the key is absent)
 * or from a Parcel.
 */
package com.ixvano.android.dhits.data.outline

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class MusicHistoryArtist : Artist {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MusicHistoryArtist> = object : Parcelable.Creator<MusicHistoryArtist> {
            override fun createFromParcel(`in`: Parcel): MusicHistoryArtist = MusicHistoryArtist(`in`)

            override fun newArray(size: Int): Array<MusicHistoryArtist?> = arrayOfNulls(size)
        }
    }

    var myPagePlayCount: Long = 0L
        private set

    constructor(json: JSONObject) : super(json) {
        //myPagePlayCount
        myPagePlayCount = json.optLong("myPagePlayCount", -1)
    }

    /**
     * The base constructor consumes the Artist fields first, and writeToParcel calls super before
     * appending. The count is therefore the last value in the parcel. The separate CREATOR makes
     * unparceling produce this subclass.
     */
    constructor(`in`: Parcel) : super(`in`) {
        myPagePlayCount = `in`.readLong()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(myPagePlayCount)
    }
}
