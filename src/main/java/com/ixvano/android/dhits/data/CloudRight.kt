/*
 * Models one rights record for a track: disc and track numbers, durations, and music, artist and
 * album names, readings and image URLs. The JSON constructor fills the catalogue fields from a
 * server object and leaves the download and local fields at their defaults. writeToParcel and
 * CREATOR.createFromParcel share one fixed field order, and the nested CloudResource follows at
 * the end of the same parcel. Any new field must therefore be written and read at the same
 * position on both sides.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class CloudRight() : Parcelable {
    var id: Long = 0

    var isLocal: Boolean = false

    var rightsNumber: String? = null
    var rightsStatus: Int = 0
    var rightsOccursDate: String? = null
    var trackId: Long = 0
    var track: String? = null
    var trackReading: String? = null
    var discNumber: Int = 0
    var trackNumber: Int = 0
    var highDuration: String? = null
    var lowDuration: String? = null
    var type: String? = null

    var rcMusicId: Long = 0
    var rcMusic: String? = null
    var rcMusicReading: String? = null

    var artistID: Long = 0
    var artist: String? = null
    var artistReading: String? = null
    var artistImage: String? = null

    var albumId: Long = 0
    var album: String? = null
    var albumReading: String? = null
    var albumImage: String? = null

    var downloadStatus: Int = 0
    var downloadUrl: String? = null

    var musicId: Long = 0

    /**
     * Starts as an empty resource rather than null, though the nullable type still allows null to
     * be assigned later.
     */
    var cloudResource: CloudResource? = CloudResource()

    /**
     * optString, optInt and optLong return an empty string or 0 for absent keys, so a missing key
     * neither throws nor leaves a string field null. id, isLocal, downloadStatus, downloadUrl and
     * musicId are not touched and keep their defaults. The JSON key musicId fills rcMusicId, not
     * musicId.
     */
    constructor(json: JSONObject) : this() {
        val rights = json
        this.cloudResource = CloudResource()
        this.rightsNumber = rights.optString("rightsNo")
        this.rightsStatus = rights.optInt("rightsStatus")
        this.rightsOccursDate = rights.optString("rightsOccursDate")
        this.trackId = rights.optLong("trackId")
        this.track = rights.optString("track")
        this.trackReading = rights.optString("trackReading")
        this.discNumber = rights.optInt("discNo")
        this.trackNumber = rights.optInt("trackNo")
        this.highDuration = rights.optString("highDuration")
        this.lowDuration = rights.optString("lowDuration")
        this.type = rights.optString("type")
        this.rcMusicId = rights.optLong("musicId")
        this.rcMusic = rights.optString("music")
        this.rcMusicReading = rights.optString("musicReading")
        this.setArtistId(rights.optLong("artistId"))
        this.artist = rights.optString("artist")
        this.artistReading = rights.optString("artistReading")
        this.artistImage = rights.optString("artistImageUrl")
        this.albumId = rights.optLong("albumId")
        this.album = rights.optString("album")
        this.albumReading = rights.optString("albumReading")
        this.albumImage = rights.optString("albumImageUrl")
    }

    override fun describeContents(): Int {
        return 0
    }

    fun setArtistId(artistID: Long) {
        this.artistID = artistID
    }

    /**
     * Writes 26 scalar fields and then the nested resource. The reader in CREATOR must consume
     * them in exactly this order and with the same types.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let { parcel ->
            parcel.writeLong(this.id)
            parcel.writeString(this.rightsNumber)
            parcel.writeInt(this.rightsStatus)
            parcel.writeString(this.rightsOccursDate)
            parcel.writeLong(this.trackId)
            parcel.writeString(this.track)
            parcel.writeString(this.trackReading)
            parcel.writeInt(this.discNumber)
            parcel.writeInt(this.trackNumber)
            parcel.writeString(this.highDuration)
            parcel.writeString(this.lowDuration)
            parcel.writeString(this.type)
            parcel.writeLong(this.rcMusicId)
            parcel.writeString(this.rcMusic)
            parcel.writeString(this.rcMusicReading)
            parcel.writeLong(this.artistID)
            parcel.writeString(this.artist)
            parcel.writeString(this.artistReading)
            parcel.writeString(this.artistImage)
            parcel.writeLong(this.albumId)
            parcel.writeString(this.album)
            parcel.writeString(this.albumReading)
            parcel.writeString(this.albumImage)
            parcel.writeInt(this.downloadStatus)
            parcel.writeString(this.downloadUrl)
            parcel.writeLong(this.musicId)
            // The nested resource's fields follow directly in this parcel, with no null marker or
            // length before them; a null resource is written as an empty one, as the reader
            // always reads one.
            (this.cloudResource ?: CloudResource()).writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CloudRight> {
            // Rebuilds the object by reading fields in the order writeToParcel wrote them. A
            // mismatch in order or type, such as readInt where a long was written, misaligns every
            // later field, including the nested resource.
            override fun createFromParcel(parcel: Parcel): CloudRight {
                val cloudRight = CloudRight()
                parcel.let {
                    cloudRight.id = it.readLong()
                    cloudRight.rightsNumber = it.readString()
                    cloudRight.rightsStatus = it.readInt()
                    cloudRight.rightsOccursDate = it.readString()
                    cloudRight.trackId = it.readLong()
                    cloudRight.track = it.readString()
                    cloudRight.trackReading = it.readString()
                    cloudRight.discNumber = it.readInt()
                    cloudRight.trackNumber = it.readInt()
                    cloudRight.highDuration = it.readString()
                    cloudRight.lowDuration = it.readString()
                    cloudRight.type = it.readString()
                    cloudRight.rcMusicId = it.readLong()
                    cloudRight.rcMusic = it.readString()
                    cloudRight.rcMusicReading = it.readString()
                    cloudRight.artistID = it.readLong()
                    cloudRight.artist = it.readString()
                    cloudRight.artistReading = it.readString()
                    cloudRight.artistImage = it.readString()
                    cloudRight.albumId = it.readLong()
                    cloudRight.album = it.readString()
                    cloudRight.albumReading = it.readString()
                    cloudRight.albumImage = it.readString()
                    cloudRight.downloadStatus = it.readInt()
                    cloudRight.downloadUrl = it.readString()
                    cloudRight.musicId = it.readLong()

                    // The nested resource is read from the same parcel right after musicId. It
                    // must stay the last read, to match its last position in writeToParcel.
                    cloudRight.cloudResource =
                        CloudResource.CREATOR.createFromParcel(parcel)
                }
                return cloudRight
            }

            // Unlike CloudResource.CREATOR, which fills its array with empty instances, this
            // returns an array of nulls.
            override fun newArray(size: Int): Array<CloudRight?> {
                return arrayOfNulls(size)
            }
        }
    }

}
