/*
 * Carries a search entry's id, kind, title, play count, eight image URI strings, an optional
 * downloaded Bitmap and a view type across a Parcel. Every field is private and the shown members
 * only write them to a Parcel and read them back, so any change to the field set must be made in
 * writeToParcel and the Parcel constructor together.
 */
package com.ixvano.android.dhits.data

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * キーワード検索の入力画面用の情報クラス
 */
class SearchDefaultInfo : Parcelable {
    private var id = 0                            // ID
    private var kind = 0                            // 種類
    private var title : String? = null                        // 放送局名/チャンネル名/人名
    private var playCount = 0                        // 今の再生回数/放送局累計再生数
    private var imageUri1 : String? = null                      // サムネイルUrl1
    private var imageUri2 : String? = null                      // サムネイルUrl2
    private var imageUri3 : String? = null                      // サムネイルUrl3
    private var imageUri4 : String? = null                      // サムネイルUrl4
    private var imageUri5 : String? = null                      // サムネイルUrl5
    private var imageUri6 : String? = null                      // サムネイルUrl6
    private var imageUri7 : String? = null                      // サムネイルUrl7
    private var imageUri8 : String? = null                      // サムネイルUrl8

    /**
     * Kept as a Bitmap so it can travel through the Parcel with writeParcelable; it stays null
     * until assigned.
     */
    private var picture : Bitmap? = null                  // ダウンロード済サムネイル
    private var viewType = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(kind)
        dest.writeString(title)
        dest.writeInt(playCount)
        dest.writeString(imageUri1)
        dest.writeString(imageUri2)
        dest.writeString(imageUri3)
        dest.writeString(imageUri4)
        dest.writeString(imageUri5)
        dest.writeString(imageUri6)
        dest.writeString(imageUri7)
        dest.writeString(imageUri8)
        // writeParcelable records the class name before the data, or a null marker when picture is
        // null, so the reader gets null back in that case.
        dest.writeParcelable(picture, flags)
        dest.writeInt(viewType)
    }

    constructor()

    /**
     * Reads fourteen values in the exact order writeToParcel wrote them; a null parcel leaves
     * every field at its default.
     */
    private constructor(parcel: Parcel?) {
        parcel?.also {
            id = it.readInt()
            kind = it.readInt()
            title = it.readString()
            playCount = it.readInt()
            imageUri1 = it.readString()
            imageUri2 = it.readString()
            imageUri3 = it.readString()
            imageUri4 = it.readString()
            imageUri5 = it.readString()
            imageUri6 = it.readString()
            imageUri7 = it.readString()
            imageUri8 = it.readString()
            // Bitmap's class loader is passed so the parceled class name can be resolved when the
            // Bitmap is rebuilt.
            picture =  it.readParcelable(Bitmap::class.java.classLoader)
            viewType = it.readInt()
        }
    }


    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SearchDefaultInfo> = object : Parcelable.Creator<SearchDefaultInfo> {
            override fun createFromParcel(parcel: Parcel): SearchDefaultInfo? {
                return SearchDefaultInfo(parcel)
            }

            override fun newArray(size: Int): Array<SearchDefaultInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
