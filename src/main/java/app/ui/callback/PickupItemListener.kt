/*
 * Turns list row actions into navigation, favorites and playback for the pickup fragment, tagging
 * each with its referer. A click opens a program page. A delete toggles the favorite state and
 * logs it. A move plays the program by id and logs a view event. Each action does nothing when the
 * row item is null.
 */
package app.ui.callback

import app.adapter.ProgramListAdapter
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class PickupItemListener(
    private val fragment: PickupFragment,
) : ProgramListAdapter.Listener {

    override fun onItemClick(
        position: Int,
        item: AdapterItem?
    ) {
        if (item == null) {
            return
        }
        // The nullable cast lets a row with no program entry pass null to the factory.
        ProgramPageFragment.Factory.newInstanceFromProgram(
            item["program"] as Program?,
            fragment.referer
        ).also {
            fragment.addFragmentToActivity(
                it,
                "n3"
            )
        }
    }

    override fun onItemDelete(
        position: Int,
        item: AdapterItem?
    ) {
        if (item == null) {
            return
        }
        // お気に入り登録を行う。
        fragment.toggleFavorite(
            fragment.binding.recyclerView,
            fragment.pickupViewModel.programs.toMutableList(),
            item,
            position,
            false,
            fragment.referer
        )
        if (item.containsKey("program")) {
            // isFavorite is read after toggleFavorite returns.
            val program = item["program"] as Program? ?: return
            fragment.dhitsApplication?.also { app ->
                app.repository.logSongEvent(
                    fragment.screenName,
                    program.programTitle,
                    program.isFavorite
                )
            }
        }
    }

    override fun onItemMove(
        position: Int,
        item: AdapterItem?
    ) {
        // A null item or a missing program entry ends the call before anything plays.
        val program = item?.get("program") as Program? ?: return
        val programId = program.programId
        fragment.playProgram(
            0,
            fragment.referer,
            programId
        )
        fragment.dhitsApplication?.also { app ->
            app.repository.logSongViewEvent(fragment.screenName, program.programTitle)
        }
    }

}
