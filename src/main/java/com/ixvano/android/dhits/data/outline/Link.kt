/*
 * Holds a link's name, URL and image URL, and can only be built from a Parcel.
 */
package com.ixvano.android.dhits.data.outline

import android.os.Parcel
import android.os.Parcelable

class Link(`in`:Parcel): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Link> = object : Parcelable.Creator<Link> {
            override fun createFromParcel(`in`: Parcel): Link {
                return Link(`in`)
            }

            override fun newArray(size: Int): Array<Link?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Property initializers run in declaration order, each taking the next string from the parcel.
     * These three declarations must therefore stay in the same order as the writes in
     * writeToParcel.
     */
    private var linkName:String? = `in`.readString()

    private var linkUrl:String? = `in`.readString()

    private var linkImageUrl:String? = `in`.readString()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(linkName)
        dest.writeString(linkUrl)
        dest.writeString(linkImageUrl)
    }
}
