/*
 * Builds the artist program section from "artistProgramList" in the background and appends it to
 * the owning ArtistDetailFragment's items on the UI thread, then starts ArtistAlbumListTask with
 * the same JSON to continue the section chain. A non-empty array yields a type 451 header row with
 * the artist program category and nextArtistProgramId, followed by one program row per entry that
 * parses. It also sets owner.reloadPending from whether any programs were present.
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
 * アーティストコンテンツ情報 番組一覧を処理
 */
internal class ArtistProgramListTask(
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
            // getJSONArray throws for both a missing key and a JSON null, so both reach the catch
            // and leave list null.
            list = json.getJSONArray("artistProgramList")
        } catch (e: JSONException) {
            // 一覧がない場合は空として扱う
        }
        val result: MutableList<AdapterItem?> = ArrayList<AdapterItem?>()
        if (list != null && list.length() > 0) {
            // reloadPending is written from the background thread and is true only when the array
            // has at least one entry.
            owner.reloadPending = true
            // 「次のコンテンツ」はHits ID
            val nextId = json.optInt("nextArtistProgramId", -1)
            val item = AdapterItem(451)
            val context = owner.context
            if (context != null) {
                item.put("category", context.getString(R.string.search_category_artists_program))
                item.put("next_id", nextId)
            }
            result.add(item)
            val count = list.length()
            for (i in 0..<count) {
                try {
                    val jsonObject = list.getJSONObject(i)
                    val newItem = BaseFragment.toProgramItem(jsonObject)
                    result.add(newItem)
                } catch (e: JSONException) {
                    // 解析できない項目は読み飛ばす
                }
            }
        } else {
            // A missing, null or empty array resets reloadPending to false.
            owner.reloadPending = false
        }
        return result
    }

    /**
     * UI スレッド処理
     * @param result バックグラウンド処理の結果
     */
    override fun onPostExecute(result: MutableList<AdapterItem?>) {
        // When items is null nothing is appended and ArtistAlbumListTask is never started.
        if (owner.items != null) {
            if (!result.isEmpty()) {
                for (item in result) {
                    owner.items?.add(item!!)
                }
            }
            val task = ArtistAlbumListTask(owner, json)
            task.execute()
        }
    }
}
