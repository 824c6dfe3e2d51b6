/*
 * Links one Music entry to a playlist, with its position and display flag, and moves it across a
 * Parcel. The Music object is written and read inline through Music's own parcel methods. Changing
 * Music's parcel layout therefore shifts where playOrder and displayFlag are read.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

/**
 * プレイリストに登録された楽曲
 */
class PlaylistItem() : Parcelable {

    private var id: Long = 0L
    private var playlistId: Long = 0L
    var music: Music = Music()
    private var playOrder: Int = 0
    private var displayFlag: Boolean = false

    /**
     * セカンダリコンストラクタ
     *
     * @param parcel Parcel
     */
    private constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            id = parcel.readLong()
            playlistId = parcel.readLong()
            // No presence flag is used because music is never null. Music's creator must consume
            // exactly the bytes that Music.writeToParcel produced.
            music = Music.CREATOR.createFromParcel(parcel)
            playOrder = parcel.readInt()
            displayFlag = parcel.readInt() == 1
        }
    }

    /**
     * Explicit setters are needed because playlistId, playOrder and displayFlag are private fields
     * without property setters.
     */
    fun setPlaylistId(playlistId: Long) {
        this.playlistId = playlistId
    }

    fun setPlayOrder(playOrder: Int) {
        this.playOrder = playOrder
    }

    fun setDisplayFlag(displayFlag: Boolean) {
        this.displayFlag = displayFlag
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable
     *
     * @param parcel 書き込み先
     * @param i      Parcelable.writeToParcelの説明参照
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeLong(id)
        parcel.writeLong(playlistId)
        // Written inline between playlistId and playOrder, so this call must stay in the same
        // position as the Music.CREATOR read in the constructor.
        music.writeToParcel(parcel, i)
        parcel.writeInt(playOrder)
        parcel.writeInt(if (displayFlag) 1 else 0)
    }

    /**
     *  Creator生成
     */
    companion object {
        /** Creator */
        @JvmField
        val CREATOR: Parcelable.Creator<PlaylistItem> =
            object : Parcelable.Creator<PlaylistItem> {
                /**
                 * PlaylistItemのインスタンスを復元
                 *
                 * @param parcel インスタンスの復元元
                 * @return PlaylistItem 復元したインスタンス
                 */
                override fun createFromParcel(parcel: Parcel): PlaylistItem {
                    return PlaylistItem(parcel)
                }

                /**
                 * PlaylistItemの配列を復元
                 *
                 * @param i サイズ
                 * @return 復元したPlaylistItemの配列
                 */
                override fun newArray(i: Int): Array<PlaylistItem?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
