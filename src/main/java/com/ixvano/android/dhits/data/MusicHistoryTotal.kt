/*
 * Holds a set of play-history totals (song and program counts, a begin and end timestamp, and a
 * list of int picture values) and moves them across a Parcel. CREATOR rebuilds an instance through
 * the private Parcel constructor, which must read fields in the same order that writeToParcel
 * writes them.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class MusicHistoryTotal() : Parcelable {

    private var songs: Int = 0
    private var programs: Int = 0
    private var beginDate: Long = 0
    private var endDate: Long = 0
    private var pictures: ArrayList<Int> = ArrayList<Int>()

    private constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            songs = parcel.readInt()
            programs = parcel.readInt()
            beginDate = parcel.readLong()
            endDate = parcel.readLong()
            pictures = ArrayList<Int>()
            // The list is read with the Int class loader. Each element is then converted back to
            // an Int through its string form, so pictures always ends up as a new list of Ints.
            val list = parcel.readArrayList(Int::class.java.classLoader)
            list?.forEach { pictures.add(it.toString().toInt()) }
        }
    }

    /**
     * Creator生成
     */
    companion object {
        /** Creator */
        @JvmField
        val CREATOR: Parcelable.Creator<MusicHistoryTotal> = object : Parcelable.Creator<MusicHistoryTotal> {
            override fun createFromParcel(parcel: Parcel): MusicHistoryTotal? {
                return MusicHistoryTotal(parcel)
            }

            override fun newArray(i: Int): Array<MusicHistoryTotal?> {
                return arrayOfNulls(i)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order must match the Parcel constructor exactly: two ints, two longs, then the list.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(songs)
        parcel.writeInt(programs)
        parcel.writeLong(beginDate)
        parcel.writeLong(endDate)
        parcel.writeList(pictures)

    }
}
