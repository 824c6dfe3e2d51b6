/*
 * Keeps a play queue as an original track list, a current list that may be shuffled, and a TreeMap
 * from each current position to that track's original index, along with repeat, shuffle, status
 * and program settings. Constructors fill the lists through setMusicList, which numbers each Music
 * by its position. setShuffleType then either reshuffles or restores the original order, using the
 * map so that currentIndex still points at the same track. Repeat and shuffle settings are read
 * from and written back to PreferenceStore, and setPlayStatus writes a derived player status with
 * track info into CurrentDataTable. A task can be cloned, split into parts of 100 tracks and
 * appended back together, and it crosses a Parcel together with the map so the current order can
 * be rebuilt when every part is present.
 */
package com.ixvano.android.dhits.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.database.BaseDatabase
import app.database.ContentProviderDb
import app.database.CurrentDataTable
import org.json.JSONObject
import app.util.PreferenceStore
import java.util.Locale
import java.util.TreeMap
import kotlin.math.min

class PlayingTask : Parcelable, Cloneable {
    var playType = 0
    /**
     * The original order. ArrayList copies here and in the current list share the same Music
     * objects, so writing Music.index through one list changes the track in both.
     */
    private var mOrgMusicList: ArrayList<Music?>? = null
    private var mNowMusicList: ArrayList<Music?>? = null
    /**
     * Key is a position in mNowMusicList, value is the index the track held before its last
     * renumbering. For example, original [A,B,C] shuffled to [B,C,A] gives {0:1, 1:2, 2:0}.
     */
    private var mNowMusicMap = TreeMap<Int, Int>()
    private var mProgramInfo: ProgramInfo? = null
    private var mTitle: String? = null
    /**
     * The whole queue's size as set in setMusicList. Split parts keep the full count, so isMerged
     * and toString refer to the whole queue.
     */
    private var mActualMusicNum = 0
    var playStatus = 0
        private set

    var currentIndex = 0
        private set
    var repeatType = 0
    private var mShuffleType = 0
    var downloadWaitingTrackId: Long? = null
        private set
    var isTrial = false
        private set

    /**
     * A title from ProgramInfo takes precedence over the title passed to a constructor.
     */
    val title: String?
        get() = if (mProgramInfo?.title != null) {
            mProgramInfo?.title
        } else {
            mTitle
        }

    /**
     * Creates an empty list on first access, so callers never receive null.
     */
    val currentMusicList: List<Music?>
        get() {
            if (this.mNowMusicList == null) mNowMusicList = ArrayList()
            return mNowMusicList!!
        }

    val originalMusicList: List<Music?>
        get() {
            if (this.mOrgMusicList == null) mOrgMusicList = ArrayList()
            return mOrgMusicList!!
        }

    /**
     * Creates and stores an empty ProgramInfo on first read. isProgram, writeToParcel and the
     * split constructor can therefore rely on a non-null value.
     */
    var programInfo: ProgramInfo
        get() {
            var info = mProgramInfo
            if (info == null) {
                info = ProgramInfo()
                mProgramInfo = info
            }
            return info
        }
        set(value) {
            mProgramInfo = value
        }

    /**
     * When mOrderPlay is set, shuffle type 1 is stored and the force path fully shuffles the list
     * and resets currentIndex to 0, discarding the index passed in. Otherwise a stored type of 1
     * shuffles while keeping the current track first, and a stored type of 0 returns early because
     * mShuffleType is already 0.
     */
    constructor(context: Context, title: String?, list: MutableList<Music>?, currentIndex: Int, mCollectionPlay: Boolean, mOrderPlay: Boolean) {
        mTitle = title
        setMusicList(list)
        this.currentIndex = currentIndex
        repeatType = PreferenceStore.getRepeatType(context)
        if (mOrderPlay) {
            PreferenceStore.putInt(
                context,
                1,
                "shuffle_type"
            )
        }
        setShuffleType(
            PreferenceStore.getInt(context, 0, "shuffle_type"),
            mOrderPlay
        )
        if (mCollectionPlay) {
            programInfo = ProgramInfo()
        }
    }

