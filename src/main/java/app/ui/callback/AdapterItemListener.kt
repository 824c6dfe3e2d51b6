/*
 * Routes row taps, deletions and moves from the program list adapter to the owning
 * SearchRecommendArtistFragment. A tap opens a program page, a delete toggles the favorite and
 * logs it, and a move starts playback and logs a view. Each handler reads the Program stored under
 * the "program" key and passes along the fragment's lazily resolved referer string.
 */
package app.ui.callback

import app.adapter.ProgramListAdapter
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class AdapterItemListener(
    private val fragment: SearchRecommendArtistFragment
) : ProgramListAdapter.Listener {

    override fun onItemClick(position: Int, item: AdapterItem?) {
        if (item == null) {
            return
        }
        // The nullable cast accepts a missing entry, so a null program can reach
        // newInstanceFromProgram.
        val program: Program? = item["program"] as Program?
            fragment.addFragmentToActivity(
                ProgramPageFragment
                    .newInstanceFromProgram( program, fragment.refererLazy.value),
                "n3"
            )
        }

        override fun onItemDelete(position: Int, item: AdapterItem?) {
        if (item == null) {
            return
        }
        fragment.toggleFavorite(
            fragment.binding.recyclerView, fragment.recommendViewModel.artistItems.toMutableList(),
            item, position, false, fragment.refererLazy.value)
        // Logging runs after toggleFavorite, so isFavorite is read once the toggle has run; rows
        // without a "program" entry are toggled but not logged.
        if(item.containsKey("program")) {
            val program = item["program"] as Program? ?: return
            fragment.dhitsApplication?.let {
                it.repository.logSongEvent(this.fragment.title, program.programTitle, program.isFavorite)
            }
        }
    }
    override fun onItemMove(
        position: Int,
        item: AdapterItem?
    ) {
        val program: Program = item?.get("program") as Program? ?: return
        fragment.playProgram(0, fragment.refererLazy.value, program.programId)
        fragment.dhitsApplication?.repository?.logSongViewEvent(
            fragment.title,
            program.programTitle
        )
    }
}
