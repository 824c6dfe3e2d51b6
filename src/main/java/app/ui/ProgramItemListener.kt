package app.ui

import app.adapter.CardListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo

class ProgramItemListener(private val owner: VideoProgramListFragment) :
    CardListAdapter.CardListener {
    override fun onCardAction(position: Int, item: AdapterItem?) {
        item ?: return
        val program: VideoProgramInfo? = (item["videoProgram"]) as VideoProgramInfo?
        if (program != null) {
            // position + 1 logs a 1-based rank: the first card is logged as 1.
            owner.getRepository().logProgramSelect(
                owner.screenId, owner.toolbarTitle,
                program.programVideoTitle, position + 1
            )
        }
        // The detail page opens even when program is null. Only the log above is skipped.
        val newFragment = ProgramDetailFragment.newInstance(program, owner.sourceName)
        owner.addFragment(newFragment, ProgramDetailFragment.TAG)
    }

    override fun onCardSelected(item: AdapterItem?) {
        item ?: return
        if (item.containsKey("videoProgram")) {
            // A key that is present with a null value does nothing.
            val program: VideoProgramInfo =
                item["videoProgram"] as VideoProgramInfo? ?: return

            owner.itemVideoViewModel.playWithNetworkCheck(
                0, owner.sourceName,
                program.programVideoId
            )
        }
    }

    override fun onCardItemAction(position: Int, item: AdapterItem?) {
        item ?: return
        // The favorite is toggled even when the item has no program. Only the log below needs one.
        owner.toggleFavorite(
            owner.emptyRecyclerView, owner.listAdapter.items, item, position,
            false, owner.sourceName
        )
        val program: VideoProgramInfo =
            item["videoProgram"] as VideoProgramInfo? ?: return
        owner.dhitsApplication?.getRepository()?.logMvPlaylistEvent(
            owner.screenId,
            program.programVideoTitle,
            program.isFavorite
        )
    }
}
