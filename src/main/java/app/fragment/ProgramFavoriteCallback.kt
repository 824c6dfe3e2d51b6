/*
 * Marks a program as favorite after a successful favorite request and refreshes its row in the
 * recycler view without a reload. A false result leaves both program and list untouched. A null
 * program skips setFavorite, but the row update still runs.
 */
package app.fragment

import app.fragment.BaseFragment.FavoriteCallback
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class ProgramFavoriteCallback(
    private val program: Program?, private val fragment: BaseFragment,
    private val recyclerView: RecyclerView, private val items: List<AdapterItem>,
    private val item: AdapterItem, private val position: Int
) : FavoriteCallback {
    override fun onResult(result: Boolean) {
        if (result) {
            program?.setFavorite(1)
            fragment.updateProgramItem(program, recyclerView, items, item, position, false)
        }
    }
}
