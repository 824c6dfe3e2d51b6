/*
 * Carries a play item's id, jacket number and three optional strings across a Parcel. CREATOR
 * calls the private Parcel constructor, which reads the fields in exactly the order writeToParcel
 * writes them.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

class Play() : Parcelable {

    private var id: Int = 0
    private var jacket: Int = 0
    private var title: String? = null
    private var subTitle: String? = null
    private var tieUp: String? = null

    /**
     * Construct
     * @param parcel Parcel
     */
    private constructor(parcel: Parcel?) : this() {
        // When the parcel is null, every field keeps its default: zero ids and null strings.
        if (parcel != null) {
            id = parcel.readInt()
            jacket = parcel.readInt()
            title = parcel.readString()
            subTitle = parcel.readString()
            tieUp = parcel.readString()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable
     * @param parcel 書き込み先
     * @param i Parcelable.writeToParcelの説明参照
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Two ints then three strings. Any change here must be mirrored in the Parcel constructor,
        // or later fields will be read from the wrong positions.
        parcel.writeInt(id)
        parcel.writeInt(jacket)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(tieUp)
    }

    /**
     * Creator生成
     */
    companion object {
        /** Creator */
        @JvmField
        val CREATOR: Parcelable.Creator<Play> = object : Parcelable.Creator<Play> {
            /**
             * PlayのインスタンスをParcelから復元する
             * @param parcel インスタンスの復元元
             * @return 復元したインスタンス
             */
            override fun createFromParcel(parcel: Parcel): Play? {
                return Play(parcel)
            }

            /**
             * Playインスタンスの配列を生成する
             * @param i 配列のサイズ
             * @return 復元したPlayインスタンスの配列
             */
            override fun newArray(i: Int): Array<Play?> {
                return arrayOfNulls(i)
            }
        }
    }
}
