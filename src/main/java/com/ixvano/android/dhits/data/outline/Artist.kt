/*
 * Holds artist data built from a database row, a JSON object or a Parcel, and written back to a
 * Parcel. The class is open: MusicHistoryArtist extends it and appends its own field after these.
 * Favourite and follow states are stored as int flags, and their Boolean views are true only for
 * the value 1. The Parcel constructor must read fields in the same order writeToParcel writes
 * them.
 */
package com.ixvano.android.dhits.data.outline

import android.os.Parcel
import android.os.Parcelable

import app.database.BaseDatabase

import org.json.JSONObject

open class Artist : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Artist> = object : Parcelable.Creator<Artist> {
            override fun createFromParcel(`in`: Parcel): Artist = Artist(`in`)

            override fun newArray(size: Int): Array<Artist?> = arrayOfNulls(size)
        }
    }

    var artistId: Long = 0L
        private set
    var artistName: String? = null
        private set
    var favoriteCount: Long = 0L
        private set
    /**
     * artistFavoriteFlag is the only property here with a public setter, so callers can change
     * favourite state. isArtistFavorite treats 1 as true and any other value, such as 0 or 2, as
     * false.
     */
    var artistFavoriteFlag: Int = 0
    val isArtistFavorite: Boolean
        get() = artistFavoriteFlag == 1
    var imageUrl: String? = null
        private set
    var profile: String? = null
        private set
    var recommendReason: String? = null
        private set
    var artistFollowFlag: Int = 0
        private set
    val isArtistFollow: Boolean
        get() = artistFollowFlag == 1

    constructor()
    /**
     * Reads columns by name from the row. favorite_count is read as an Int and widened to Long, so
     * the stored value never goes beyond Int range.
     */
    constructor(record: BaseDatabase.Row) {
        artistId = record.getLong("artist_id")
        artistName = record.get("artist_name")
        favoriteCount = record.getInt("favorite_count").toLong()
        artistFavoriteFlag = record.getInt("is_artist_favorite")
        profile = record.get("profile")
        imageUrl = record.get("image_url")
        recommendReason = record.get("recommend_reason")
        artistFollowFlag = record.getInt("is_artist_follow")
    }

    constructor(`in`: Parcel) {
        artistId = `in`.readLong()
        artistName = `in`.readString()
        favoriteCount = `in`.readLong()
        artistFavoriteFlag = `in`.readInt()
        imageUrl = `in`.readString()
        profile = `in`.readString()
        recommendReason = `in`.readString()
        artistFollowFlag = `in`.readInt()
    }

    /**
     * Missing keys give 0 or an empty string. The exception is favoriteCount, which defaults to -1
     * so an absent count differs from a zero count.
     */
    constructor(json: JSONObject) {
        //artistId
        artistId = json.optLong("artistId")

        //artistName
        artistName = json.optString("artistName")

        //favoriteCount
        favoriteCount = json.optLong("favoriteCount", -1)

        //artistFavoriteFlag
        artistFavoriteFlag = json.optInt("isArtistFavorite")

        //imageUrl
        imageUrl = json.optString("imageUrl")

        //profile
        profile = json.optString("profile")

        //reasons
        recommendReason = json.optString("recommendReason")

        //artistFollowFlag
        artistFollowFlag = json.optInt("isArtistFollow")
    }


    override fun describeContents(): Int = 0


    /**
     * Subclasses call this first and then append their own value, so this order is also the prefix
     * that their Parcel constructors read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(artistId)
        dest.writeString(artistName)
        dest.writeLong(favoriteCount)
        dest.writeInt(artistFavoriteFlag)
        dest.writeString(imageUrl)
        dest.writeString(profile)
        dest.writeString(recommendReason)
        dest.writeInt(artistFollowFlag)
    }
}