    /**
     * Collection play stores shuffle type 1 and forces a full shuffle. Any other mode stores 0,
     * leaves the order untouched, and always attaches a fresh ProgramInfo.
     */
    constructor(context: Context, title: String?, list: MutableList<Music>?, currentIndex: Int, mCollectionPlay: Boolean) {
        mTitle = title
        setMusicList(list)
        this.currentIndex = currentIndex
        repeatType = PreferenceStore.getRepeatType(context)
        val shuffleType = if (mCollectionPlay)
            1
        else
            0
        PreferenceStore.putInt(context, shuffleType, "shuffle_type")
        setShuffleType(shuffleType, mCollectionPlay)
        programInfo = ProgramInfo()

    }

    constructor(context: Context, db: BaseDatabase, json: JSONObject) {
        programInfo = ProgramInfo(json)
        val musicListJSON = json.optJSONArray("musicList")
        if (musicListJSON != null) {
            val list = ArrayList<Music>()
            val size = musicListJSON.length()
            for (i in 0 until size) {
                val jMusic = musicListJSON.optJSONObject(i)
                val music = Music(db, jMusic)
                list.add(music)
            }
            setMusicList(list)
        }
        // Has no effect because mShuffleType starts at 0, so the JSON order is kept.
        setShuffleType(0)
        setTrial(json.optInt("isTrial", 0))
        var repeatType = PreferenceStore.getRepeatType(context)
        if (isTrial && repeatType != 0) { //TRIALはリピート常にOFF
            repeatType = 0
            PreferenceStore.putInt(context, 0, "repeat_type")
        } else if (repeatType == 2) { //2だったら1(ALL)にする
            repeatType = 1
            PreferenceStore.putInt(context, 1, "repeat_type")
        }
        this.repeatType = repeatType
    }

    //試聴再生
    constructor(music: Music) {
        val list = ArrayList<Music>()
        list.add(music)
        setMusicList(list)
        // This single-track queue gets default repeat and shuffle settings and no ProgramInfo.
        isTrial = true
    }

    /**
     * Builds one part for split. It takes the source's map instance itself rather than a copy, and
     * it leaves the current list null so that it is rebuilt or lazily emptied later.
     */
    constructor(task: PlayingTask, list: ArrayList<Music?>?) {
        this.mTitle = task.mTitle
        this.mOrgMusicList = list
        this.mNowMusicList = null
        this.mNowMusicMap = task.mNowMusicMap
        // Reads through the getter, which gives the source a ProgramInfo if it had none.
        this.mProgramInfo = task.programInfo
        this.mTitle = task.mTitle
        this.playStatus = task.playStatus
        this.mActualMusicNum = task.mActualMusicNum
        this.currentIndex = task.currentIndex
        this.repeatType = task.repeatType
        this.mShuffleType = task.mShuffleType
    }

    fun setDownloadWait(id: Long) {
        downloadWaitingTrackId = id
    }

    fun cancelDownloadWait() {
        downloadWaitingTrackId = null
    }

    val isDownloadWaiting: Boolean
        get() = downloadWaitingTrackId != null

