/*
 * Holds one program's id, title, buffering count, favorite flag and an optional resume point,
 * taken from one JSON entry of the API result or from a Parcel. The resume point is made lazily by
 * the resume property, so writeToParcel always writes a Resume block after the plain fields, and
 * the Parcel constructor always reads one back.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * 番組情報クラス
 * @constructor getProgram APIの結果からProgramInfoクラスを生成する
 */
class ProgramInfo: Parcelable {
    /*
     * パラメーター
     */
    var id: Long = 0
        private set

    var title: String? = null
        private set

    var maxBuffering: Int = 0
        private set

    var isFavorite: Boolean = false

    // null=遅延インスタンス化
    private var mResume: Resume? = null
    /**
     * Never returns null: if nothing was stored, an empty Resume with all-zero fields is created
     * and kept in mResume.
     */
    var resume: Resume
        get() {
            var resume = mResume
            if (resume == null) {
                resume = Resume()
                mResume = resume
            }
            return resume
        }
        set(resume) {
            mResume = resume
        }

    constructor() {
        id = 99999999
        maxBuffering = 5
    }

    /**
     * getProgramAPIから受け取った JSON から番組情報を設定し、レジュームが存在すれば保持する。
     * @param json programsから取り出した番組一つ分のJsonObject
     */
    constructor(json: JSONObject) {
        id = json.optLong("programId")
        title = json.optString("programTitle")
        maxBuffering = json.optInt("maxBuffering")
        // Only the value 1 counts as favorite, and a missing key falls back to 0.
        isFavorite = (json.optInt("isFavorite", 0) == 1)

        // レジューム情報があれば参照
        if (json.optJSONArray("resumeInfo")?.let{
            it.length() > 0} == true) {
            resume = Resume(json)
        }
    }

    private constructor(parcel: Parcel?) {
        parcel?.also {
            id = it.readLong()
            title = it.readString()
            maxBuffering = it.readInt()
            isFavorite = (it.readInt() == 1)
            // Read order must match writeToParcel: id, title, maxBuffering, favorite as 1/0, then
            // the nested Resume.
            mResume = Resume.CREATOR.createFromParcel(it)
        }
    }


    /**
     * プレイリスト内レジュームの有効・無効を判定
     *
     * レジュームの番組ID・トラックID・楽曲位置がプレイリストと一致するかを確認する
     * @param musicList プレイリストの全楽曲情報
     * @return レジューム情報が有効ならtrueが返る
     */
    fun canPlayResume(resume: Resume, musicList: MutableList<Music>): Boolean {
        // レジュームの番組IDが一致しないなら無効
        if (resume.programId != this.id) return false

        val musicSize = musicList.size

        // ひとつのレジュームマークIDがミュージックリストに存在するかを確認
        for (j in 0 until musicSize) {
            if (musicList[j].trackId == resume.trackId) {
                // すべてのチェックをクリアしたのでレジューム復元可能
                if (j == resume.musicIndex) {
                    return true
                }
            }
        }
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeInt(maxBuffering)
        dest.writeInt(if (isFavorite) 1 else 0)
        // Goes through the getter, so an empty Resume is written when none was set.
        resume.let { it.writeToParcel(dest, flags) }
    }


    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ProgramInfo> = object : Parcelable.Creator<ProgramInfo> {
            override fun createFromParcel(parcel: Parcel): ProgramInfo? {
                return ProgramInfo(parcel)
            }

            override fun newArray(size: Int): Array<ProgramInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
