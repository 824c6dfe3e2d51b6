/*
 * Records where playback of a program stopped: program id, track id, position, index in the track
 * list and a timestamp, read from a program's JSON or a Parcel. ProgramInfo builds it and checks
 * it against a playlist in canPlayResume.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * レジューム用のクラス
 */
class Resume : Parcelable {
    var programId: Long = 0

    var trackId: Long = 0

    var position: Int = 0

    var musicIndex: Int = 0

    var timestamp: Long = 0


    constructor()

    /**
     * Expects the whole program object, not a resumeInfo element: programId comes from the top
     * level and the rest from the first array entry; with no array or an empty one every field
     * stays 0.
     */
    constructor(json: JSONObject) {
        json.optJSONArray("resumeInfo")?.let { resumeInfo ->
            if (resumeInfo.length() > 0) {
                // 先頭のレジューム情報を参照
                val firstResumeInfo = resumeInfo.optJSONObject(0)
                programId = json.optLong("programId")
                trackId = firstResumeInfo.optLong("trackId")
                position = firstResumeInfo.optInt("position")
                musicIndex = firstResumeInfo.optInt("index")
                timestamp = firstResumeInfo.optLong("timestamp")
            }
        }
    }

    private constructor(parcel: Parcel?) {
        parcel?.also {
            programId = it.readLong()
            trackId = it.readLong()
            position = it.readInt()
            musicIndex = it.readInt()
            timestamp = it.readLong()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the layout the private Parcel constructor reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(programId)
        dest.writeLong(trackId)
        dest.writeInt(position)
        dest.writeInt(musicIndex)
        dest.writeLong(timestamp)
    }


    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Resume> = object : Parcelable.Creator<Resume> {
            override fun createFromParcel(parcel: Parcel): Resume? {
                return Resume(parcel)
            }

            override fun newArray(size: Int): Array<Resume?> {
                return arrayOfNulls(size)
            }
        }
    }

}