    /**
     * Maps the queue state to a stored player status. While playing, a trial track gives 2, a
     * program gives 4 if it is a favorite and 3 otherwise, and anything else gives 5. When not
     * playing, the status is 1.
     */
    fun setPlayStatus(context: Context?, status: Int) {
        if (context == null) return
        this.playStatus = status
        var playerStatus: Int
        //再生状態保存
        when {
            //再生中
            isPlaying ->
                when {
                    (currentMusic?.isTrial == true) -> playerStatus =
                        2//OnetimePlaying
                    isProgram -> playerStatus = if (mProgramInfo?.isFavorite == true) 4
                    else 3
                    else ->
                        playerStatus = 5
                }
            //それ以外
            else -> playerStatus = 1
        }
        val currentData = ContentProviderDb.factory.getInstance(context)
        // For a trial queue that stops, the stored row is written only if it still holds status 2.
        // This keeps the stop from overwriting a status that another queue set.
        if (isTrial && playerStatus == 1) {
            val current = BaseDatabase.toRowList(CurrentDataTable().queryAll(currentData))[0]
            if (current != null) {
                if (current.getInt("player_status") != 2) {
                    return
                }
                if (current.getInt("player_status") != 2) {
                    return
                }
            }
        }

        // Track title and artist name are sent only while playing; otherwise both are stored as
        // null.
        var trackNum: String? = null
        var trackName: String? = null
        if (isPlaying) {
            val currentMusic = currentMusic
            trackNum = currentMusic.title
            trackName = currentMusic.artist.name
        }
        CurrentDataTable().updatePlayerStatus(currentData, playerStatus, trackNum, trackName)
    }

    /**
     * Builds one AdapterItem per current entry and wraps non-null tracks in the outline Music
     * type. Every item carries the same queue-wide values, so is_last is identical on all rows.
     */
    val currentOutlineMusicAdapterItemList: List<AdapterItem>
        get() {
            val items = ArrayList<AdapterItem>()
            mNowMusicList?.let {
                for (narrowMusic in it) {
                    val music = if (narrowMusic != null) com.ixvano.android.dhits.data.outline.Music(narrowMusic) else null
                    val item = AdapterItem(287).apply {
                        put("music", music)
                        put("is_program", isProgram)
                        put("is_last", currentIndex == currentMusicList.size - 1)
                        put("current_index", currentIndex)
                        put("status", playStatus)
                        put("repeat_type", repeatType)
                    }
                    items.add(item)
                }
            }
            return items
        }

    fun getMusic(index: Int): Music? {
        return mNowMusicList?.get(index)
    }

    /**
     * Falls back to a new empty Music when the list is missing or empty or the entry is null, so
     * callers never get null.
     */
    val currentMusic: Music
        get() = if (mNowMusicList != null && mNowMusicList!!.isNotEmpty()) {
            mNowMusicList!![currentIndex] ?: Music()
        } else {
            Music()
        }

    fun hasIndex(index: Int): Boolean {
        return mNowMusicList?.let {
            index >= 0 && index < it.size
        } ?: false
    }

    /**
     * Example with 3 tracks and index 2: nextIndex 3 equals the size, so the result is true only
     * when repeat all is on.
     */
    fun canForward(index: Int = currentIndex): Boolean {
        mNowMusicList?.let {
            val nextIndex = index + 1
            return (0 <= nextIndex && nextIndex < it.size) ||
                (nextIndex == it.size) && isRepeatAll
        }
        return false
    }

    fun canPrevious() = !isProgram

    fun canShuffle(): Boolean {
        return !isProgram
    }

    fun canRepeatOnce(): Boolean {
        return !isProgram
    }

    /**
     * True for any program id except 0 and 99999999; the latter is the id that isMyHitsProgram
     * checks for.
     */
    val isProgram: Boolean
        get() = programInfo?.run { id != 0L && id != 99999999L } ?: false
    val isPlaying: Boolean
        get() = playStatus == 201 || playStatus == 202
    /**
     * A status of 100, 0 or -1 means not running.
     */
    val isRunning: Boolean
        get() = 100 != playStatus && playStatus != 0 && -1 != playStatus
    val isShuffle: Boolean
        get() = mShuffleType == 1

    fun canSeekTo(): Boolean {
        return isMyHitsProgram
    }

    val isRepeatAll: Boolean
        get() = repeatType == 1

    val isRepeatOnce: Boolean
        get() = repeatType == 2

    override fun describeContents(): Int {
        return 0
    }

