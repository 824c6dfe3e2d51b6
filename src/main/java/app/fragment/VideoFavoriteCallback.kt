/*
 * Sets a video program's favorite flag after a successful request and refreshes its row without a
 * reload. A false result changes nothing. A null info skips the flag, but the row update still
 * runs.
 */
package app.fragment

import app.fragment.BaseFragment.FavoriteCallback
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo

class VideoFavoriteCallback(
    private val info: VideoProgramInfo?,
    private val fragment: BaseFragment,
    private val recyclerView: RecyclerView, private val items: List<AdapterItem>,
    private val item: AdapterItem, private val position: Int
) : FavoriteCallback {
    override fun onResult(result: Boolean) {
        if (result) {
            info?.isFavorite = true
            fragment.updateVideoItem(info, recyclerView, items, item, position, false)
        }
    }
}
