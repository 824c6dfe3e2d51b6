/*
 * Turns the "musicList" array of an album's JSON into list rows on a background thread, then adds
 * them to the fragment's items on the main thread. Tracks are grouped by disc number. A disc
 * header row (type 301) comes before each group only when there is more than one disc, and each
 * track becomes a type 287 row holding its Music. After the rows are added, the share button is
 * enabled only if some track is not yet in My Hits, and the adapter is reattached and refreshed.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.util.Log
import app.util.Logger
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class BuildMusicListTask(val fragment:AlbumDetailFragment, val musicListJson: JSONObject) : AsyncTask<Void?, Void?, MutableList<AdapterItem>>() {

    override fun doInBackground(vararg voids: Void?): MutableList<AdapterItem> {
        var jsonArray: JSONArray? = null
        try {
            // A missing or null "musicList" leaves the array null, so the task returns an empty
            // list.
            jsonArray = if (!musicListJson.isNull("musicList")) {
                musicListJson.getJSONArray("musicList")
            } else {
                null
            }
        } catch (e: JSONException) {
            Logger.logLevel
        }

        val itemList = mutableListOf<AdapterItem>()
        if (jsonArray != null && jsonArray.length() > 0) {
            val musicList = mutableListOf<Music>()
            var i = 0
            val n = jsonArray.length()
            while (i < n) {
                try {
                    val musicJson = jsonArray.getJSONObject(i)
                    // An entry that fails to parse is skipped, and the rest are still added.
                    musicList.add(Music(musicJson))
                } catch (e: JSONException) {
                    Logger.logLevel
                }

                i++
            }
            // ディスク番号ごとにまとめる
            val map = musicList.groupBy({it.discNumber}, {it})

            val list = map.entries
                .asIterable()
                .map {
                    Pair(
                        it.key,
                        it.value
                    )
                }

            list.forEach{
                Log.d("f","disc:${it.first}")
                Log.d("f","ItemMusic:${it.second}")
                }

            val discMap = list.toMap()

            for (entry in discMap.entries)
                {
                val discNumber = entry.key
                val musicList = entry.value
                if (discMap.size > 1) {
                    // ディスク区切り項目の追加
                    val item = AdapterItem(301)
                    item.put("discNumber", discNumber)
                    item.put("trackCount", musicList.size)
                    itemList.add(item)
                }
                    // Ｍｙ！Ｈｉｔｓボタン付きの音楽項目の追加
                musicList.forEach{ music->

                    val item =
                        AdapterItem(287)
                    item.put("music", music)
                    itemList.add(item)

                }
            }
        }

        return itemList
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onPostExecute(itemList: MutableList<AdapterItem>?) {
        // If the list view is already gone, nothing is added or shown.
        if (fragment.emptyRecyclerView == null) {
            return
        }
        // Stays true only while every track row so far has a Music already in My Hits. Header rows
        // are skipped, and an empty result leaves it true, which disables the button.
        var existMyHits = true
        if (itemList != null && itemList.size > 0) {
            existMyHits = true
            for (item in itemList) {
                fragment.items?.add(item)
                if (item.type == 301) {
                    continue
                }
                if (existMyHits) {
                    if ((item["music"] as Music?)?.isMyHits != true) {
                        existMyHits = false
                    }
                }
            }
        }
        // 全曲登録済みかどうかでボタンの状態を切り替える
        fragment.shareButton?.setEnabled(!existMyHits)
        fragment.shareButton?.setImageResource(
            if (existMyHits) (R.drawable.ic_vector_all_my_hits_added_with_text) else (R.drawable.ic_vector_all_my_hits_with_text)
        )
        
        fragment.emptyRecyclerView?.adapter=fragment.adapter
        fragment.emptyRecyclerView?.adapter?.notifyDataSetChanged()
    }
}
