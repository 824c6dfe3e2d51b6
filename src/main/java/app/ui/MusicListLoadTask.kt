/*
 * Builds music rows from the "musicList" array in the background. On the main thread it then
 * appends them to ProgramPageFragment's items, updates their download status and starts
 * RecommendProgramListTask. When the fragment's item list is null, the chain stops here.
 */
package app.ui

import app.fragment.BaseFragment

import android.os.AsyncTask
import com.ixvano.android.dhits.data.AdapterItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 楽曲情報を読み込む処理クラスの定義
 */
class MusicListLoadTask(owner: ProgramPageFragment, targetJson: JSONObject) :
    AsyncTask<Void?, Void?, Any?>()
{
    private val owner: ProgramPageFragment
    private val musicJson: JSONObject

    init
    {
        this.owner = owner
        musicJson = targetJson
    }

    protected override fun onPostExecute(result: Any?)
    {
        @Suppress("UNCHECKED_CAST")
        val adapterItems: List<AdapterItem> = result as List<AdapterItem>
        if (owner.items != null)
        {
            if (!adapterItems.isEmpty() && owner.items != null)
            {
                owner.items!!.addAll(adapterItems)
            }
            owner.updateDownloadStatus(adapterItems)
            val recommendTask = RecommendProgramListTask(
                owner, musicJson
            )
            recommendTask.execute()
        }
    }

    protected override fun doInBackground(vararg voids: Void?): Any
    {
        // A null or missing musicList, or a read failure, leaves musicArray null and returns an
        // empty list. An empty list still runs the status update and the next task.
        var musicArray: JSONArray? = null
        try
        {
            if (!musicJson.isNull("musicList"))
            {
                musicArray = musicJson.getJSONArray("musicList")
            }
        } catch (e: JSONException)
        {
            // 楽曲一覧が読めない場合は空のリストを返す
        }
        val list = ArrayList<AdapterItem>()
        if (musicArray != null && musicArray.length() > 0)
        {
            for (i in 0 until musicArray.length())
            {
                try
                {
                    // Entries that fail with JSONException are skipped. For example, three entries
                    // with one bad entry give two rows.
                    val music = musicArray.getJSONObject(i)
                    list.add(BaseFragment.toMusicItem(music))
                } catch (e: JSONException)
                {
                    // 読めない楽曲は飛ばす
                }
            }
        }
        return list
    }
}
