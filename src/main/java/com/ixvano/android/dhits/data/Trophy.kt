/*
 * Holds a trophy's id, title, message and acquired flag in private fields and copies them to and
 * from a Parcel.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

/**
 * トロフィー表示用の情報クラス
 */
class Trophy : Parcelable {
    private var id = 0
    private var title : String? = null
    private var message : String? = null
    private var isAcquired = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(message)
        // Stored as 1 or 0; on reading, any value other than 1 becomes false.
        dest.writeInt(if (isAcquired) 1 else 0)
    }

    constructor()

    /**
     * Reads in the same order writeToParcel writes; a null parcel leaves the defaults of 0, null
     * and false.
     */
    private constructor(parcel: Parcel?) {
        parcel?.also {
            id = it.readInt()
            title = it.readString()
            message = it.readString()
            isAcquired = it.readInt() == 1
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Trophy> = object : Parcelable.Creator<Trophy> {
            override fun createFromParcel(parcel: Parcel): Trophy? {
                return Trophy(parcel)
            }

            override fun newArray(size: Int): Array<Trophy?> {
                return arrayOfNulls(size)
            }
        }

    }
}
