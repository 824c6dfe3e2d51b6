/*
 * Converts the album JSON into an adapter item on a background thread. Then, on the main thread,
 * it stores the item's album on the detail fragment and binds it there, but only while that
 * fragment still has a view.
 */
package app.ui

import android.os.AsyncTask
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Album
import org.json.JSONObject
import app.fragment.BaseFragment

class AlbumLoadTask(private val fragment: AlbumDetailFragment, private val albumJson: JSONObject) : AsyncTask<Void, Void, Any>() {
    override fun doInBackground(vararg params: Void?): Any? {
        return BaseFragment.toAlbumItem(albumJson)
    }

    override fun onPostExecute(result: Any?) {
        val albumItem = result as AdapterItem
        // Nothing is stored or bound while the fragment has no view, e.g. after onDestroyView.
        fragment.view ?: return
        val album = albumItem["album"] as Album?
        fragment.album = album
        fragment.bindAlbum(album)
    }
}
