/*
 * Models one playable track together with its playback state, and moves it between components as a
 * Parcelable that sorts by playlist index. The kind of track depends on which field is filled in:
 * a non-empty musicContentUri marks a local MediaStore file, a MyHits or Radio record counts when
 * its onetimeUrl is non-null, and a CloudRight counts when its rightsNumber is non-null. musicId,
 * trackId, mediaUri, onetimeUrl and getCloudResource each check these kinds in their own fixed
 * order. Instances are built from server JSON, from an outline Music for trial playback, or from a
 * Parcel, which must read fields in exactly the order writeToParcel writes them.
 */
package com.ixvano.android.dhits.data

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import androidx.media3.common.MediaMetadata
import app.database.BaseDatabase
import app.database.CloudResourceTable
import app.database.MusicDatabase
import app.database.MyHitsTable
import app.database.RadioDownload
import app.database.SendItemTable
import app.database.Table
import app.util.AppPreferences
import app.util.MediaCacheManager
import java.io.File
import java.net.URI
import java.util.Locale
import org.json.JSONObject

class Music : Parcelable, Comparable<Music> {
    companion object {
        /**
         * Serialized field. Do not change name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Music> = object : Parcelable.Creator<Music> {
            override fun createFromParcel(parcel: Parcel): Music {
                // Delegates to the private Parcel constructor, which reads fields in the same
                // order that writeToParcel writes them.
                return Music(parcel)
            }

            override fun newArray(size: Int): Array<Music?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * MediaStore 上の音楽ファイルのID
     */
    var mSMediaId: Long = -1

    /**
     * アーティスト情報
     */
    var artist: Artist = Artist()

    /**
     * アルバム情報
     */
    var album: Album? = Album()
        set(album) {
            field = album
        }

    /**
     * ラジオ情報
     */
    var radio: Radio? = Radio()

    /**
     * MyHits情報
     */
    private var mMyHits: MyHits? = MyHits()

    /**
     * クラウド権利情報
     */
    var cloudRight: CloudRight? = CloudRight()

    /**
     * 再生リストのインデックス番号。未設定の場合は -1。
     */
    var index: Int = -1
    /**
     * Compared with index in equalsMusic and hashCode; the JSON and trial constructors never set
     * it, so it stays 0 there.
     */
    var id: Long = 0
    var title: String? = null
    private var titleReading: String? = null
    private var sortKey: String? = null
    var tieUp: String? = null
    private var cloudTrackId: Long = 0

    /**
     * 端末内保存されたファイルのコンテントURI
     */
    var musicContentUri: String? = null
    var trackNumber = 0
    var discNumber = 0
    /**
     * Only the currentPosition setter, clearCacheFile, reset and the Parcel constructor change
     * this; markPlayHistory compares it against 30000 ms.
     */
    private var mCurrentPosition = 0 // ミリ秒
    var duration = 0 // ミリ秒

    /**
     * ミュージックを再生した履歴を残したかどうかのフラグ。
     */
    private var isMarkedPlayHistory = false

    /**
     * ミュージックの種別
     */
    private var type: Int = 0
    private var status: Int = 0
    private var playCount: Int = 0
    private var playTimestamp: String? = null
    /**
     * Set only by the trial constructor and the Parcel constructor; mediaUri and onetimeUrl fall
     * back to it when isTrial is true.
     */
    var trialOnetimeUrl: String? = null // トライアル媒体のURL
        private set

    /**
     * @return true トライアル再生指示, false 通常再生
     */
    var isTrial: Boolean = false
        private set
    var isMyHitsDisplay: Boolean = false
        private set

    /**
     * 再開時の再生位置。
     */
    var resumePosition: Int = 0

    /**
     * バッファリング状態。
     */
    private var bufferingStatus: Int = 0
    private var mBufferingProgress: Int = 0
    private var isPrepared: Boolean = false
    private var isSeek: Boolean = false
    var isForcedPause: Boolean = false

    /**
     * Set through setDownloadPlay; while true, isStreamingPlay always returns false.
     */
    var isForceDownload: Boolean = false
        private set

    private var isNotifiedBuffering: Boolean = false

    var retryCount: Int = 0

    /**
     * The setter silently drops values outside 0..duration, keeping the old position; with
     * duration 180000, setting 200000 is ignored, and after reset (duration 0) only 0 is accepted.
     */
    var currentPosition: Int
        get() = mCurrentPosition
        set(position) {
            // この設定値が、0以上かつ曲の長さ以下ならば、有効とする
            if (position >= 0 && position <= duration) {
                // 再生位置情報を設定
                mCurrentPosition = position
            }
        }

    /**
     * MyHits wins over Radio; local, cloud-right and trial tracks yield -1.
     */
    val musicId: Long
        get() {
            var id: Long? = null
            if (isMyHits) {
                id = getMyHits()?.musicId
            } else if (isRadio) {
                id = radio?.musicId
            }
            return id?: -1
        }

    /**
     * Checks MyHits, then Radio, then cloud rights, and falls back to -1; isStreamingPlay and
     * getCloudResource(context) use this value as the database key.
     */
    val trackId: Long
        get() {
            var id: Long? = null
            if (isMyHits) {
                id = getMyHits()?.trackId
            } else if (isRadio) {
                id = radio?.trackId
            } else if (isCloudRights) {
                id = cloudRight?.trackId
            }
            return id?: -1
        }

    /**
     * Picks the first match: a MediaStore content URI built from mSMediaId for local files, a
     * non-empty trial URL, the downloaded contentUri of the in-memory resource, and finally that
     * resource's onetimeUrl, which may be null.
     */
    val mediaUri: String?
        get() {
            if (isLocal) {
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mSMediaId).toString()
            } else if (isTrial && !TextUtils.isEmpty(trialOnetimeUrl)) {
                return trialOnetimeUrl
            } else if (getCloudResource() != null && getCloudResource()?.contentUri != null) {
                return getCloudResource()?.contentUri
            }
            return getCloudResource()?.onetimeUrl
        }

