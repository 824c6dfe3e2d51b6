/*
 * Holds a track's music id, track id, a CloudResource carrying its one-time URL, and a hits count,
 * filled from one JSON entry plus a database lookup or restored from a Parcel. The URL exposed by
 * onetimeUrl always comes from the CloudResource, not straight from the JSON.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import app.database.BaseDatabase
import app.database.CloudResourceTable

import org.json.JSONObject

/**
 * 楽曲情報クラス
 * コンストラクタでAPIの結果からRadioに必要な情報をセットする
 */
class Radio : Parcelable {
    var musicId: Long = 0
        private set
    var trackId: Long = 0
        private set
    var cloudResource: CloudResource = CloudResource()

    private var myHitsCount: Long = -1

    constructor()

    /**
     * APIから受け取った JSON から楽曲情報を設定する。
     * @param db データベース
     * @param json 楽曲一つ分のJsonObject
     */
    constructor(db: BaseDatabase, json: JSONObject) {
        musicId = json.optLong("musicId")
        trackId = json.optLong("trackId")

        val musicPlayUrl = json.optString("onetimeUrl")
        // The resource is fetched or created through CloudResourceTable by trackId, with the JSON
        // onetimeUrl passed along; a missing key gives an empty string.
        cloudResource = CloudResourceTable.CloudResourceQueries.getOrCreateResource(db, trackId, musicPlayUrl)

        // マイヒッツ数を保存(未設定時は-1)
        myHitsCount = json.optInt("myhitsCount", -1).toLong()
    }

    /**
     * 楽曲 URLの取得
     *
     * @return 楽曲URL
     */
    val onetimeUrl: String?
        get() = cloudResource.onetimeUrl

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(musicId)
        dest.writeLong(trackId)
        cloudResource.let { it.writeToParcel(dest, flags) }
        dest.writeLong(myHitsCount)
    }

    private constructor(parcel: Parcel?) {
        parcel?.also {
            musicId = it.readLong()
            trackId = it.readLong()
            // The nested CloudResource sits between trackId and myHitsCount, so this read order
            // must mirror writeToParcel exactly.
            cloudResource = CloudResource.CREATOR.createFromParcel(it)
            myHitsCount = it.readLong()
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Radio> = object : Parcelable.Creator<Radio> {
            override fun createFromParcel(parcel: Parcel): Radio? {
                return Radio(parcel)
            }

            override fun newArray(size: Int): Array<Radio?> {
                return arrayOfNulls(size)
            }
        }
    }
}
