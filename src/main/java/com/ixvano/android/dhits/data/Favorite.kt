/*
 * Holds one favorite entry in mutable fields and lets Android pass it between components as a
 * Parcelable. writeToParcel and the private Parcel constructor must keep the same field order (id,
 * title, playCount, imageUri), or values land in the wrong fields. CREATOR is the static entry
 * Android looks up to rebuild instances.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

/**
 * お気に入りデータ
 */
class Favorite() : Parcelable {

    var id = 0
    var title: String? = null
    var playCount = 0
    var imageUri: String? = null

    private constructor(parcel: Parcel?) : this() {
        // A null parcel leaves the defaults: zero id and count, null strings.
        if (parcel != null) {
            id = parcel.readInt()
            title = parcel.readString()
            playCount = parcel.readInt()
            imageUri = parcel.readString()
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeInt(playCount)
        dest.writeString(imageUri)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Favorite> = object : Parcelable.Creator<Favorite> {
            override fun createFromParcel(source: Parcel) = Favorite(source)
            override fun newArray(size: Int) = arrayOfNulls<Favorite>(size)
        }
    }
}