    /**
     * Checks Radio, MyHits, cloud rights and then trial, in that order; getCloudResource(context)
     * passes the result to the database when it looks up or creates a resource.
     */
    val onetimeUrl: String?
        get() {
            if (isRadio) {
                return radio?.cloudResource?.onetimeUrl
            } else if (isMyHits) {
                return mMyHits?.cloudResource?.onetimeUrl
            } else if (isCloudRights) {
                return cloudRight?.cloudResource?.onetimeUrl
            } else if (isTrial) {
                return trialOnetimeUrl
            }
            return null
        }


    constructor()

    /**
     *
     * サーバから受け取ったJSONオブジェクトからミュージック情報を生成する。
     *
     * @param db データベース
     * @param jsonObject サーバから受け取ったJSONオブジェクト
     */
    constructor(db: BaseDatabase, jsonObject: JSONObject) {
        // org.json optString and optLong return empty strings and 0 for missing keys, so absent
        // fields never become null here.
        title = jsonObject.optString("musicTitle")
        val artist = Artist()
        artist.rcArtistId = jsonObject.optLong("artistId")
        artist.name = jsonObject.optString("artistName")
        this.artist = artist
        val album = Album()
        album.title = jsonObject.optString("albumTitle")
        album.imageUrl = jsonObject.optString("imageUrl")
        this.album = album
        tieUp = jsonObject.optString("tieup")
        // A MyHits record is built only when the flag is 1, the ID is positive, a my_hits row
        // exists for the current user and isDeleted is 0; otherwise the track falls back to Radio
        // but is still shown as MyHits.
        if (jsonObject.optInt("isMyhits") == 1 && jsonObject.optLong("myhitsId") > 0) {
            MyHitsTable()
            val long = jsonObject.optLong("myhitsId")
            val myHits = db.exists("my_hits", "user_id = ? AND my_hits_id = ? ", Table.getUserId(db.context).toString(), long.toString())

            if (myHits && jsonObject.optInt("isDeleted") == 0) {
                setMyHits(MyHits(db, jsonObject))
                isMyHitsDisplay = true
            } else {
                radio = Radio(db, jsonObject)
                isMyHitsDisplay = true
            }

        } else {
            radio = Radio(db, jsonObject)
            if (jsonObject.optInt("isMyhits") == 1) {
                isMyHitsDisplay = true
            }
        }

        if (!jsonObject.isNull("duration")) {
            // The server sends seconds, so 215.4 becomes 215400 ms; toInt drops any fraction of a
            // millisecond.
            duration = (jsonObject.optDouble("duration") * 1000).toInt()
        }
    }

    /**
     *
     * トライアル再生用のミュージック情報を生成する。
     *
     * @param m トライアル再生の対象となる楽曲情報
     */
    constructor(m: com.ixvano.android.dhits.data.outline.Music) {
        // Only names and the trial URL are filled in; isTrial makes mediaUri and onetimeUrl return
        // trialOnetimeUrl.
        isTrial = true
        title = m.musicTitle
        val artist = Artist()
        artist.name = m.artistName
        this.artist = artist
        val album = Album()
        album.title = m.albumTitle
        this.album = album
        trialOnetimeUrl = m.trialOnetimeUrl
    }

