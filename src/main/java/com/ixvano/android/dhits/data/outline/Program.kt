/*
 * Holds one program summary, built either from an API JSON object or from a Parcel, with download
 * state read from the local database. The JSON constructor fills every field and keeps the
 * positive track ids. The constructor that also takes a database then runs checkDownload, which
 * marks the program all-downloaded when every kept id has a downloaded file. Flags such as
 * favorite, played and shareSns are stored as ints and read through booleans that are true only
 * for the value 1. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.ixvano.android.dhits.data.outline

import android.os.Parcel
import android.os.Parcelable
import app.database.BaseDatabase
import app.database.CloudResourceTable
import org.json.JSONException
import org.json.JSONObject

//  番組概要
open class Program : Parcelable {

    companion object {

        private const val TAG = "Program"

        @JvmField
        val CREATOR: Parcelable.Creator<Program> = object : Parcelable.Creator<Program> {
            override fun createFromParcel(parcel: Parcel): Program {
                return Program(parcel)
            }

            override fun newArray(size: Int): Array<Program?> {
                return arrayOfNulls(size)
            }
        }
    }


    var programId: Long = 0L
        private set

    var programTitle: String? = null
        private set

    /**
     *  画像タイプ
     */
    var imageType: Int = 0
        private set

    var imageUrl: String? = null
        private set

    var playCount: Long = 0L
        private set

    var playAllCount: Long = 0L
        private set

    var musicCount: Long = 0L
        private set

    /**
     *  配信終了文字列
     */
    var endDateText: String? = null
        private set


    var totalFileSizeNormal: Double = 0.0
        private set
    var totalFileSizeHigh: Double = 0.0
        private set

    var description: String? = null
        private set

    /**
     *  お気に入り
     */
    private var favorite: Int = 0
    /**
     * Only exactly 1 counts here and in isArtistFollow and isPlayed, so 0, 2 or -1 all read as
     * false.
     */
    val isFavorite: Boolean
        get() = favorite == 1

    fun setFavorite(favorite: Int) {
        this.favorite = favorite
    }

    private var artistFollow: Int = 0
    val isArtistFollow: Boolean
        get() = artistFollow == 1

    fun setArtistFollow(artistFollow: Int) {
        this.artistFollow = artistFollow
    }



    /**
     *  新着
     */
    var new: Int = 0
        private set

    //  人気
    var popular: Int = 0
        private set

    /**
     * プレイ済
     */
    private var played: Int = 0
    val isPlayed: Boolean
        get() = played == 1

    fun setPlayed(played: Int) {
        this.played = played
    }

    var programSubTitle: String? = null

    var relatedServiceType: Int = 0
        private set

    /**
     * Any positive relatedServiceType counts, so 0 or a negative value means there is no related
     * service.
     */
    val isRelatedService get() = relatedServiceType > 0

    /**
     *  全てダウンロード済みか
     */
    var isAllDownloaded: Boolean = false
        private set

    /**
     *  SNSへのシェア可能判定
     *
     *  1:OK
     */
    private var shareSns: Int = 0

    fun setShareSns(shareSns: Int) {
        this.shareSns = shareSns
    }

    fun canShareSns(): Boolean {
        return shareSns == 1
    }

    private var trackIdList: MutableList<Long>? = null
    var imageUrlList: MutableList<String>? = null
        private set
    var bannerUrl: String? = null
        private set

    /**
     * コンストラクタ
     */
    constructor(json: JSONObject) {
        programId = json.optLong("programId")
        // optString gives an empty string, not null, for an absent key, so the plain string fields
        // are non-null once this constructor has run.
        programTitle = json.optString("programTitle")
        // programSubTitle is set only when the key exists, so it stays null rather than empty when
        // the key is absent.
        if (json.has("programSubTitle"))
            programSubTitle = json.optString("programSubTitle")
        imageType = json.optInt("imageType")
        imageUrl = json.optString("imageUrl")
        // -1 marks a count the response did not carry; playAllCount is also -1 when the key holds
        // JSON null.
        playCount = json.optLong("playCount", -1)
        playAllCount = if (!json.isNull("playAllCount")) json.optLong("playAllCount", -1) else -1
        musicCount = json.optLong("musicCount", -1)
        endDateText = json.optString("endDateText")
        description = json.optString("description")
        favorite = json.optInt("isFavorite")
        setArtistFollow(json.optInt("isArtistFollow", 0))
        new = json.optInt("isNew")
        popular = json.optInt("isPopular")
        // A missing isPlayed defaults to 1, so such a program reads as played, while a missing
        // isArtistFollow reads as not followed.
        setPlayed(json.optInt("isPlayed", 1))
        setShareSns(json.optInt("canShareSns"))

        // Only the first entry is read. A missing normal or high value becomes NaN through
        // optDouble, and an absent or empty list leaves both sizes at 0.0.
        val totalFileSizeList = json.optJSONArray("totalFileSizeList")
        try {
            if (totalFileSizeList != null && totalFileSizeList.length() > 0) {
                val totalFileSizeObj = totalFileSizeList.get(0) as JSONObject
                totalFileSizeNormal = totalFileSizeObj.optDouble("normal")
                totalFileSizeHigh = totalFileSizeObj.optDouble("high")
            }
        } catch (e: JSONException) {
            // 読み取れない場合は無視する
        }

        relatedServiceType = json.optInt("relatedServiceType", 0)

        val trackIdJsonArray = json.optJSONArray("trackIdList")
        try {
            if (trackIdJsonArray != null && trackIdJsonArray.length() > 0) {
                // Zero and missing ids are dropped, so [{trackId:7},{trackId:0},{}] yields [7]. A
                // non-object entry throws out of the loop and keeps the ids collected so far. An
                // array with no positive ids leaves an empty list, not null.
                trackIdList = ArrayList()
                val length = trackIdJsonArray.length()
                (0 until length).forEach { i ->
                    val trackId = trackIdJsonArray.getJSONObject(i).optLong("trackId")
                    if (trackId > 0) {
                        trackIdList?.add(trackId)
                    }
                }
            }
        } catch (e: JSONException) {
            // 読み取れない場合は無視する
        }

        val imageUrlJsonArray = json.optJSONArray("imageUrlList")
        // Only the first element is read, and it adds up to four URLs in fixed order. A missing
        // key adds an empty string, and a non-object first element leaves the list empty.
        if (imageUrlJsonArray != null && imageUrlJsonArray.length() > 0) {
            imageUrlList = ArrayList<String>()
            val imageUrlObj = imageUrlJsonArray.optJSONObject(0)
            if (imageUrlObj != null) {
                imageUrlList?.add(imageUrlObj.optString("imageUrl1"))
                imageUrlList?.add(imageUrlObj.optString("imageUrl2"))
                imageUrlList?.add(imageUrlObj.optString("imageUrl3"))
                imageUrlList?.add(imageUrlObj.optString("imageUrl4"))
            }
        }
        bannerUrl = json.optString("bannerUrl")
    }

    /**
     * コンストラクタ
     */
    constructor(db: BaseDatabase?, json: JSONObject) : this(json) {
        // This runs after the JSON constructor, so trackIdList is already filled when the download
        // state is checked.
        checkDownload(db)
    }

    /**
     * コンストラクタ
     */
    constructor(parcel: Parcel?) {
        // A null parcel leaves every field at its default.
        parcel?.let {
            // The read order mirrors writeToParcel field for field. trackIdList, imageUrlList and
            // bannerUrl are not in the parcel and stay null here, so checkDownload on a restored
            // copy leaves isAllDownloaded as it was read.
            programId = it.readLong()
            programTitle = it.readString()
            imageType = it.readInt()
            imageUrl = it.readString()
            playCount = it.readLong()
            playAllCount = it.readLong()
            musicCount = it.readLong()
            endDateText = it.readString()
            totalFileSizeNormal = it.readDouble()
            totalFileSizeHigh = it.readDouble()
            description = it.readString()
            favorite = it.readInt()
            artistFollow = it.readInt()
            new = it.readInt()
            popular = it.readInt()
            played = it.readInt()
            programSubTitle = it.readString()
            relatedServiceType = it.readInt()
            // isAllDownloaded is carried as an int, with 1 meaning true.
            isAllDownloaded = it.readInt() == 1
            shareSns = it.readInt()
        }
    }

    /**
     * コンストラクタ
     */
    constructor()



    fun checkDownload(db: BaseDatabase?) {
        // With no database or no track list, the previous isAllDownloaded value is kept. all()
        // stops at the first track without a downloaded file and is true for an empty list, so a
        // program whose array held no positive ids counts as all downloaded.
        if (db != null && trackIdList != null) {
            isAllDownloaded = trackIdList?.all {
                CloudResourceTable.CloudResourceQueries.hasDownloadedFile(db, it)
            } == true
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeLong(programId)
            it.writeString(programTitle)
            it.writeInt(imageType)
            it.writeString(imageUrl)
            it.writeLong(playCount)
            it.writeLong(playAllCount)
            it.writeLong(musicCount)
            it.writeString(endDateText)
            it.writeDouble(totalFileSizeNormal)
            it.writeDouble(totalFileSizeHigh)
            it.writeString(description)
            it.writeInt(favorite)
            it.writeInt(artistFollow)
            it.writeInt(new)
            it.writeInt(popular)
            it.writeInt(played)
            it.writeString(programSubTitle)
            it.writeInt(relatedServiceType)
            it.writeInt(if (isAllDownloaded) 1 else 0)
            it.writeInt(shareSns)
        }
    }
}
