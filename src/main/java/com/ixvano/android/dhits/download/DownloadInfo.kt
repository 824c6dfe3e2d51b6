/*
 * Holds one download row's rights, track, artist, album and status values, filled either from a
 * Cursor row or from a Parcel, and written back to a Parcel so it can pass between Android
 * components. The Cursor constructor reads the same columns in both branches and differs only in
 * how column names are formed. The Parcel constructor and writeToParcel must keep one shared field
 * order. The three marker flags travel only through the Parcel and shape toString, and equality
 * and hashing depend on rowId alone, so two instances with the same rowId count as the same entry
 * in sets and maps.
 */
package com.ixvano.android.dhits.download

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import app.util.TextHelper

/**
 * ダウンロード情報クラス
 */
class DownloadInfo : Parcelable {
    /**
     * マーカーか
     */
    var marker = false

    /**
     * ステータスマーカーか
     */
    var statusMarker = false

    /**
     * 最後のマーカーか
     */
    var lastMarker = false
    /**
     * 行ID
     */
    var rowId: Long = 0
    /**
     * 権利番号
     */
    var rightsNumber: String? = null
    /**
     * 権利ステータス
     */
    var rightsStatus: String? = null
    /**
     * 権利発生日
     */
    var rightsOccursDate: String? = null
    /**
     * 楽曲ID
     */
    var trackId: Long = 0
    /**
     * 楽曲名
     */
    var track: String? = null
    /**
     * 読み
     */
    var trackReading: String? = null
    /**
     * 種別
     */
    var type: String? = null
    /**
     * RC楽曲ID
     */
    var rcMusicId: String? = null
    /**
     * RC楽曲
     */
    var rcMusic: String? = null
    /**
     * RC楽曲の読み
     */
    var rcMusicReading: String? = null
    /**
     * アーティストID
     */
    var artistId: Long = 0
    /**
     * アーティスト
     */
    var artist: String? = null
    /**
     * アーティスト読み
     */
    var artistReading: String? = null
    /**
     * アーティスト画像
     */
    var artistImage: String? = null
    /**
     * アルバムID
     */
    var albumId: Long = 0
    /**
     * アルバム
     */
    var album: String? = null
    /**
     * アルバム読み
     */
    var albumReading: String? = null
    /**
     * アルバム画像
     */
    var albumImage: String? = null
    /**
     * ダウンロードステータス
     */
    var downloadStatus = 0
    /**
     * 拡張テキスト
     */
    var extraText: String? = null
    /**
     * 拡張情報
     */
    var extraInfo: String? = null

    /**
     * コンストラクタ
     */
    constructor() {}