    /**
     * キャッシュファイルを削除し、再生状態をクリアする。
     */
    fun clearCacheFile(context: Context?) {
        if (context == null) {
            return
        }
        // Works on the in-memory resource; when it or its contentUri is null, nothing is deleted,
        // but the playback state below is still cleared.
        val r: CloudResource? = getCloudResource()
        if (r != null) {
            if (r.contentUri != null) {
                MediaCacheManager.deleteFilePath(r.contentUri)
                val db: MusicDatabase = MusicDatabase.getInstance(context)
                // DBの該当カラムの値をクリア
                CloudResourceTable.CloudResourceQueries.clearFileInfo(db, r.id)
                // ラジオテーブルのレコード削除
                if (isRadio) {
                    RadioDownload().deleteByCloudResource(db, r.id)
                }
            }
        }

        // clear status
        bufferingStatus = 100
        // Clearing the history flag lets markPlayHistory record the next playback again.
        mCurrentPosition = 0
        isMarkedPlayHistory = false

        clearBuffering()
    }

    fun createMediaMetaData(): MediaMetadata {
        // The title is used for both the title and the display title; an artwork URI is set only
        // when albumImageUri is non-null.
        return MediaMetadata.Builder()
            .setTitle(title)
            .setAlbumTitle(album?.title)
            .setDisplayTitle(title)
            .setArtist(artist.name)
            .setArtworkUri(albumImageUri?.let {
                Uri.parse(it)
            }
            ).build()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(obj: Any?): Boolean {
        // Together with hashCode, which is built from index and id, equal objects always share
        // both values.
        return obj is Music && equalsMusic(obj)
    }

    /**
     * 引数で指定されたミュージック情報と、自身のミュージック情報が合致するかを返す。
     *
     * ミュージックIDが一致し、再生リスト中のインデックスが一致する場合、true を返す。
     * 再生リスト中に、同じミュージックが複数格納される可能性があるため、ミュージックIDのみでは一致と見なさない。
     *
     * MyHits の場合、myhits_idも一致する場合、true を返す。
     *
     * @param obj ミュージック
     * @return 合致する場合は true
     */
    fun equalsMusic(obj: Music?): Boolean {
        // Two entries with id 5 at indexes 2 and 3 are not equal, because the same track may
        // appear more than once in a playlist.
        if (isMyHits) {
            var myhitsIdFlag = false

            // If the other object has no MyHits record, the flag stays false and the result is
            // false.
            if (obj?.getMyHits() != null) {
                myhitsIdFlag = mMyHits?.myHitsId == obj.getMyHits()?.myHitsId
            }
            // MyHitsの場合、myhits_id も判定対象とする
            return (obj != null) && (obj.id == id) && (obj.index == index) && myhitsIdFlag
        } else {
            // MyHits 以外の場合、ミュージックID、再生リスト中のインデックスが一致すれば同じとみなす
            return (obj != null) && (obj.id == id) && (obj.index == index)
        }
    }

    fun existsDownloadMusicFile(context: Context?): Boolean {
        // This may create a database resource row and attach it to this track; contentUri is
        // treated as a filesystem path. A null context returns false.
        val r: CloudResource? = getCloudResource(context)

        if (r != null) {
            if (r.contentUri != null) {
                return File(r.contentUri).exists()
            }
        }
        return false
    }


    val albumImageUri: String?
        /**
         *
         * アルバムのイメージファイルのURIを返す。
         * @return アルバムのイメージファイルのURI
         */
        get() = album?.imageUri

    /**
     * クラウドリソースを取得
     * @return クラウドリソース
     */
    fun getCloudResource(): CloudResource? {
        // Checks Radio first, unlike trackId, so a track with both a Radio and a MyHits record
        // returns the Radio resource. Unlike the context overload, it never queries the database.
        var r: CloudResource? = null
        if (isRadio) {
            r = radio?.cloudResource
        } else if (isMyHits) {
            r = mMyHits?.cloudResource
        } else if (isCloudRights) {
            r = cloudRight?.cloudResource
        }
        return r
    }

    fun getMyHits(): MyHits? {
        return mMyHits
    }

    /**
     * The JvmName avoids a JVM signature clash with the getMyHits() function.
     */
    val myHits: MyHits?
        @JvmName("myHitsValue") get() = mMyHits

    /**
     *
     * ミュージックを再生した履歴を残すことを指示するフラグを設定する。
     */
    fun markedPlayHistory() {
        this.isMarkedPlayHistory = true
    }

    fun clearMarkedPlayHistory() {
        this.isMarkedPlayHistory = false
    }


    val isLocal: Boolean
        /**
         *
         * 端末内保存された音楽ファイルかどうかを返す。
         * @return 端末内保存された音楽ファイルなら true、そうでない場合は false
         */
        get() = !TextUtils.isEmpty(musicContentUri)

    /**
     * More than one of these kind checks can be true at once; each caller settles the overlap
     * through its own order of checks.
     */
    val isCloudRights: Boolean
        get() = (cloudRight != null) && (cloudRight?.rightsNumber != null)

    val isMyHits: Boolean
        get() = (mMyHits != null) && (mMyHits?.onetimeUrl != null)

    val isRadio: Boolean
        get() = (radio != null) && (radio?.onetimeUrl != null)

    /**
     * このミュージックをストリームで再生する時に true
     * ダウンロードの再生が指定されている時に false
     */
    fun isStreamingPlay(context: Context?): Boolean {
        // A null context or a forced download always means download playback.
        if ((context == null) || isForceDownload) {
            return false
        }

        // Local and cloud-right tracks never stream.
        if (!isLocal && !isCloudRights) {
            val r: CloudResource? = CloudResourceTable.CloudResourceQueries.findResource(MusicDatabase.getInstance(context), trackId)
            if (r != null) {
                // contentUri is a plain file path here, as elsewhere in this class, and may be null.
                val file = r.contentUri?.let { File(it) }
                // Streams when no downloaded path is recorded or the file is missing; an existing
                // file at contentUri means download playback.
                return file == null || !file.exists()
            } else {
                // ストリーム再生はデフォルト
                return AppPreferences.getBoolean(context, "quick_play_mode", true)
            }
        }

        return false
    }

    /**
     *
     * このミュージックが再生されて、30秒位過ぎた後で、再生履歴を残すための処理。
     * 再生履歴を残す動作済の場合は、何もしない。
     */
    @Synchronized
    fun markPlayHistory(context: Context?, playHistoryId: Long, onretry: Boolean): Boolean {
        // Synchronized, and the flag is set before enqueueing, so concurrent callers enqueue at
        // most one play per flag cycle; a null context returns false.
        if (context == null) {
            return false
        }

        var historyId = playHistoryId

        if (!isLocal && !isCloudRights) {
            // MyHits で再生履歴IDが 0 の場合は、独自の番号を設定する
            if (isMyHits && historyId == 0L) {
                historyId = 99999999
            }
            // 30秒以上再生した場合、またはリトライ指示の場合に履歴を残す
            if ((!isMarkedPlayHistory && (mCurrentPosition >= 30000)) || (!isMarkedPlayHistory && onretry)) {
                isMarkedPlayHistory = true
                SendItemTable().enqueueMusicPlay(MusicDatabase.getInstance(context), this, historyId)
                return true
            }
        }
        return false
    }

    fun reset() {
        // Leaves index, resumePosition, isForceDownload and buffering progress untouched;
        // clearBuffering handles progress separately.
        mCurrentPosition = 0
        isMarkedPlayHistory = false
        bufferingStatus = 0
        status = 100
        // With duration 0, the currentPosition setter accepts only 0 until duration is set again.
        duration = 0
        isNotifiedBuffering = false
        retryCount = 0
    }

    fun setDownloadPlay(forceDownload: Boolean) {
        this.isForceDownload = forceDownload
    }

    override fun toString(): String {
        // The format is (index_)"title / artist - album"
        val s = if (index != -1) {
            index.toString() + "_"
        } else {
            ""
        }

        val percentage: Int = if (duration != 0) {
            (mCurrentPosition * 100 / this.duration)
        } else {
            0
        }

        return s + String.format(Locale.ENGLISH, "%s / %s - %s",
            title, artist.name, album?.title)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order must match the Parcel constructor exactly. resumePosition, bufferingStatus,
        // isForcedPause, isForceDownload, isNotifiedBuffering and retryCount are not written, so a
        // copy read back gets their defaults.
        dest.writeLong(id)
        dest.writeLong(mSMediaId)
        dest.writeString(title)
        dest.writeString(titleReading)
        dest.writeString(sortKey)
        // アーティスト情報
        artist.writeToParcel(dest, flags)
        (album ?: Album()).writeToParcel(dest, flags)
        (radio ?: Radio()).writeToParcel(dest, flags)
        (mMyHits ?: MyHits()).writeToParcel(dest, flags)
        (cloudRight ?: CloudRight()).writeToParcel(dest, flags)
        dest.writeString(tieUp)
        dest.writeLong(cloudTrackId)
        dest.writeString(musicContentUri)
        dest.writeInt(trackNumber)
        dest.writeInt(discNumber)
        dest.writeInt(this.mCurrentPosition)
        dest.writeInt(duration)
        dest.writeInt(if (isMarkedPlayHistory) 1 else 0)
        dest.writeInt(type)
        dest.writeInt(index)
        dest.writeInt(status)
        dest.writeInt(mBufferingProgress)
        dest.writeInt(if (isPrepared) 1 else 0)
        dest.writeInt(if (isSeek) 1 else 0)
        dest.writeInt(playCount)
        dest.writeString(playTimestamp)
        dest.writeString(trialOnetimeUrl)
        dest.writeInt(if (isTrial) 1 else 0)
        dest.writeInt(if (isMyHitsDisplay) 1 else 0)
    }

    override fun compareTo(music: Music): Int {
        // Sorts by playlist index, ascending; an unset index of -1 sorts before 0.
        return index - music.index
    }

    fun getCloudResource(context: Context?): CloudResource? {
        if (context == null) {
            return null
        }

        // Fetches or creates the database row for trackId and onetimeUrl and attaches it to the
        // active record; a null context returns null and changes nothing.
        val r: CloudResource? = CloudResourceTable.CloudResourceQueries.getOrCreateResource(MusicDatabase.getInstance(context), trackId, onetimeUrl)
        setCloudResource(r)

        return r
    }

    /**
     *
     * ラジオ、MyHits、クラウド権利の視聴データをセットする。
     *
     * @param resource 視聴データ
     */
    private fun setCloudResource(resource: CloudResource?) {
        // A null resource is ignored, so any resource already attached is kept; the Radio, MyHits,
        // cloud-rights order matches getCloudResource().
        if (resource == null) {
            return
        }
        if (isRadio) {
            radio?.cloudResource = resource
        } else if (isMyHits) {
            mMyHits?.cloudResource = resource
        } else if (isCloudRights) {
            cloudRight?.cloudResource = resource
        }
    }

    private constructor(parcel: Parcel?) {
        // A null parcel leaves every field at its default.
        if (parcel != null) {
            id = parcel.readLong()
            mSMediaId = parcel.readLong()
            title = parcel.readString()
            titleReading = parcel.readString()
            sortKey = parcel.readString()
            // アーティスト情報
            artist = Artist.CREATOR.createFromParcel(parcel)
            album = Album.CREATOR.createFromParcel(parcel)
            radio = Radio.CREATOR.createFromParcel(parcel)
            mMyHits = MyHits.CREATOR.createFromParcel(parcel)
            cloudRight = CloudRight.CREATOR.createFromParcel(parcel)
            tieUp = parcel.readString()
            cloudTrackId = parcel.readLong()
            musicContentUri = parcel.readString()
            trackNumber = parcel.readInt()
            discNumber = parcel.readInt()
            this.mCurrentPosition = parcel.readInt()
            duration = parcel.readInt()
            isMarkedPlayHistory = parcel.readInt() == 1
            type = parcel.readInt()
            index = parcel.readInt()
            status = parcel.readInt()
            mBufferingProgress = parcel.readInt()
            isPrepared = parcel.readInt() == 1
            isSeek = parcel.readInt() == 1
            playCount = parcel.readInt()
            playTimestamp = parcel.readString()
            trialOnetimeUrl = parcel.readString()
            isTrial = parcel.readInt() == 1
            isMyHitsDisplay = parcel.readInt() == 1
        }
    }

    override fun hashCode(): Int {
        // Index 2 and id 15 hash the string "2:15", which matches the fields compared in
        // equalsMusic.
        return (index.toString() + ":" + id).hashCode()
    }

    fun setCloudTrackId(cloudTrackId: Long) {
        this.cloudTrackId = cloudTrackId
    }

    fun setSortKey(sortKey: String?) {
        this.sortKey = sortKey
    }

    fun setTitleReading(titleReading: String?) {
        this.titleReading = titleReading
    }

    fun clearBuffering() {
        // Called by clearCacheFile; unlike reset, it leaves position and the history flag alone.
        mBufferingProgress = 0
        isPrepared = false
        isSeek = false
    }

    /**
     * MyHits情報を設定する。MyHits再生の場合に使用される。
     *
     * @param item MyHitsのデータ
     */
    fun setMyHits(item: MyHits?) {
        mMyHits = item
        // isMyHitsDisplay is only ever turned on here, never off, and only when the new record has
        // a non-null onetimeUrl.
        if (isMyHits) {
            isMyHitsDisplay = true
        }
    }

}
