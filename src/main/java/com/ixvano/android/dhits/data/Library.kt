/*
 * Mutable holder for a title, an icon value and a position that Android can pass as a Parcelable.
 * Parcel order is position, icon, title, which differs from the declaration order; reader and
 * writer must change together.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

class Library() : Parcelable {

    var title: String? = null
    var icon: Int = 0
    var position = 0

    private constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            position = parcel.readInt()
            icon = parcel.readInt()
            title = parcel.readString()
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        dest.writeInt(icon)
        dest.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Library> {
            override fun createFromParcel(parcel: Parcel) = Library(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Library>(size)
        }
    }
}
