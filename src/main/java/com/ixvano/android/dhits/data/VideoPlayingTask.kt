/*
 * Tracks playback over a VideoProgram: which video is current, the play status and a resume point.
 * The video list is always derived from the program, so replacing videoProgram changes what
 * videoList, currentVideo and the index checks see. setResume moves currentIndex and seeds the
 * target video's positions, and currentIndex must stay within the list before currentVideo is
 * read. The Parcel form writes title, track count, status, index, the program and then the list,
 * and the private constructor reads them back in that order.
 */
package com.ixvano.android.dhits.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class VideoPlayingTask() : Cloneable, Parcelable {
    private var mTitle: String? = null
    private var actualTrackNum: Int = 0
    private var mVideoProgram: VideoProgram? = null
    var videoList: List<Video> = listOf()
        get() {
            // The getter ignores the backing field and rebuilds the list from
            // videoProgram.videoList on each read, setting each Video's index in place. indexOf
            // compares by identity here, so an object that appears twice gets its first position.
            videoProgram.videoList?.let { list ->
                return list.map { video -> video.apply { index = list.indexOf(video) } }
            } ?: run {
                return emptyList()
            }
        }
    var playStatus = 0
        private set
    var currentIndex = 0
        private set
    var drmInfo: DrmInfo? = null

    val currentVideo: Video
        get() {
            // An empty list yields a new blank Video, so callers never get null. A non-empty list
            // with currentIndex out of range throws.
            return if (videoList.isEmpty()) {
                Video()
            } else videoList[currentIndex]
        }

    var videoProgram: VideoProgram
        get() {
            // Created on first read and kept, so later reads return the same instance.
            return mVideoProgram ?: VideoProgram().also {
                mVideoProgram = it
            }
        }
        set(programInfo) {
            mVideoProgram = programInfo
        }

    private constructor(`in`: Parcel?) : this() {
        `in` ?: return
        mTitle = `in`.readString()
        actualTrackNum = `in`.readInt()
        playStatus = `in`.readInt()
        currentIndex = `in`.readInt()
        // The program is read before the list to match writeToParcel.
        mVideoProgram = VideoProgram.CREATOR.createFromParcel(`in`)

        // プレイリストの復元
        val size = `in`.readInt()
        if (size > 0) {
            videoList = mutableListOf<Video>().apply {
                repeat(size) {
                    add(Video.CREATOR.createFromParcel(`in`))
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mTitle)
        dest.writeInt(actualTrackNum)
        dest.writeInt(playStatus)
        dest.writeInt(currentIndex)
        videoProgram.writeToParcel(dest, flags)
        dest.writeInt(videoList.size)
        videoList.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    fun canForward(idx: Int = currentIndex): Boolean {
        // True when idx+1 is a valid index. With 3 videos, idx 1 gives true and idx 2 gives false.
        return idx + 1 < videoList.size && idx + 1 >= 0
    }

    fun hasIndex(idx: Int): Boolean {
        return idx < videoList.size && idx >= 0
    }

    fun isPlaying(): Boolean {
        return (playStatus == 201 || playStatus == 202)
    }

    fun moveTo(track: Int): Video {
        // No bounds check is made, so check with hasIndex first, since currentVideo indexes the
        // list directly.
        currentIndex = track
        return currentVideo
    }

    fun setPlayStatus(context: Context?, playStatus: Int) {
        // A null context leaves the status unchanged.
        context ?: return
        this.playStatus = playStatus
    }

    /** The resume point last set; setting one moves the task to it (see setResume). */
    var resume: Resume? = null
        /**
         * Renamed on the JVM so the generated setter does not clash with setResume(Resume), which
         * has the same signature.
         */
        @JvmName("putResume")
        set(value) {
            field = value
            value?.let { setResume(it) }
        }

    fun setResume(resume: Resume) {
        currentIndex = resume.musicIndex
        // The index is set first so these writes land on the target video. currentPosition drops
        // values beyond that video's duration, while resumePosition always takes the value.
        currentVideo.currentPosition = resume.position
        currentVideo.resumePosition = resume.position
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): VideoPlayingTask {
        // Field-by-field copy: the clone shares the same VideoProgram and Video objects with the
        // original.
        return super.clone() as VideoPlayingTask
    }

    companion object {
        private const val TAG = "VideoPlayingTask"

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoPlayingTask> {
            override fun createFromParcel(`in`: Parcel): VideoPlayingTask {
                return VideoPlayingTask(`in`)
            }

            override fun newArray(size: Int): Array<VideoPlayingTask?> {
                return arrayOfNulls(size)
            }
        }
    }
}
