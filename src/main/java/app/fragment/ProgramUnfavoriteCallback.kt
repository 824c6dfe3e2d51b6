/*
 * Clears a program's favorite flag after a successful removal and refreshes its row, passing the
 * caller's reload flag on to updateProgramItem. On a false result nothing changes.
 */
package app.fragment

import app.fragment.BaseFragment.FavoriteCallback
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class ProgramUnfavoriteCallback(
       private val program: Program,
       private val fragment: BaseFragment,
       private val recyclerView: RecyclerView,
       private val items: List<AdapterItem>,
       private val item: AdapterItem,
       private val position: Int,
       private val reload: Boolean
   ) : FavoriteCallback {
       override fun onResult(result: Boolean) {
           if (result) {
               // The value 0 switches the flag off, mirroring the 1 that the favorite path sets.
               program.setFavorite(0)
               fragment.updateProgramItem(program, recyclerView, items, item, position, reload)
           }
       }
   }
