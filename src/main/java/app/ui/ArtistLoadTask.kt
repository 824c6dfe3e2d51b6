/*
 * Converts the request into an adapter item in the background with BaseFragment.toArtistItem. On
 * the UI thread it then stores that item's "artist" entry on the fragment and binds it.
 */
package app.ui

import android.os.AsyncTask
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist
import app.fragment.BaseFragment
import org.json.JSONObject

/**
 * アーティスト読み込み実行タスク

 * @param fragment 呼び出し元フラグメントのインスタンス
 * @param request 元のリクエストデータ
 */
class ArtistLoadTask(
    private val fragment: ArtistDetailFragment,
    val request: JSONObject,
) : AsyncTask<Void?, Void?, AdapterItem>() {

    override fun doInBackground(vararg params: Void?): AdapterItem {
        return BaseFragment.toArtistItem(request)
    }

    override fun onPostExecute(result: AdapterItem) {
        // The cast is to a nullable type, so a missing "artist" entry reaches the fragment and
        // bindArtist as null.
        val artist = result["artist"] as Artist?
        fragment.artist = artist
        fragment.bindArtist(artist)
    }
}
