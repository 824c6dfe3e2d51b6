/*
 * Holds the display summary of a video program: title and text fields, music count, total file
 * sizes per quality, several flags, and the program's videos and artists. The JSON constructor
 * fills every field and tolerates malformed size and video data. The Parcel constructor restores
 * only the scalar fields, in the order writeToParcel writes them, so the video and artist lists do
 * not survive parcelling.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class VideoProgramInfo : Parcelable {

    var programVideoId: Long = 0
        private set
    var programVideoTitle = ""
        private set
    var catchphrase: String? = null
        private set
    var musicCount: Long = 0
        private set
    var imageUrl = ""
        private set
    var endDateText = ""
        private set
    var description = ""
        private set
    /**
     * Starts as an empty array, but optJSONArray sets it to null when artistList is absent or not
     * an array.
     */
    var artistList: JSONArray? = JSONArray()
        private set
    var isFavorite = false
    private var sortType: Long = 0
        private set
    /**
     * Only the JSON constructor fills this list. It is neither written to nor read from a Parcel,
     * so a parcelled copy starts empty.
     */
    val videoList: MutableList<Video> = ArrayList()
    var canShareSns = false
        private set
    private var totalFileSizeLow = 0.0
    private var totalFileSizeNormal = 0.0
    private var totalFileSizeHigh = 0.0
    var isPlayed = false
        private set

    constructor(json: JSONObject) {
        programVideoId = json.optLong("programVideoId")
        programVideoTitle = json.optString("programVideoTitle")
        imageUrl = json.optString("imageUrl")
        // optString gives an empty string, not null, for a missing key. catchphrase is null only
        // after a null is read from a Parcel.
        catchphrase = json.optString("catchphrase")
        musicCount = json.optLong("musicCount")
        endDateText = json.optString("endDateText")

        // 合計ファイルサイズを取得
        try {
            val totalSizeList = json.optJSONArray("totalFileSizeList")
            if (totalSizeList != null && totalSizeList.length() > 0) {
                // Only the first element is used. A missing low, normal or high key gives NaN from
                // optDouble.
                val totalSize = totalSizeList[0] as JSONObject
                totalFileSizeLow = totalSize.optDouble("low")
                totalFileSizeNormal = totalSize.optDouble("normal")
                totalFileSizeHigh = totalSize.optDouble("high")
            }
        } catch (e: JSONException) {
            // 取得できない場合は既定値のまま
        }
        description = json.optString("description")
        isFavorite = json.optInt("isFavorite", 0) == 1
        sortType = json.optLong("sortType")
        // Elements are parsed in turn. If one is not an object, getJSONObject throws; the videos
        // already added stay and the later ones are skipped.
        try {
            val videoListArray = json.optJSONArray("videoList")
            if (videoListArray != null && videoListArray.length() > 0) {
                val len = videoListArray.length()
                for (i in 0 until len) {
                    val obj = videoListArray.getJSONObject(i)
                    videoList.add(Video(obj))
                }
            }
        } catch (e: JSONException) {
            // 取得できた分までを保持する
        }
        artistList = json.optJSONArray("artistList")
        canShareSns = json.optBoolean("canShareSns")
        // 1 means played; any other value or a missing key means false.
        isPlayed = json.optInt("isPlayed", 0) == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the Parcel constructor. Booleans go as single bytes, and
     * videoList and artistList are not written.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeLong(programVideoId)
        parcel.writeString(programVideoTitle)
        parcel.writeString(imageUrl)
        parcel.writeString(catchphrase)
        parcel.writeLong(musicCount)
        parcel.writeString(endDateText)
        parcel.writeDouble(totalFileSizeLow)
        parcel.writeDouble(totalFileSizeNormal)
        parcel.writeDouble(totalFileSizeHigh)
        parcel.writeString(description)
        parcel.writeByte((if (isFavorite) 1 else 0).toByte())
        parcel.writeLong(sortType)
        parcel.writeByte((if (canShareSns) 1 else 0).toByte())
        parcel.writeByte((if (isPlayed) 1 else 0).toByte())
    }

    /**
     * A null Parcel leaves every field at its initial value.
     */
    constructor(parcel: Parcel?) {
        parcel?.apply {
            programVideoId = readLong()
            // orEmpty turns a null read into an empty string for the non-null text fields, while
            // catchphrase keeps a null.
            programVideoTitle = readString().orEmpty()
            imageUrl = readString().orEmpty()
            catchphrase = readString()
            musicCount = readLong()
            endDateText = readString().orEmpty()
            totalFileSizeLow = readDouble()
            totalFileSizeNormal = readDouble()
            totalFileSizeHigh = readDouble()
            description = readString().orEmpty()
            isFavorite = readByte().toInt() != 0
            sortType = readLong()
            canShareSns = readByte().toInt() != 0
            isPlayed = readByte().toInt() != 0
        }
    }

    companion object {
        private const val TAG = "VideoProgramInfo"

        @JvmField
        val CREATOR: Parcelable.Creator<VideoProgramInfo> = object : Parcelable.Creator<VideoProgramInfo> {
            override fun createFromParcel(parcel: Parcel): VideoProgramInfo {
                return VideoProgramInfo(parcel)
            }

            override fun newArray(size: Int): Array<VideoProgramInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