    /**
     * super.clone copies fields shallowly, so both lists and the map are copied again to let the
     * clone reorder without affecting this task. The Music objects stay shared.
     */
    public override fun clone(): PlayingTask {
        val obj = super.clone() as PlayingTask
        try {
            if (mOrgMusicList != null) {
                obj.mOrgMusicList = ArrayList(mOrgMusicList!!)
            }
            if (mNowMusicList != null) {
                obj.mNowMusicList = ArrayList(mNowMusicList!!)
            }
            obj.mNowMusicMap = TreeMap(mNowMusicMap)
        } catch (e: Exception) {
            // コピーに失敗した場合はそのまま返す
        }
        return obj
    }

    fun setShuffleType(type: Int) {
        setShuffleType(type, false)
    }

    /**
     * Without force, a repeated type returns early. Type 1 shuffles with the current track moved
     * to the front, while force always shuffles fully, even for type 0. Any other type restores
     * the original order.
     */
    fun setShuffleType(type: Int, force: Boolean) {
        if (!force && mShuffleType == type) return
        if (force || type == 1) {
            createShuffleList(force)
        } else {
            val list = ArrayList(mOrgMusicList)
            //矛盾した結果にならないようにcurrentIndexからcurrentMusicを取り出す
            val currentIndex = mNowMusicMap[currentIndex]
            if (currentIndex != null) {
                this.currentIndex = currentIndex
            }
            // Renumbers tracks to their original positions, so the map rebuilt on the next line is
            // an identity map. Example: the shuffled [B,C,A] with currentIndex 0 maps back to
            // index 1, which is B.
            list.forEachIndexed { index, music -> music?.index = index }
            mNowMusicMap = list.getNowMusicMap()
            mNowMusicList = list
        }
        mShuffleType = type
    }

    /**
     * Numbers each track by its original position, copies the list as the current order, and
     * resets the actual count and the identity map. currentIndex is not touched.
     */
    fun setMusicList(list: List<Music?>?) {
        mOrgMusicList = ArrayList(list.setOriginalIndex())
        val origin = ArrayList(originalMusicList)
        mActualMusicNum = origin.size
        mNowMusicList = origin
        mNowMusicMap = origin.getNowMusicMap()
    }

    fun getCurrentPosition(): Int {
        currentMusic?.let { music ->
            return music.currentPosition
        }
        return 0
    }

    /**
     * Produces parts that each share this task's map and total count, which lets append and the
     * Parcel constructor detect when all parts are joined again.
     */
    fun split(): List<PlayingTask> {
        val partList = ArrayList<PlayingTask>()
        val list = mOrgMusicList
        // 100曲ずつに分割する
        val subLists: List<ArrayList<Music?>> =
            if (list != null && list.isNotEmpty()) {
                // Rounds up: 250 tracks give 2 + 1 = 3 parts covering [0,100), [100,200) and
                // [200,250).
                val n = list.size / 100 + (if (list.size % 100 > 0) 1 else 0)
                List(n) { i ->
                    val j = i * 100
                    val k = (i + 1) * 100
                    ArrayList(list.subList(j, min(k, list.size)))
                }
            } else {
                emptyList()
            }
        subLists.mapTo(partList) { PlayingTask(this, it) }

        return partList
    }

    override fun toString(): String {
        val title = this.title
        val totalNum = mActualMusicNum
        val current = currentIndex + 1
        var repeat: String
        repeat = when (repeatType) {
            0 -> "REPEAT:OFF"
            1 -> "REPEAT:ALL"
            2 -> "REPEAT:ONCE"
            else -> "REPEAT:"
        }
        val shuffle: String = if (mShuffleType == 0)
            "SHUFFLE:OFF"
        else if (mShuffleType == 1) "SHUFFLE:ON" else "SHUFFLE:"
        return String.format(
            Locale.ENGLISH, "%s %s %s %s",
            title, "$current/$totalNum", repeat, shuffle
        )
    }

