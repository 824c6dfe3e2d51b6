/*
 * Routes ProgramListAdapter row actions back to RecommendFragment. Delete toggles the favorite and
 * logs it, click opens a program page, and move plays the program and logs a view. Each action
 * returns early on a null item.
 */
package app.ui.callback

import app.adapter.ProgramListAdapter
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class SearchAdapterListener(
    val searchFragment: RecommendFragment
) : ProgramListAdapter.Listener {
    override fun onItemDelete(position: Int, item: AdapterItem?) {
        item ?: return
        with(searchFragment) {
            val view = binding.recyclerView
            // toList copies items, so toggleFavorite works on a snapshot.
            val list = recommendViewModel.items.toList()
            toggleFavorite(view, list, item, position, reload = false, referer = refererLazy.value)
            if (item.containsKey("program")) {
                // A "program" key that maps to null ends here without logging.
                val program = item["program"] as Program? ?: return
                dhitsApplication?.repository?.logSongEvent(title, program.programTitle, program.isFavorite)
            }
        }
    }

    override fun onItemClick(position: Int, item: AdapterItem?) {
        item ?: return
        with(searchFragment) {
            addFragmentToActivity(
                ProgramPageFragment.newInstanceFromProgram(item["program"] as Program?, refererLazy.value),
                "n3"
            )
        }
    }

    override fun onItemMove(position: Int, item: AdapterItem?) {
        // Returns early when the item is null or has no program; a value that is not a Program
        // makes the cast throw.
        val program = item?.get("program") as Program? ?: return
        val programId = program.programId
        with(searchFragment) {
            playProgram(0, refererLazy.value, programId)
            dhitsApplication?.repository?.logSongViewEvent(title, program.programTitle)
        }
    }
}
