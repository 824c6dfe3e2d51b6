/*
 * Holds one video program: its id and title, buffering and favorite settings, a resume point and
 * its list of Video entries. It is built either from a server JSON object, which also builds each
 * Video, or from a Parcel written by writeToParcel in the same field order. canPlayResume checks a
 * resume point against a given list before the point is used.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class VideoProgram() : Parcelable {
    /**
     * VideoプログラムID
     */
    var programVideoId: Long = 0
        private set

    /**
     * 番組名
     */
    var programVideoTitle: String? = null
        private set
    private var maxBuffering = 0
    private var isFavorite = false
    private var mResume: Resume? = null
    /**
     * Never returns null: the first read creates and stores an empty Resume. writeToParcel relies
     * on this, since it always writes one.
     */
    var resume: Resume
        get() = mResume ?: Resume().also { mResume = it }
        set(resume) {
            mResume = resume
        }

    /**
     * 番組画像URL
     */
    private var imageUrl: String? = null

    /**
     * Videoリスト。
     */
    var videoList: List<Video>? = null
        private set

    /**
     * JSONから初期化
     *
     * @param json JSON
     */
    constructor(json: JSONObject) : this() {
        programVideoId = json.optLong("programVideoId")
        programVideoTitle = json.optString("programVideoTitle")
        maxBuffering = json.optInt("maxBuffering")
        isFavorite = json.optInt("isFavorite", 0) == 1
        val resumeInfoArray = json.optJSONArray("resumeInfo")
        // A resume point is built only when resumeInfo is a non-empty array; otherwise resume
        // keeps its default. Its program id is set to this program's id so that canPlayResume can
        // match it.
        if (resumeInfoArray != null && resumeInfoArray.length() > 0) {
            resume = Resume(json)
            resume.programId = json.optLong("programVideoId")
        }
        imageUrl = json.optString("imageUrl")

        val list: MutableList<Video> = ArrayList()
        val videoListArray = json.optJSONArray("videoList")
        videoListArray?.let {
            val length = videoListArray.length()
            for (i in 0 until length) {
                // getJSONObject throws JSONException if an element is not an object. Nothing here
                // catches it, so the whole construction fails.
                val obj = videoListArray.getJSONObject(i)
                list.add(Video(obj))
            }
        }
        // After JSON construction the list is never null, though it may be empty.
        videoList = list
    }

    constructor(parcel: Parcel?) : this() {
        parcel?.apply {
            programVideoId = readLong()
            programVideoTitle = readString()
            maxBuffering = readInt()
            val isFav = readInt()
            isFavorite = isFav == 1
            // Always read, because writeToParcel always writes a Resume.
            mResume = Resume.CREATOR.createFromParcel(parcel)
            imageUrl = readString()
            val size = readInt()
            // A count of 0 leaves videoList null, so an empty list and a null list both come back
            // as null.
            if (size > 0) {
                val VideoList = ArrayList<Video>()
                for (i in 0 until size) {
                    VideoList.add(Video.CREATOR.createFromParcel(parcel))
                }
                videoList = VideoList
            }
        }
    }

    /**
     * レジューム情報が正しいかチェックして返す
     */
    fun canPlayResume(resume: Resume, videoList: List<Video>): Boolean {
        // True only when the ids match and the video at resume.musicIndex carries resume.trackId.
        // For example, trackId 7 at index 2 with musicIndex 2 passes, but trackId 7 at index 3
        // fails. It checks the list passed in, not this program's own list.
        return if (resume.programId == programVideoId) {
            for (i in videoList.indices) {
                if (videoList[i].trackId == resume.trackId && i == resume.musicIndex) {
                    return true
                }
            }
            false
        } else {
            false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(programVideoId)
        dest.writeString(programVideoTitle)
        dest.writeInt(maxBuffering)
        dest.writeInt(if (isFavorite) 1 else 0)
        resume.writeToParcel(dest, flags)
        dest.writeString(imageUrl)
        videoList?.let {
            dest.writeInt(it.size)
            it.forEach { video ->
                video.writeToParcel(dest, flags)
            }
        } ?: run {
            dest.writeInt(0)
        }
    }

    companion object {
        private const val TAG = "VideoProgram"

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoProgram> {
            override fun createFromParcel(`in`: Parcel): VideoProgram {
                return VideoProgram(`in`)
            }

            override fun newArray(size: Int): Array<VideoProgram?> {
                return arrayOfNulls(size)
            }
        }
    }
}
