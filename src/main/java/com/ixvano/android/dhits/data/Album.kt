/*
 * Album record that Android can pass between components through a Parcel. The private parcel
 * constructor reads fields in the same order writeToParcel writes them, and it reads the embedded
 * Artist through Artist's CREATOR, so Album and Artist must change together. imageUri prefers the
 * local content URI to the remote URL.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import androidx.compose.runtime.internal.StabilityInferred

/**
 * アルバムデータ
 *
 */
@StabilityInferred(parameters = 0)
class Album : Parcelable {
    /**
     * アルバムID
     */
    var id: Long = 0

    /**
     * アルバムのMusicStoreID
     */
    var msAlbumId: Long = 0

    /**
     * タイトル
     */
    var title: String? = null

    /**
     * タイトルの読み
     */
    var titleReading: String? = null

    /**
     * タイトルの索引文字
     */
    var sortKey: String? = null

    /**
     * アルバムアーティストのID
     */
    var artistId: Long = 0

    /**
     * アルバムアーティスト
     */
    var artist: Artist = Artist()

    /**
     * 楽曲の数
     */
    var trackCount: Int = 0

    /**
     * ローカルの画像URI
     */
    var imageContentUri: String? = null

    /**
     * 画像のURL
     */
    var imageUrl: String? = null
    /**
     * In the shown code this value is set and read only through the parcel.
     */
    private var lastModification: Long = 0

    /**
     * コンストラクタ
     */
    constructor()

    /**
     * コンストラクタ
     *
     * @param parcel Parcel
     */
    private constructor(parcel: Parcel?) {
        // A null parcel leaves every field at its default.
        if (parcel != null) {
            id = parcel.readLong()
            msAlbumId = parcel.readLong()
            title = parcel.readString()
            titleReading = parcel.readString()
            sortKey = parcel.readString()
            artistId = parcel.readLong()
            // Artist reads its own fields from the current parcel position, matching
            // artist.writeToParcel in writeToParcel.
            artist = Artist.Companion.CREATOR.createFromParcel(parcel)
            imageContentUri = parcel.readString()
            imageUrl = parcel.readString()
            lastModification = parcel.readLong()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * @return the imageUri
     */
    val imageUri: String?
        get() {
            // TextUtils.isEmpty treats null and "" alike: an empty content URI with a set imageUrl
            // returns imageUrl, and both empty returns null.
            if (!TextUtils.isEmpty(imageContentUri)) {
                return imageContentUri
            } else return if (!TextUtils.isEmpty(imageUrl)) {
                imageUrl
            } else {
                null
            }
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(msAlbumId)
        dest.writeString(title)
        dest.writeString(titleReading)
        dest.writeString(sortKey)
        dest.writeLong(artistId)
        artist.writeToParcel(dest, flags)
        dest.writeString(imageContentUri)
        dest.writeString(imageUrl)
        dest.writeLong(lastModification)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Album> = object : Parcelable.Creator<Album> {
            override fun createFromParcel(parcel: Parcel): Album {
                return Album(parcel)
            }

            override fun newArray(size: Int): Array<Album?> {
                return arrayOfNulls(size)
            }
        }
    }
}
