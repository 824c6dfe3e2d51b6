/*
 * Holds one ranked play-history entry (type, rank, rank status, picture, title, subtitle and play
 * count) and carries it across a Parcel. Its fields are private and, apart from their defaults,
 * are set only when read back from a Parcel.
 */
package com.ixvano.android.dhits.data

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class MusicHistory() : Parcelable {
    private var id: Int = 0

    // 種類
    private var type: Int = 0

    // 順位
    private var rank: Int = 0

    private var rankStatus: Int = 0

    // 画像
    private var picture: Bitmap? = null

    // タイトル
    private var title: String? = null

    // サブタイトル
    private var subTitle: String? = null

    private var playCount: Int = 0


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the Parcel constructor field for field; the picture is
        // written as a nullable Parcelable Bitmap.
        dest.writeInt(this.id)
        dest.writeInt(type)
        dest.writeInt(this.rank)
        dest.writeInt(this.rankStatus)
        dest.writeParcelable(picture, flags)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeInt(this.playCount)
    }

    /**
     * A null parcel leaves every field at its default.
     */
    private constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            id = parcel.readInt()
            type = parcel.readInt()
            rank = parcel.readInt()
            rankStatus = parcel.readInt()
            // Bitmap's class loader is used to rebuild the picture, and a null picture reads back
            // as null.
            picture = parcel.readParcelable(Bitmap::class.java.classLoader)
            title = parcel.readString()
            subTitle = parcel.readString()
            playCount = parcel.readInt()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MusicHistory> = object : Parcelable.Creator<MusicHistory> {
            override fun createFromParcel(parcel: Parcel): MusicHistory {
                return MusicHistory(parcel)
            }

            override fun newArray(size: Int): Array<MusicHistory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