    /**
     * コンストラクタ
     *
     * @param cursor Cursor
     *
     */
    constructor(cursor: Cursor, isCloud: Boolean) {
        // isCloud picks between column names passed through TextHelper.cloudRightsPrefix and the
        // bare names; both branches then read identical fields in identical order, so a new column
        // has to be added to both.
        if (isCloud) {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
            // the query behind the cursor must select every one of these columns, music_id and
            // cloud_resource_id included, or construction fails before any field is assigned.
            val columnRowId = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("_id"))
            val columnRightsNumber = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("rights_number"))
            val columnRightsStatus = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("rights_status"))
            val columnRightOccursDate = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("rights_occurs_date"))
            val columnTrackId = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("track_id"))
            val columnTrack = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("track"))
            val columnTrackReading = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("track_reading"))
            val columnType = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("type"))
            val columnRcMusicId = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("rc_music_id"))
            val columnRcMusic = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("rc_music"))
            val columnRcMusicReading = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("rc_music_reading"))
            val columnArtistId = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("artist_id"))
            val columnArtist = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("artist"))
            val columnArtistReading = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("artist_reading"))
            val columnArtistImage = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("artist_image"))
            val columnAlbumId = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("album_id"))
            val columnAlbum = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("album"))
            val columnAlbumReading = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("album_reading"))
            val columnAlbumImage = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("album_image"))
            val columnDownloadStatus = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("download_status"))
            val columnMusicId = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("music_id"))
            val columnCMResourceId = cursor.getColumnIndexOrThrow(TextHelper.cloudRightsPrefix("cloud_resource_id"))

            // Values come from the row the cursor currently points at, so the caller must have
            // moved it onto a row first; _id is read with getInt and widened to Long.
            rowId = cursor.getInt(columnRowId).toLong()
            rightsNumber = cursor.getString(columnRightsNumber)
            rightsStatus = cursor.getString(columnRightsStatus)
            rightsOccursDate = cursor.getString(columnRightOccursDate)
            trackId = cursor.getLong(columnTrackId)
            track = cursor.getString(columnTrack)
            trackReading = cursor.getString(columnTrackReading)
            type = cursor.getString(columnType)
            rcMusicId = cursor.getString(columnRcMusicId)
            rcMusic = cursor.getString(columnRcMusic)
            rcMusicReading = cursor.getString(columnRcMusicReading)
            artistId = cursor.getLong(columnArtistId)
            artist = cursor.getString(columnArtist)
            artistReading = cursor.getString(columnArtistReading)
            artistImage = cursor.getString(columnArtistImage)
            albumId = cursor.getLong(columnAlbumId)
            album = cursor.getString(columnAlbum)
            albumReading = cursor.getString(columnAlbumReading)
            albumImage = cursor.getString(columnAlbumImage)
            // downloadStatus is kept as the raw integer; extraText, extraInfo and the three marker
            // flags are not read from the cursor and keep their defaults of null and false.
            downloadStatus = cursor.getInt(columnDownloadStatus)
            cursor.getLong(columnMusicId)
            cursor.getLong(columnCMResourceId)
        } else {
            // Same lookups as the cloud branch with plain column names, under the same
            // throw-on-missing rule.
            val columnRowId = cursor.getColumnIndexOrThrow("_id")
            val columnRightsNumber = cursor.getColumnIndexOrThrow("rights_number")
            val columnRightsStatus = cursor.getColumnIndexOrThrow("rights_status")
            val columnRightOccursDate = cursor.getColumnIndexOrThrow("rights_occurs_date")
            val columnTrackId = cursor.getColumnIndexOrThrow("track_id")
            val columnTrack = cursor.getColumnIndexOrThrow("track")
            val columnTrackReading = cursor.getColumnIndexOrThrow("track_reading")
            val columnType = cursor.getColumnIndexOrThrow("type")
            val columnRcMusicId = cursor.getColumnIndexOrThrow("rc_music_id")
            val columnRcMusic = cursor.getColumnIndexOrThrow("rc_music")
            val columnRcMusicReading = cursor.getColumnIndexOrThrow("rc_music_reading")
            val columnArtistId = cursor.getColumnIndexOrThrow("artist_id")
            val columnArtist = cursor.getColumnIndexOrThrow("artist")
            val columnArtistReading = cursor.getColumnIndexOrThrow("artist_reading")
            val columnArtistImage = cursor.getColumnIndexOrThrow("artist_image")
            val columnAlbumId = cursor.getColumnIndexOrThrow("album_id")
            val columnAlbum = cursor.getColumnIndexOrThrow("album")
            val columnAlbumReading = cursor.getColumnIndexOrThrow("album_reading")
            val columnAlbumImage = cursor.getColumnIndexOrThrow("album_image")
            val columnDownloadStatus = cursor.getColumnIndexOrThrow("download_status")
            val columnMusicId = cursor.getColumnIndexOrThrow("music_id")
            val columnCMResourceId = cursor.getColumnIndexOrThrow("cloud_resource_id")

            rowId = cursor.getInt(columnRowId).toLong()
            rightsNumber = cursor.getString(columnRightsNumber)
            rightsStatus = cursor.getString(columnRightsStatus)
            rightsOccursDate = cursor.getString(columnRightOccursDate)
            trackId = cursor.getLong(columnTrackId)
            track = cursor.getString(columnTrack)
            trackReading = cursor.getString(columnTrackReading)
            type = cursor.getString(columnType)
            rcMusicId = cursor.getString(columnRcMusicId)
            rcMusic = cursor.getString(columnRcMusic)
            rcMusicReading = cursor.getString(columnRcMusicReading)
            artistId = cursor.getLong(columnArtistId)
            artist = cursor.getString(columnArtist)
            artistReading = cursor.getString(columnArtistReading)
            artistImage = cursor.getString(columnArtistImage)
            albumId = cursor.getLong(columnAlbumId)
            album = cursor.getString(columnAlbum)
            albumReading = cursor.getString(columnAlbumReading)
            albumImage = cursor.getString(columnAlbumImage)
            downloadStatus = cursor.getInt(columnDownloadStatus)
            cursor.getLong(columnMusicId)
            cursor.getLong(columnCMResourceId)
        }
    }

    /**
     * コンストラクタ
     *
     * @param parcel Parcel
     */
    constructor(parcel: Parcel) {
        // Reads fields by position in exactly the order writeToParcel writes them, since a Parcel
        // carries no field names; moving or adding a field on only one side shifts every later
        // value.
        rowId = parcel.readLong()
        rightsNumber = parcel.readString()
        rightsStatus = parcel.readString()
        rightsOccursDate = parcel.readString()
        trackId = parcel.readLong()
        track = parcel.readString()
        trackReading = parcel.readString()
        type = parcel.readString()
        rcMusicId = parcel.readString()
        rcMusic = parcel.readString()
        rcMusicReading = parcel.readString()
        artistId = parcel.readLong()
        artist = parcel.readString()
        artistReading = parcel.readString()
        artistImage = parcel.readString()
        albumId = parcel.readLong()
        album = parcel.readString()
        albumReading = parcel.readString()
        albumImage = parcel.readString()
        downloadStatus = parcel.readInt()
        // extraText and extraInfo do travel through the Parcel even though the Cursor constructor
        // never fills them, so values set by callers survive the trip.
        extraText = parcel.readString()
        extraInfo = parcel.readString()
        // readBooleanArray needs the target array to have the length that was written, which is 3
        // from writeToParcel; any other size makes it throw.
        val flags = BooleanArray(3) // marker, statusMarker, lastMarker
        parcel.readBooleanArray(flags)
        marker = flags[0]
        statusMarker = flags[1]
        lastMarker = flags[2]
    }

    /**
     * 同一判定
     *
     * @param obj Object
     * @return true:同一
     */
    override fun equals(obj: Any?): Boolean {
        // Equal when the other object is a DownloadInfo with the same rowId, whatever the other
        // fields hold; for example two entries with rowId 12 but different track names are equal.
        // Otherwise it falls back to super.equals, which for a plain class is reference identity.
        return if (obj is DownloadInfo
                && rowId == obj.rowId) {
            true
        } else super.equals(obj)
    }

    /**
     * ハッシュ値
     *
     * @return int
     */
    override fun hashCode(): Int {
        // Hashes rowId only, matching equals, so instances that are equal by rowId share a hash
        // code.
        return rowId.hashCode()
    }

    /**
     * toString
     *
     * @return String
     */
    override fun toString(): String {
        // Checks marker first, then statusMarker before lastMarker: a marker with both flags set
        // prints "status marker", while statusMarker or lastMarker without marker is ignored and
        // the name form is printed, e.g. "name: null id: 7" for an entry with no track and rowId
        // 7.
        return if (marker) {
            if (statusMarker) {
                "status marker"
            } else if (lastMarker) {
                "last marker"
            } else {
                "marker"
            }
        } else {
            "name: $track id: $rowId"
        }
    }

    /**
     * 内容説明
     *
     * @return int
     */
    override fun describeContents(): Int {
        // 0 means no flagged contents such as file descriptors, which fits because only longs, an
        // int, strings and a boolean array are written.
        return 0
    }

    /**
     * Parcelable
     *
     * @param parcel Parcel
     * @param i      int
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Write order is the format shared with the Parcel constructor: rowId, rights fields,
        // track block, artist block, album block, downloadStatus, the two extras, then the marker
        // flags; the flags argument i is not consulted.
        parcel.writeLong(rowId)
        parcel.writeString(rightsNumber)
        parcel.writeString(rightsStatus)
        parcel.writeString(rightsOccursDate)
        parcel.writeLong(trackId)
        parcel.writeString(track)
        parcel.writeString(trackReading)
        parcel.writeString(type)
        parcel.writeString(rcMusicId)
        parcel.writeString(rcMusic)
        parcel.writeString(rcMusicReading)
        parcel.writeLong(artistId)
        parcel.writeString(artist)
        parcel.writeString(artistReading)
        parcel.writeString(artistImage)
        parcel.writeLong(albumId)
        parcel.writeString(album)
        parcel.writeString(albumReading)
        parcel.writeString(albumImage)
        parcel.writeInt(downloadStatus)
        parcel.writeString(extraText)
        parcel.writeString(extraInfo)
        // Marker flags go last as one three-element array, so the reader fills a BooleanArray(3)
        // in marker, statusMarker, lastMarker order.
        parcel.writeBooleanArray(booleanArrayOf(marker, statusMarker, lastMarker))
    }

    /**
     * Parcelable生成
     */
    class DownloadInfoCreator : Parcelable.Creator<DownloadInfo> {
        /**
         * 生成
         */
        override fun createFromParcel(parcel: Parcel): DownloadInfo {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            return DownloadInfo(parcel)
        }

        /**
         * 指定要素数分の配列生成
         */
        override fun newArray(arraySize: Int): Array<DownloadInfo?> {
            // Returns an array of nulls of the requested size for the framework to fill.
            return arrayOfNulls(arraySize)
        }
    }

    companion object {
        /**
         * リフレクション
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DownloadInfo> = DownloadInfoCreator()
    }

}