    /**
     * Field order must match the private Parcel constructor exactly. Null tracks are written as a
     * 0 flag, and the current list itself is not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mTitle)

        val tmpList = originalMusicList

        dest.writeInt(tmpList.size)
        for (music in tmpList) {
            dest.writeInt(if (music != null) 1 else 0)
            music?.writeToParcel(dest, flags)
        }

        dest.writeInt(mActualMusicNum)

        //mNowMusicMapをパーセルで転送
        dest.writeInt(mNowMusicMap.size)
        for ((key, value) in mNowMusicMap) {
            dest.writeInt(key)
            dest.writeInt(value)
        }

        dest.writeInt(playStatus)
        dest.writeInt(currentIndex)
        dest.writeInt(repeatType)
        dest.writeInt(mShuffleType)
        // The getter guarantees a ProgramInfo is written, which the reader always expects.
        programInfo.writeToParcel(dest, flags)
        dest.writeInt(if (isTrial) 1 else 0)
    }

    /**
     * The non-force path removes the current track, shuffles the rest, and reinserts the track at
     * position 0. Either way currentIndex ends at 0.
     */
    private fun createShuffleList(force: Boolean) {
        val list = ArrayList(mOrgMusicList)
        if (force) {
            list.shuffle()
        } else {
            val currentMusic = currentMusic
            list.remove(currentMusic)
            list.shuffle()
            list.add(0, currentMusic)
        }
        // The map is built before renumbering, so its values are the earlier indices. The
        // forEachIndexed that follows then sets each Music.index to its shuffled position.
        mNowMusicMap = list.getNowMusicMap()
        mNowMusicList = list
        list.forEachIndexed { index, music -> music?.index = index }
        currentIndex = 0
    }

    private fun List<Music?>?.setOriginalIndex(): List<Music?> {
        val list = ArrayList<Music?>(this)
        list.forEachIndexed { index, music -> music?.index = index }
        return list
    }

    /**
     * Walks the map values in ascending key order, so result position k holds the original track
     * recorded for current position k.
     */
    private fun restoreNowMusicList(list: ArrayList<Music?>?, nowMusicMap: TreeMap<Int, Int>?): ArrayList<Music?> {

        val result = ArrayList<Music?>()
        if (nowMusicMap != null && list != null) {
            for (i in nowMusicMap.values) {
                result.add(list[i])
            }
        }
        return result
    }

    /**
     * Appends the other part's tracks to the original list. Once the count reaches the stored
     * total, the current order is rebuilt from the map; for example, the parts 100 + 100 + 50
     * reach 250.
     */
    fun append(task: PlayingTask) {
        if (mOrgMusicList == null) mOrgMusicList = ArrayList()
        mOrgMusicList?.addAll(task.originalMusicList)

        if (isMerged) {
            mNowMusicList = restoreNowMusicList(mOrgMusicList, mNowMusicMap)
        }
    }

    /**
     * Skips null entries, so their positions are missing from the map.
     */
    private fun List<Music?>.getNowMusicMap(): TreeMap<Int, Int> {
        return TreeMap<Int, Int>().apply {
            this@getNowMusicMap.forEachIndexed { index, music ->
                music?.run { put(index, this.index) }
            }
        }
    }

    constructor()

    fun moveTo(index: Int): Music {
        currentIndex = index
        return currentMusic
    }

    /**
     * Starts at the current track, so with a prefetch of 5 up to six positions are checked. Only
     * MyHits or radio tracks without a downloaded file are returned.
     */
    fun getReadAheadMusicList(context: Context, isDownload: Boolean): List<Music> {
        val musicList: MutableList<Music> = ArrayList()

        // 現在のインデックスからプリフェッチ数分のデータを取得する
        var nextIndex = currentIndex
        var count = 0
        // Bounding the count by the list size stops repeat-all wrapping from looping forever. An
        // empty or missing list returns an empty result.
        while (count < (mNowMusicList?.size ?: 0)) {
            if (!hasIndex(nextIndex)) {
                // Wrapping to 0 does not increase the count, so every position is visited at most
                // once.
                if (repeatType == 1) {
                    nextIndex = 0
                    continue
                }
                break
            }
            val mn = getMusic(nextIndex)
            nextIndex += 1

            // プリフェッチ数分
            val prefetch = if (isProgram) (mProgramInfo?.maxBuffering ?: 0) else PreferenceStore.getInt(context, 5, "read_ahead_count")
            count += 1
            if (count <= prefetch + 1) {
                if (mn != null && (mn.isMyHits || mn.isRadio)) {
                    if (!mn.existsDownloadMusicFile(context)) {
                        mn.toString()
                        musicList.add(mn)
                    }
                }
            } else {
                break
            }
        }
        return musicList
    }

