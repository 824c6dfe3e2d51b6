/*
 * Rebuilds the playlist-add list from a pair of a key and items, creating a new PlaylistAddAdapter
 * on each call and attaching it to the fragment's recycler.
 */
package app.ui.callbacks

import android.content.Context
import app.adapter.PlaylistAddAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.ui.viewmodel.PlaylistAddViewModel

class PlaylistAddResultHandler(
    private val fragment: PlaylistAddFragment,
    private val viewModel: PlaylistAddViewModel
) : Function1<Pair<String?, List<AdapterItem>>, Unit> {

    override fun invoke(result: Pair<String?, List<AdapterItem>>) {
        val key = result.first
        val items = result.second.toMutableList()
        // Nothing happens when the fragment has no context.
        fragment.context?.let { ctx: Context ->
            if (items.isEmpty()) {
                // An empty result is replaced by one AdapterItem built with 297 whose message is
                // the empty-search text.
                items.add(AdapterItem(297).apply {
                    this["message"] = ctx.getString(R.string.empty_search)
                })
            }
            // The previous adapter's musicList is carried over into the new adapter.
            val similarTrackList = fragment.listAdapter?.musicList
            val alreadyTracks: MutableList<Long> = mutableListOf()
            viewModel.selectedMusics?.let { musics ->
                for (m in musics) {
                    // Each selected track adds its trackId, or its mSMediaId when trackId is -1;
                    // for example, trackId -1 with mSMediaId 42 adds 42.
                    alreadyTracks.add(if (m.trackId != -1L) m.trackId else m.mSMediaId)
                }
            }
            fragment.listAdapter = PlaylistAddAdapter(
                ctx,
                items,
                key,
                similarTrackList,
                alreadyTracks
            )
            fragment.binding.includedToolbar.recyclerView.setAdapter(fragment.listAdapter)
            fragment.binding.includedToolbar.recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
