/*
 * Reacts to row actions from a ProgramListAdapter on behalf of a GenerationFragment. A click opens
 * the program page, delete toggles the favorite and logs it, and move starts playback and logs a
 * view. Every handler returns at once for a null item. The program is read from the item's
 * "program" key.
 */
package app.ui.callback

import app.adapter.ProgramListAdapter
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class RankingItemListener(private val fragment: GenerationFragment) : ProgramListAdapter.Listener {

    /**
     * @inheritDoc
     */
    override fun onItemClick(position: Int, item: AdapterItem?) {
        if (item == null) {
            return
        }
        // p may be null here and is passed on as is, with the page added under the tag "n3".
        val p: Program? = item["program"] as Program?
        fragment.addFragmentToActivity(
            ProgramPageFragment.newInstanceFromProgram(p, fragment.refererName),
            "n3")
    }

    /**
     * @inheritDoc
     */
    override fun onItemDelete(position: Int, item: AdapterItem?) {
        if (item == null) {
            return
        }
        // The fragment's analyzedData is handed over as a list built by toMutableList, along with
        // the tapped item and position.
        fragment.toggleFavorite(
            fragment.binding.recyclerView, fragment.rankingViewModel.analyzedData.toMutableList(),
            item, position, false, fragment.refererName)
        if (item.containsKey("program")) {
            // Read after toggleFavorite has run, so the logged isFavorite is the program's value
            // at that point.
            val program: Program = item["program"] as Program? ?: return
            val application: DhitsApplication? = fragment.dhitsApplication
            application?.repository?.logSongEvent(fragment.screenName, program.programTitle, program.isFavorite)
        }
    }

    /**
     * @inheritDoc
     */
    override fun onItemMove(position: Int, item: AdapterItem?) {
        if (item == null) {
            return
        }
        val program: Program = item["program"] as Program? ?: return
        // Playback always starts at index 0. The program is chosen by programId.
        val index = 0
        val programId = program.programId
        fragment.playProgram(index, fragment.refererName, programId)
        val application: DhitsApplication? = fragment.dhitsApplication
        application?.repository?.logSongViewEvent(fragment.screenName, program.programTitle)
    }
}
