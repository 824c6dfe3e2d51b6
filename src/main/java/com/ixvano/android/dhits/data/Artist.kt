/*
 * Artist record passed through a Parcel. writeToParcel and the private parcel constructor keep the
 * same field order: id, name, reading, sortKey, msArtistId, rcArtistId, imageUrl, followCount.
 * Album embeds this layout inside its own parcel.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

/**
 * アーティスト情報
 *
 */
@StabilityInferred(parameters = 0)
class Artist : Parcelable {

    /**
     * Leaves the ids and followCount at 0 and the strings null.
     */
    constructor()

    /**
     * アーティストのID
     */
    var id: Long = 0

    /**
     * アーティストの名前
     */
    var name: String? = null

    /**
     * アーティストの名前（読み）
     */
    var reading: String? = null

    /**
     * アーティストの名前の索引文字
     */
    var sortKey: String? = null

    /**
     * MusicStoreのID
     */
    var msArtistId: Long = 0

    /**
     * レコメンドサーバのID
     */
    var rcArtistId: Long = 0

    /**
     * アーティストの画像のURL
     */
    var imageUrl: String? = null
    /**
     * Private, and in the shown code it moves only through the parcel.
     */
    private var followCount = 0

    /**
     * コンストラクタ
     *
     * @param parcel Parcel
     */
    private constructor(parcel: Parcel?) {
        // A null parcel leaves every field at its default.
        if (parcel != null) {
            id = parcel.readLong()
            name = parcel.readString()
            reading = parcel.readString()
            sortKey = parcel.readString()
            msArtistId = parcel.readLong()
            rcArtistId = parcel.readLong()
            imageUrl = parcel.readString()
            followCount = parcel.readInt()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match the parcel constructor; a change on only one side shifts every later
     * read, including the Album fields that follow an embedded Artist.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(reading)
        dest.writeString(sortKey)
        dest.writeLong(msArtistId)
        dest.writeLong(rcArtistId)
        dest.writeString(imageUrl)
        dest.writeInt(followCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Artist> = object : Parcelable.Creator<Artist> {
            override fun createFromParcel(parcel: Parcel): Artist {
                return Artist(parcel)
            }

            override fun newArray(size: Int): Array<Artist?> {
                return arrayOfNulls(size)
            }
        }
    }
}
