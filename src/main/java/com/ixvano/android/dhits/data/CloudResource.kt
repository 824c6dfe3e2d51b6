/*
 * Carries a file's one-time URL, hash, size and content URI for a given track id. It can be built
 * from a database row or passed between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor share one fixed field order, and CloudRight relies on that order when
 * it embeds these fields inside its own parcel.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import app.database.BaseDatabase

class CloudResource() : Parcelable {
    var id: Long = 0
    var trackId: Long = 0
    var onetimeUrl: String? = null
    var fileHash: String? = null
    var fileSize: Long = 0
    var contentUri: String? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the Parcel constructor exactly. A Parcel stores no field
     * names, so reordering either side shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeLong(id)
            dest.writeLong(trackId)
            dest.writeString(onetimeUrl)
            dest.writeString(fileHash)
            dest.writeLong(fileSize)
            dest.writeString(contentUri)
        }

    }

    constructor(record: BaseDatabase.Row) : this() {
        this.id = record.getLong("_id")
        this.trackId = record.getLong("track_id")
        this.onetimeUrl = record.get("onetime_url")
        this.contentUri = record.get("content_uri")
        this.fileHash = record.get("file_hash")
        this.fileSize = record.getLong("file_size")
    }

    /**
     * A null parcel leaves every field at its default, 0 or null.
     */
    private constructor(parcel: Parcel?) : this() {
        parcel?.let {
            this.id = it.readLong()
            this.trackId = it.readLong()
            this.onetimeUrl = it.readString()
            this.fileHash = it.readString()
            this.fileSize = it.readLong()
            this.contentUri = it.readString()
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CloudResource> {
            override fun createFromParcel(parcel: Parcel): CloudResource {
                return CloudResource(parcel)
            }

            // The array is filled with empty instances rather than nulls
            override fun newArray(size: Int): Array<CloudResource> {
                return Array(size) { CloudResource() }
            }
        }
    }
}
