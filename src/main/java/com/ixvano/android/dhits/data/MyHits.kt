/*
 * Represents one MyHits entry, built either from a server JSON object or restored from a Parcel.
 * The JSON constructor also touches the database: it obtains the CloudResource for the track and
 * inserts this entry when no stored row has a my_hits value. writeToParcel and the private Parcel
 * constructor share a fixed field order, including a nested CloudResource guarded by a presence
 * int.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import app.database.BaseDatabase
import app.database.CloudResourceTable
import app.database.MyHitsTable

import org.json.JSONObject

/**
 * MyHits Info
 */
class MyHits() : Parcelable {

    private var id: Long = 0L
    var myHitsId: Long = 0L
    var cloudMusicId: Long = 0L
    var trackId: Long = 0L
    var musicId: Long = 0L
    var cloudResource: CloudResource? = CloudResource()
    var playOrder: Int = 0
    var isDisplay: Boolean = false
        private set
    var registeredDate: Long = 0L
    var isCached: Boolean = false
    var myHitsCount: Long = -1L

    /**
     * Construct
     * @param database  DB
     * @param json json
     */
    constructor(database: BaseDatabase?, json: JSONObject) : this() {
        // optLong yields 0 when a key is missing, so myHitsId or trackId of 0 means the JSON
        // lacked that field.
        myHitsId = json.optLong("myhitsId")
        trackId = json.optLong("trackId")
        val trackId = trackId
        if (database != null) {
            // Without a database, cloudResource keeps the empty CloudResource from its
            // initializer, and nothing is looked up or saved.
            cloudResource = CloudResourceTable.CloudResourceQueries.getOrCreateResource(database, trackId, json.optString("onetimeUrl"))

            // The entry is saved when no row exists for this trackId, or when the row's my_hits
            // column is null. At that moment only myHitsId, trackId and cloudResource are set, and
            // every other field still holds its default.
            val row = MyHitsTable.findMyHitByTrackId(database, trackId)
            if (row == null || row["my_hits"] == null) {
                MyHitsTable.saveMyHits(database, this)
            }
        }
    }

    /**
     * 表示フラグを設定する
     * @param isDisplay 表示フラグ
     */
    fun setDisplayFlag(isDisplay: Boolean) {
        this.isDisplay = isDisplay
    }

    /**
     * The setter is renamed on the JVM because its default name, setDisplayFlag(boolean), would
     * clash with the explicit setDisplayFlag function above. Both paths write the same isDisplay
     * field.
     */
    var displayFlag: Boolean
        get() = isDisplay
        @JvmName("displayFlagValue") set(value) {
            isDisplay = value
        }

    /**
     * CloudResource's onetimeUrl
     * @return onetimeUrl
     */
    val onetimeUrl: String?
        get() = if (cloudResource != null) {
            // Returns null when no CloudResource is attached. Otherwise it returns whatever
            // onetimeUrl that resource holds.
            cloudResource!!.onetimeUrl
        } else {
            null
        }


    /**
     * 内容記述
     * @return 常に0が返る
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     *  Creator生成
     */
    companion object {
        /** Creator */
        @JvmField
        val CREATOR: Parcelable.Creator<MyHits> = object : Parcelable.Creator<MyHits> {
            /**
             * MyHitsのインスタンスを復元
             * @param parcel インスタンスの復元元
             * @return MyHits 復元したインスタンス
             */
            override fun createFromParcel(parcel: Parcel): MyHits? {
                return MyHits(parcel)
            }

            /**
             * MyHitsの配列を復元
             * @param i サイズ
             * @return 復元したMyHitsの配列
             */
            override fun newArray(i: Int): Array<MyHits?> {
                return arrayOfNulls(i)
            }
        }
    }

    /**
     * Parcelableの実装。インスタンスの状態を書き出す
     * @param parcel 書き込み先
     * @param i Parcelable.writeToParcelの説明参照
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        // This order must match the Parcel constructor exactly. cloudResource is written inline
        // between musicId and playOrder, preceded by a 1/0 presence int, and is read back through
        // CloudResource.CREATOR only when present.
        parcel.writeLong(id)
        parcel.writeLong(myHitsId)
        parcel.writeLong(cloudMusicId)
        parcel.writeLong(trackId)
        parcel.writeLong(musicId)
        // Writes 1 or 0 so the reader knows whether CloudResource data follows. When cloudResource
        // is null, nothing is written between this int and playOrder.
        parcel.writeInt(if (cloudResource != null) 1 else 0)
        cloudResource?.writeToParcel(parcel, i)
        parcel.writeInt(playOrder)
        parcel.writeInt(if (isDisplay) 1 else 0)
        parcel.writeLong(registeredDate)
        parcel.writeLong(myHitsCount)
        parcel.writeInt(if (isCached) 1 else 0)
    }

    /**
     * Parcelから復元するためのセカンダリ コンストラクタ
     * @param parcel Parcel
     */
    private constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            id = parcel.readLong()
            myHitsId = parcel.readLong()
            cloudMusicId = parcel.readLong()
            trackId = parcel.readLong()
            musicId = parcel.readLong()
            // Only a flag of exactly 1 makes the constructor read a CloudResource. Any other value
            // leaves cloudResource null, which differs from the non-null default set by the
            // primary constructor.
            cloudResource = if (parcel.readInt() == 1) CloudResource.CREATOR.createFromParcel(parcel) else null
            playOrder = parcel.readInt()
            isDisplay = parcel.readInt() == 1
            registeredDate = parcel.readLong()
            myHitsCount = parcel.readLong()
            isCached = parcel.readInt() == 1
        }
    }
}
