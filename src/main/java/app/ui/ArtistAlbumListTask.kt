/*
 * Builds the album section of the artist detail list in the background from the request's
 * "artistAlbumList" array. The section is a header item of type 451, carrying the category label
 * and "nextAlbumId", followed by one item per readable album object. On the UI thread the items
 * are appended to the fragment's items. Only then is an ArtistMusicListTask started with the same
 * request, so the next task never runs before the albums are added.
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
 * アーティスト詳細 アルバムリスト取得タスク

 * @param fragment 呼び出し元フラグメントのインスタンス
 * @param request リクエストパラメータ
 */
class ArtistAlbumListTask(
    private val fragment: ArtistDetailFragment,
    val request: JSONObject,
) : AsyncTask<Void?, Void?, List<AdapterItem>>() {

    override fun doInBackground(vararg params: Void?): List<AdapterItem> {
        var array: JSONArray? = null
        try {
            array = request.getJSONArray("artistAlbumList")
        } catch (ex: JSONException) {
            // アルバムリストが無い場合は空のリストを返す
        }
        val list = ArrayList<AdapterItem>()
        // A missing key or an empty array gives an empty list with no header, so onPostExecute
        // appends nothing.
        if (array != null && array.length() > 0) {
            // optInt returns -1 when "nextAlbumId" is absent or not a number.
            val nextId = request.optInt("nextAlbumId", -1)
            val item = AdapterItem(451)
            val context = fragment.context
            // The context is null once the fragment is detached; the header is still added, but
            // without category or next_id.
            if (context != null) {
                item.put("category", context.getString(R.string.search_category_albums))
                item.put("next_id", nextId)
            }
            list.add(item)
            val length = array.length()
            // For an array of 3 album objects the result holds 4 items: the header at index 0,
            // then the albums in array order.
            for (i in 0 until length) {
                try {
                    val obj = array.getJSONObject(i)
                    list.add(BaseFragment.toAlbumItem(obj))
                } catch (ex: JSONException) {
                    // 読み取れない要素は読み飛ばす
                }
            }
        }
        return list
    }

    override fun onPostExecute(result: List<AdapterItem>) {
        // When the fragment's items are null, nothing is appended and the music list task is not
        // started, so the chain ends here.
        if (fragment.items != null) {
            if (!result.isNullOrEmpty()) {
                for (item in result) {
                    fragment.items?.add(item)
                }
            }
            val task = ArtistMusicListTask(fragment, request)
            task.execute()
        }
    }

}
