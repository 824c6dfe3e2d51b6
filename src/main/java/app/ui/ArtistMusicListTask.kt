/*
 * Turns the "artistMusicList" array of an artist detail JSON response into adapter rows on a
 * background thread, then appends them to the owning ArtistDetailFragment's item list on the UI
 * thread. When the array has entries, a type 451 header row carrying the songs category label and
 * the next track ID comes first, followed by one row per track that parses. After appending, it
 * starts ArtistProgramSectionParseTask with the same JSON, so the sections load one after another
 * in a chain.
 */
package app.ui

import android.os.AsyncTask
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.fragment.BaseFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * アーティストコンテンツ情報 楽曲一覧を処理
 */
internal class ArtistMusicListTask(
    private val owner: ArtistDetailFragment,
    private val json: JSONObject
) : AsyncTask<Void?, Void?, MutableList<AdapterItem?>>() {
    /**
     * バックグラウンド初期処理
     * @param params [Void]
     * @return アイテムリスト
     */
    protected override fun doInBackground(vararg params: Void?): MutableList<AdapterItem?> {
        var list: JSONArray? = null
        try {
            // isNull is true for both a missing key and an explicit JSON null, so either case
            // yields an empty result instead of an exception.
            if (!json.isNull("artistMusicList")) {
                list = json.getJSONArray("artistMusicList")
            }
        } catch (e: JSONException) {
            // 一覧がない場合は空として扱う
        }
        val result: MutableList<AdapterItem?> = ArrayList<AdapterItem?>()
        if (list != null && list.length() > 0) {
            // 「次のコンテンツ」はTrack ID
            val nextId = json.optInt("nextTrackId", -1)
            val item = AdapterItem(451)
            val context = owner.context
            // Without a context the header row is still added, only without its category and
            // next_id values.
            if (context != null) {
                item.put("category", context.getString(R.string.search_category_songs))
                item.put("next_id", nextId)
            }
            result.add(item)
            val count = list.length()
            for (i in 0..<count) {
                try {
                    val jsonObject = list.getJSONObject(i)
                    val newItem = BaseFragment.toMusicItem(jsonObject)
                    result.add(newItem)
                } catch (e: JSONException) {
                    // 解析できない項目は読み飛ばす
                }
            }
        }
        return result
    }

    /**
     * UI スレッド処理
     *
     * @param result バックグラウンド処理の結果
     */
    override fun onPostExecute(result: MutableList<AdapterItem?>) {
        // A null items list ends the chain here, so the program section task is never started.
        if (owner.items != null) {
            if (!result.isEmpty()) {
                for (item in result) {
                    owner.items?.add(item!!)
                }
            }
            val task = ArtistProgramSectionParseTask(owner, json)
            task.execute()
        }
    }
}
