/*
 * Holds track data for playback and display. It is built from the app's richer data Music model,
 * from a Parcel or from a JSON object, and is written to a Parcel. The class is open;
 * MusicHistoryMyHits appends one field after the fifteen written here. getMusicSubTitle joins the
 * artist and album names into one subtitle line. The Parcel read order must match writeToParcel,
 * including discNumber before trackNumber.
 */
package com.ixvano.android.dhits.data.outline

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

open class Music : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Music> = object : Parcelable.Creator<Music> {
            override fun createFromParcel(`in`: Parcel): Music = Music(`in`)

            override fun newArray(size: Int): Array<Music?> = arrayOfNulls(size)
        }
    }

    var musicId: Long = 0L
        private set
    var trackId: Long = 0L
        private set
    var musicTitle: String? = null
        private set
    var artistId: Long = 0L
        private set
    var artistName: String? = null
        private set
    var albumTitle: String? = null
        private set
    var tieUp: String? = null
        private set
    var imageUrl: String? = null
        private set
    private var onetimeUrl: String? = null
    var trialOnetimeUrl: String? = null
        private set
    private var myHits: Int = 0

    private var myHitsCount: Long = 0L

    val isMyHits: Boolean
        get() = myHits == 1

    var duration: Long = 0L
        private set
    var discNumber: Int = 0
        private set
    var trackNumber: Int = 0
        private set

    constructor()

    /**
     * onetimeUrl is set only when getCloudResource() returns non-null, and otherwise stays null.
     * myHits becomes 1 when isMyHitsDisplay is true and 0 otherwise. myHitsCount falls back to 0
     * when getMyHits() is null, unlike the JSON path's -1.
     */
    constructor(music: com.ixvano.android.dhits.data.Music) {
        musicId = music.musicId
        trackId = music.trackId
        musicTitle = music.title
        artistId = music.artist.id
        artistName = music.artist.name
        albumTitle = music.album?.title
        tieUp = music.tieUp
        imageUrl = music.albumImageUri
        music.getCloudResource()?.let {
            onetimeUrl = it.onetimeUrl
        }
        trialOnetimeUrl = music.trialOnetimeUrl
        myHits = if(music.isMyHitsDisplay) 1 else 0
        myHitsCount = music.getMyHits()?.myHitsCount ?: 0L
        duration = music.duration.toLong()
        trackNumber = music.trackNumber
        discNumber = music.discNumber
    }

    /**
     * A null parcel is accepted and leaves every field at its default value.
     */
    constructor(parcel: Parcel?) {
        parcel?.let {
            musicId = parcel.readLong()
            trackId = parcel.readLong()
            musicTitle = parcel.readString()
            artistId = parcel.readLong()
            artistName = parcel.readString()
            albumTitle = parcel.readString()
            tieUp = parcel.readString()
            imageUrl = parcel.readString()
            onetimeUrl = parcel.readString()
            trialOnetimeUrl = parcel.readString()
            myHits = parcel.readInt()
            myHitsCount = parcel.readLong()
            duration = parcel.readLong()
            discNumber = parcel.readInt()
            trackNumber = parcel.readInt()
        }
    }

    /**
     * Several keys are spelled differently from the fields: "tieup", "isMyhits", "myhitsCount",
     * "trackNo" and "discNo". myHitsCount defaults to -1 when absent. duration is scaled by 1000
     * and truncated through Int, so 215.5 becomes 215500. A missing duration gives NaN from
     * optDouble, which converts to 0.
     */
    constructor(json: JSONObject) {
        //musicId
        musicId = json.optLong("musicId")

        //trackId
        trackId = json.optLong("trackId")

        //musicTitle
        musicTitle = json.optString("musicTitle")

        //artistId
        artistId = json.optLong("artistId")

        //artistName
        artistName = json.optString("artistName")

        //albumTitle
        albumTitle = json.optString("albumTitle")

        //tieUp
        tieUp = json.optString("tieup")

        //imageUrl
        imageUrl = json.optString("imageUrl")

        //onetimeUrl
        onetimeUrl = json.optString("onetimeUrl")

        //trialOnetimeUrl
        trialOnetimeUrl = json.optString("trialOnetimeUrl")

        //myHits
        myHits = json.optInt("isMyhits")

        //myHitsCount
        myHitsCount = json.optInt("myhitsCount", -1).toLong()

        //duration
        duration = ((json.optDouble("duration")) * 1000).toInt().toLong()

        //trackNumber
        trackNumber = json.optInt("trackNo")

        //discNumber
        discNumber = json.optInt("discNo")
    }

    override fun describeContents(): Int = 0

    /**
     * This stores the raw flag, and isMyHits then reports true only when the value is 1.
     */
    fun setMyHits(myHits: Int) {
        this.myHits = myHits
    }

    /**
     * JvmName gives this getter the Java name musicSubTitle(). Without it, the default getter name
     * would clash with the explicit getMusicSubTitle() function below, which has the same JVM
     * signature.
     */
    @get:JvmName("musicSubTitle")
    val musicSubTitle: String?
        get() = getMusicSubTitle()

    /**
     * The result depends on which names are present. Artist "A" with album "B" gives "A - B". A
     * null or empty artist with album "B" gives "B". Artist "A" with an empty album gives "A".
     * When both are empty or null, the result is an empty string rather than null.
     */
    fun getMusicSubTitle(): String? {
        var subTitle = artistName
        val albumTitle = albumTitle
        subTitle = when {
            !subTitle.isNullOrEmpty() && !albumTitle.isNullOrEmpty() -> {
                "$subTitle - $albumTitle"
            }
            subTitle.isNullOrEmpty() -> {
                if (!albumTitle.isNullOrEmpty()) {
                    albumTitle
                } else {
                    ""
                }
            }
            else -> {
                subTitle
            }
        }
        return subTitle
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(musicId)
        dest.writeLong(trackId)
        dest.writeString(musicTitle)
        dest.writeLong(artistId)
        dest.writeString(artistName)
        dest.writeString(albumTitle)
        dest.writeString(tieUp)
        dest.writeString(imageUrl)
        dest.writeString(onetimeUrl)
        dest.writeString(trialOnetimeUrl)
        dest.writeInt(myHits)
        dest.writeLong(myHitsCount)
        dest.writeLong(duration)
        dest.writeInt(discNumber)
        dest.writeInt(trackNumber)
    }
}
