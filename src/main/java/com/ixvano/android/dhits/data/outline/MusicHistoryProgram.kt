/*
 * Extends Program with a play count, myPagePlayCount, taken from JSON (-1 when the key is absent)
 * or from a Parcel, and written after the base fields when parcelled.
 */
package com.ixvano.android.dhits.data.outline

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class MusicHistoryProgram : Program {
    companion object {
        private val TAG = MusicHistoryProgram::class.java.simpleName
        @JvmField
        val CREATOR: Parcelable.Creator<MusicHistoryProgram> =
            object : Parcelable.Creator<MusicHistoryProgram> {
                override fun createFromParcel(`in`: Parcel): MusicHistoryProgram =
                    MusicHistoryProgram(`in`)

                override fun newArray(size: Int): Array<MusicHistoryProgram?> = arrayOfNulls(size)
            }
    }

    var myPagePlayCount: Long = 0L
        private set

    constructor(json: JSONObject) : super(json) {
        //myPagePlayCount
        myPagePlayCount = json.optLong("myPagePlayCount", -1)
    }

    /**
     * The base Program constructor receives the same nullable parcel first. This class then reads
     * its count only when the parcel is non-null, leaving 0 otherwise. writeToParcel mirrors this
     * order by writing the base fields before the count.
     */
    constructor(parcel: Parcel?) : super(parcel) {
        parcel?.let {
            myPagePlayCount = it.readLong()
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(myPagePlayCount)
    }
}
