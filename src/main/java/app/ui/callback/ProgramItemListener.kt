/*
 * Routes the ranking list's row actions to the fragment: a click opens the program page, a delete
 * toggles the favorite and logs it, and a move plays the program and logs a view. Each handler
 * returns early when the item is null.
 */
package app.ui.callback

import app.adapter.ProgramListAdapter
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class ProgramItemListener (val fragment: ProgramRankingFragment):ProgramListAdapter.Listener {
    override fun onItemClick(position: Int, item: AdapterItem?){
        if (item == null) return
        fragment.addFragmentToActivity(ProgramPageFragment.newInstanceFromProgram(item["program"] as Program?, fragment.refererName), "n3")
    }
    override fun onItemDelete(position:Int,item:AdapterItem?){
        if (item == null) return
        fragment.toggleFavorite(fragment.binding.recyclerView, fragment.rankingViewModel.items.toMutableList(), item, position, false, fragment.refererName)
        // Logging needs a non-null "program" entry and reads isFavorite after toggleFavorite has
        // returned.
        if (item.containsKey("program")) {
            val program = item["program"] as Program?
            if (program==null) return
            fragment.dhitsApplication?.apply {
                repository.logSongEvent(fragment.title, program.programTitle, program.isFavorite)
            }
        }
    }
    override fun onItemMove(position: Int, item:AdapterItem?){
        val program = item?.get("program") as Program? ?: return
        val programId = program.programId
        fragment.playProgram(0, fragment.refererName, programId)
        fragment.dhitsApplication?.apply {
            repository.logSongViewEvent(fragment.title, program.programTitle)
        }
    }
}
