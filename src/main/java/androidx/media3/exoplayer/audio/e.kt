/*
 * Carries a deferred action whose only argument is a Boolean. Kind 0 hands it to an
 * EventDispatcher helper, kind 1 enables or disables the mini player's next button, and any other
 * kind re-filters the favorite music list with it. The target is cast per branch, so it must match
 * the kind.
 */
package androidx.media3.exoplayer.audio

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment
import app.ui.callbacks.FavoriteMusicFragment

/** Runs one of several deferred actions, chosen by [kind], on [target] with [flag]. */
class e(
    val kind: Int,
    val target: Any?,
    val flag: Boolean
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                AudioRendererEventListener.EventDispatcher.d(target as AudioRendererEventListener.EventDispatcher, flag)
            }
            1 -> {
                (target as MiniPlayerFragment).let { fragment ->
                    val nextButton = fragment.nextButton
                    if (nextButton != null) {
                        nextButton.setEnabled(flag)
                    }
                }
            }
            else -> {
                (target as FavoriteMusicFragment).let { fragment ->
                    if (fragment.adapter != null) {
                        // A null current value is treated as an empty list, and the whole branch
                        // is skipped while the fragment has no adapter.
                        val musicList = fragment.viewModel.itemsFlow.value
                            ?: ArrayList<AdapterItem?>()

                        val filteredItems = fragment.filterItems(musicList, flag)
                        
                        // Clearing before adding leaves the adapter holding just the filtered
                        // result instead of appending it to the old items.
                        fragment.adapter?.clear()
                        fragment.adapter?.addItems(filteredItems)
                        
                        val adapter = fragment.binding.recyclerView.adapter
                        if (adapter != null) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