    /**
     * Counts entries whose onetimeUrl is non-empty.
     */
    val playbackEnableCount: Int
        get() {
            var count = 0
            for (music in mNowMusicList ?: emptyList()) {
                if (music?.onetimeUrl?.isNotEmpty() == true) count += 1
            }
            return count
        }

    /**
     * Builds a label from the current track's source type, then appends "DL" for playType 1 or
     * "ST" for playType 2.
     */
    fun getPlayInfo(): String {
        val mn = currentMusic
        var info = ""
        mn?.let {
            if (it.isLocal) info += "ローカル"
            info += when {
                it.isMyHits -> "myヒッツ"
                it.isRadio -> "ラジオ"
                it.isCloudRights -> "dミュージック権利楽曲"
                else -> ""
            }
        }
        when (playType) {
            1 -> info += "DL"
            2 -> info += "ST"
        }
        return info
    }

    private constructor(parcel: Parcel?) {
        if (parcel != null) {
            mTitle = parcel.readString()
            val orgSize = parcel.readInt()
            val orgTmp = ArrayList<Music?>()
            for (i in 0 until orgSize) {
                orgTmp.add(if (parcel.readInt() == 1) Music.CREATOR.createFromParcel(parcel) else null)
            }
            mOrgMusicList = orgTmp

            mActualMusicNum = parcel.readInt()
            //mNowMusicMapを復元
            val nowTmpTreeMap = TreeMap<Int, Int>()
            val mapSize = parcel.readInt()
            for (i in 0 until mapSize) {
                val key = parcel.readInt()
                val value = parcel.readInt()
                nowTmpTreeMap[key] = value
            }
            mNowMusicMap = nowTmpTreeMap

            // mNowMusicList is always null at this point, so the current order is restored only
            // when the parcel carried the whole queue. A single split part leaves it null.
            if (isMerged && mNowMusicList == null) {
                mNowMusicList = restoreNowMusicList(mOrgMusicList, mNowMusicMap)
            }

            playStatus = parcel.readInt()
            currentIndex = parcel.readInt()
            repeatType = parcel.readInt()
            mShuffleType = parcel.readInt()
            mProgramInfo = ProgramInfo.CREATOR.createFromParcel(parcel)
            isTrial = parcel.readInt() == 1
        }
    }

    /**
     * The resume index is applied first, so the position is set on the track at the new index.
     */
    fun setResume(resume: Resume) {
        currentIndex = resume.musicIndex
        currentMusic.currentPosition = resume.position
        currentMusic.resumePosition = resume.position
    }

    val isMyHitsProgram: Boolean
        get() = programInfo?.run {
            id == 99999999L
        } ?: false

    /**
     * False for a split part until its original list grows back to the full count.
     */
    val isMerged: Boolean
        get() = mOrgMusicList != null && mActualMusicNum == mOrgMusicList?.size

    /**
     * Also true for an empty or missing list.
     */
    val isMyHitsAll: Boolean
        get() {
            for (music in this.mNowMusicList ?: emptyList()) {
                if (music?.isMyHits != true) return false
            }
            return true
        }

    /**
     * Only 1 enables trial; any other value disables it.
     */
    fun setTrial(trial: Int) {
        isTrial = trial == 1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayingTask> = object : Parcelable.Creator<PlayingTask> {
            override fun createFromParcel(`in`: Parcel): PlayingTask {
                return PlayingTask(`in`)
            }

            override fun newArray(size: Int): Array<PlayingTask?> {
                return arrayOfNulls(size)
            }

        }
        private const val TAG = "PlayingTask"
    }
}
