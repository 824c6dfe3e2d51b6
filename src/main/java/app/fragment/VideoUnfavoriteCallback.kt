/*
 * After a successful removal, this clears the video program's favorite flag and redraws its row,
 * forwarding the caller's reload choice to updateVideoItem. A false result leaves the info and the
 * list as they were.
 */
package app.fragment

import app.fragment.BaseFragment.FavoriteCallback
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo

class VideoUnfavoriteCallback(
       private val info: VideoProgramInfo,
       private val fragment: BaseFragment,
       private val recyclerView: RecyclerView, private val items: List<AdapterItem>,
       private val item: AdapterItem, private val position: Int, private val reload: Boolean
   ) : FavoriteCallback {
       override fun onResult(result: Boolean) {
           if (result) {
               info.isFavorite = false
               fragment.updateVideoItem(info, recyclerView, items, item, position, reload)
           }
       }
   }
