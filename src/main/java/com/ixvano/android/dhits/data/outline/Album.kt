/*
 * Holds album data passed between Android components. It is filled either from a JSON object with
 * optional keys or from a Parcel, and written back to a Parcel. The Parcel constructor reads the
 * eight fields in exactly the order writeToParcel writes them, so both must change together.
 */
package com.ixvano.android.dhits.data.outline

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class Album : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Album> = object : Parcelable.Creator<Album> {
            override fun createFromParcel(`in`: Parcel): Album = Album(`in`)

            override fun newArray(size: Int): Array<Album?> = arrayOfNulls(size)
        }
    }

    /**
     * albumId is the only field with a public setter; the others change only inside the
     * constructors.
     */
    var albumId: Long = 0L
    var albumTitle: String? = null
        private set
    private var artistId: Long = 0L
    var artistName: String? = null
        private set
    private var trackCount: Int = 0
    var imageUrl: String? = null
        private set
    var salesDate: String? = null
        private set
    var shareSns: Int = 0
        private set

    constructor()
    /**
     * Missing keys give 0 for numbers and an empty string for text, with two exceptions.
     * trackCount defaults to -1, so an absent count can be told apart from a real zero. shareSns
     * is read from the key "canShareSns".
     */
    constructor(json: JSONObject) {
        //albumId
        albumId = json.optLong("albumId")

        //albumTitle
        albumTitle = json.optString("albumTitle")

        //artistId
        artistId = json.optLong("artistId")

        //artistName
        artistName = json.optString("artistName")


        //trackCount
        trackCount = json.optInt("trackCount", -1)

        //imageUrl
        imageUrl = json.optString("imageUrl")


        //salesDate
        salesDate = json.optString("salesDate")

        //shareSns
        shareSns = json.optInt("canShareSns")
    }

    /**
     * This is private and reached only through CREATOR, so every Album rebuilt from a Parcel takes
     * this path.
     */
    private constructor(`in`: Parcel) {
        albumId = `in`.readLong()
        albumTitle = `in`.readString()
        artistId = `in`.readLong()
        artistName = `in`.readString()
        trackCount = `in`.readInt()
        imageUrl = `in`.readString()
        salesDate = `in`.readString()
        shareSns = `in`.readInt()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(albumId)
        dest.writeString(albumTitle)
        dest.writeLong(artistId)
        dest.writeString(artistName)
        dest.writeInt(trackCount)
        dest.writeString(imageUrl)
        dest.writeString(salesDate)
        dest.writeInt(shareSns)
    }
}
