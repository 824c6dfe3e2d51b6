/*
 * Describes one playlist, built from a database row, restored from a Parcel, or created by the two
 * factories for the recently-played and frequently-played lists. The factories set fixed ids and
 * look up a cover image from the play history. The Parcel path carries eight fields in a fixed
 * order shared by writeToParcel and the private constructor.
 */
package com.ixvano.android.dhits.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import app.database.BaseDatabase.Row
import app.database.MusicDatabase
import app.database.MusicHistoryTable

import com.ixvano.android.dhits.R

/**
 * プレイリスト情報を保持する
 */
class Playlist() : Parcelable {

    var id: Long = 0
    private var msPlaylistId: Int = 0
    private var userId: String? = null
    var playlistTitle: String? = null
    private var playlistReading: String? = null
    private var sortKey: String? = null
    var isLocal: Boolean = false
    private var lastModification: Long = 0
    var imageUri: String? = null
    var myPlaylistId: Long = 0
        private set

    /**
     * セカンダリコンストラクタ
     * @param parcel Parcel
     */
    private constructor(parcel: Parcel?) : this() {
        // imageUri and myPlaylistId are not part of the parcel data, so a restored Playlist has
        // them at their defaults.
        if (parcel != null) {
            id = parcel.readLong()
            msPlaylistId = parcel.readInt()
            userId = parcel.readString()
            playlistTitle = parcel.readString()
            playlistReading = parcel.readString()
            sortKey = parcel.readString()
            isLocal = parcel.readInt() == 1
            lastModification = parcel.readLong()
        }
    }

    /**
     * セカンダリコンストラクタ
     *
     * @param row 初期化に使用する行
     */
    constructor(row: Row) : this() {
        @Suppress("SENSELESS_COMPARISON")
        row["_id"]?.also {
            id = it.toLong()
            if (row["ms_playlist_id"] != null) {
                // parseInt throws NumberFormatException if ms_playlist_id holds text that is not
                // an integer.
                row["ms_playlist_id"]
                    ?.apply { msPlaylistId = Integer.parseInt(this) } ?: return@also
            }
            userId = row["user_id"]
            playlistTitle = row["playlist"]
            playlistReading = row["playlist_reading"]
            sortKey = row["sort_key"]
            // A null is_local column gives false, as does any number other than 1.
            isLocal = row["is_local"]?.toInt() == 1
            if (row["rc_playlist_id"] != null) {
                // Left at 0 when the row has no rc_playlist_id value.
                myPlaylistId = row.getLong("rc_playlist_id")
            }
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
        // Field order must match the Parcel constructor. isLocal is stored as 1 or 0.
        parcel.writeLong(id)
        parcel.writeInt(msPlaylistId)
        parcel.writeString(userId)
        parcel.writeString(playlistTitle)
        parcel.writeString(playlistReading)
        parcel.writeString(sortKey)
        parcel.writeInt(if (isLocal) 1 else 0)
        parcel.writeLong(lastModification)
    }

    /**
     * Creatorと静的ファクトリ
     */
    companion object {

        /** Creator */
        @JvmField
        val CREATOR: Parcelable.Creator<Playlist> = object : Parcelable.Creator<Playlist> {
            /**
             * プレイリストをParcelから復元
             * @param parcel インスタンスの復元元
             * @return 復元したインスタンス
             */
            override fun createFromParcel(parcel: Parcel): Playlist? {
                return Playlist(parcel)
            }

            /**
             * Playlistの配列を復元
             * @param i サイズ
             * @return 復元後のインスタンス
             */
            override fun newArray(i: Int): Array<Playlist?> {
                return arrayOfNulls(i)
            }
        }

        /**
         * 直近の再生リストを生成して返します。
         * @param context 処理を行う為のコンテキスト
         * @return 生成された直近の再生リスト
         */
        @Suppress("SameParameterValue")
        fun getRecentlyPlaylist(context: Context): Playlist {
            return Playlist().apply {
                // The fixed id -2 marks this generated list, and -3 marks the frequently-played
                // one.
                id = -2L
                playlistTitle = context
                    .getString(R.string.listitem_menu_recently_music)
                isLocal = true
                // The cover image is taken from the first album found when play history is sorted
                // by most recent update.
                imageUri =
                    MusicHistoryTable().findFirstAlbumImageUri(
                        MusicDatabase.instance(context),
                        "play_history.update_date DESC "
                    )
            }
        }

        /**
         * 頻繁の再生リストを生成して返します。
         * @param context 処理を行う為のコンテキスト
         * @return 生成された頻繁の再生リスト
         */
        fun getFrequentlyPlaylist(context: Context): Playlist {
            return Playlist().apply {
                // The fixed id -3 keeps this generated list apart from the recently-played list
                // (-2).
                id = -3L
                playlistTitle = context
                    .getString(R.string.listitem_menu_frequently_music)
                isLocal = true

                // The cover comes from the highest play count, with ties broken by the more recent
                // update date.
                imageUri =
                    MusicHistoryTable().findFirstAlbumImageUri(
                        MusicDatabase.instance(context),
                        "play_history.play_count DESC, play_history.update_date DESC "
                    )
            }
        }
    }
}
