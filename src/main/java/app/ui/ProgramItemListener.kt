/*
 * Routes card callbacks of a video program list to the owning fragment, reading the program from
 * each item's videoProgram entry. A card action logs a search event and pushes the program page
 * for that program. Selection plays the program through the item view model. An item action
 * toggles the favourite and then logs the program's favourite state.
 */
package app.ui

import app.adapter.CardListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo

/**
 * The cards of a video program list: open the video program page, play, favourite.
 */
class ProgramItemListener(private val owner: VideoProgramListFragment) :
    CardListAdapter.CardListener {
    override fun onCardAction(position: Int, item: AdapterItem?) {
        item ?: return
        val program: VideoProgramInfo = item["videoProgram"] as VideoProgramInfo? ?: return
        // Logs a 1-based position, so the card at position 0 is recorded as 1.
        owner.dhitsApplication?.repository?.logSearchEvent66(
            owner.screenId, owner.toolbarTitle,
            program.programVideoTitle, position + 1
        )
        val newFragment = VideoProgramPageFragment.newInstance(program, owner.sourceName)
        owner.addFragment(newFragment, VideoProgramPageFragment.TAG)
    }

    override fun onCardSelected(item: AdapterItem?) {
        item ?: return
        val program: VideoProgramInfo = item["videoProgram"] as VideoProgramInfo? ?: return
        owner.itemVideoViewModel.playWithWifiOnly(0, owner.sourceName, program.programVideoId)
    }

    override fun onCardItemAction(position: Int, item: AdapterItem?) {
        item ?: return
        // Without an adapter list nothing is toggled or logged.
        val items = owner.listAdapter?.items ?: return
        owner.toggleFavorite(owner.emptyRecyclerView, items, item, position, false, owner.sourceName)
        // Runs after the toggle, so an item without a program skips only the log, not the toggle.
        val program: VideoProgramInfo = item["videoProgram"] as VideoProgramInfo? ?: return
        owner.dhitsApplication?.repository?.logMvPlaylistEvent(
            owner.screenId,
            program.programVideoTitle,
            program.isFavorite
        )
    }
}
