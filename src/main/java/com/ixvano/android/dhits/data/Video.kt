/*
 * Holds one playable track: its identity and display fields, its playback position, and a flag
 * that lets its play-history record be sent only once. Data comes in through the JSON constructor
 * or the Parcel constructor. The Parcel constructor must read fields in the same order that
 * writeToParcel writes them. markPlayHistory checks the position and the flag together. The first
 * time its threshold is met, it queues a play record through SendItemTable. clearMarkedPlayHistory
 * or reset re-arms it.
 */
package com.ixvano.android.dhits.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import app.database.MusicDatabase
import app.database.SendItemTable
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class Video() : Parcelable {

    var trackId: Long = 0
        private set
    var musicTitle: String = ""
        private set
    var artistId: Long = 0
        private set
    var artistName: String = ""
        private set
    private var albumTitle: String = ""
    var tieUp: String = ""
        private set
    var duration: Int = 0
    var imageUrl: String = ""
        private set
    private var onetimeUrl: String = ""
    private var isMarkedPlayHistory = false
    private var status: Int = 0
    private var mCurrentPosition = 0
    /**
     * Writes outside 0..duration are dropped without notice, so duration must be set first. With
     * duration 240000, setting 250000 keeps the old value, and while duration is 0 only 0 is
     * accepted.
     */
    var currentPosition: Int
        get() = mCurrentPosition
        set(value) {
            if (value in 0..duration) {
                mCurrentPosition = value
            }
        }
    var resumePosition = 0
    var isForcedPause: Boolean = false
    var index: Int = -1

    /**
     * Reads fields in exactly the order writeToParcel writes them. status, isForcedPause and index
     * are not carried and come back at their defaults.
     */
    constructor(parcel: Parcel) : this() {
        trackId = parcel.readLong()
        musicTitle = parcel.readString() ?: ""
        artistId = parcel.readLong()
        artistName = parcel.readString() ?: ""
        albumTitle = parcel.readString() ?: ""
        tieUp = parcel.readString() ?: ""
        duration = parcel.readInt()
        isMarkedPlayHistory = parcel.readInt() == 1
        imageUrl = parcel.readString() ?: ""
        onetimeUrl =  parcel.readString() ?: ""
        mCurrentPosition = parcel.readInt()
        resumePosition = parcel.readInt()
    }

    constructor(json: JSONObject) : this() {
        trackId = json.optLong("trackId")
        musicTitle = json.optString("musicTitle")
        artistId = json.optLong("artistId")
        artistName = json.optString("artistName")
        albumTitle = json.optString("albumTitle")
        tieUp = json.optString("tieup")
        if (!json.isNull("duration")) {
            // The JSON value is in seconds and is stored in milliseconds, truncated: 215.5 becomes
            // 215500. A missing or null key leaves duration at 0.
            duration = (json.optDouble("duration") * 1000).toInt()
        }
        imageUrl = json.optString("imageUrl")
        onetimeUrl = json.optString("onetimeUrl")
    }

    /**
     * 再生履歴登録済マークの解除
     */
    fun clearMarkedPlayHistory() {
        isMarkedPlayHistory = false
    }

    /**
     * Synchronized so that checking and setting the flag happen as one step, and concurrent
     * callers enqueue at most once per arming.
     */
    @Synchronized
    fun markPlayHistory(context: Context?, sentDate: Long, unLocked: Boolean): Boolean {
        context ?: return false
        // 再生履歴登録(PlayHistoryエンキュー)
        val isNotPlayHistory = !isMarkedPlayHistory
        // && binds tighter than ||, so this fires when the track is not yet marked and either at
        // least 30000 ms have played or unLocked is true. For example, position 29999 with
        // unLocked false returns false.
        if (isNotPlayHistory && currentPosition >= 30000 || isNotPlayHistory && unLocked) {
            isMarkedPlayHistory = true
            SendItemTable().enqueueVideoPlay(
                    MusicDatabase.getInstance(context),
                    this,
                    sentDate)
            return true
        }
        return false
    }

    /**
     * 再生履歴登録済マーク
     */
    fun markedPlayHistory() {
        isMarkedPlayHistory = true
    }

    /**
     * Re-arms play history and zeroes position and duration. Because the position setter checks
     * against duration, duration must be restored before a later non-zero position can be set.
     */
    fun reset() {
        mCurrentPosition = 0
        isMarkedPlayHistory = false
        status = 100
        duration = 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(trackId)
        dest.writeString(musicTitle)
        dest.writeLong(artistId)
        dest.writeString(artistName)
        dest.writeString(albumTitle)
        dest.writeString(tieUp)
        dest.writeInt(duration)
        dest.writeInt(if (isMarkedPlayHistory) 1 else 0)
        dest.writeString(imageUrl)
        dest.writeString(onetimeUrl)
        // Writes through the getter, which returns mCurrentPosition. The Parcel constructor
        // restores it directly, without the range check.
        dest.writeInt(currentPosition)
        dest.writeInt(resumePosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Video> {
            override fun createFromParcel(parcel: Parcel): Video {
                return Video(parcel)
            }

            override fun newArray(size: Int): Array<Video?> {
                return arrayOfNulls(size)
            }
        }
    }
}
