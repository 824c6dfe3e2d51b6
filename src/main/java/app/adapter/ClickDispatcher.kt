/*
 * Routes a view click to one of five actions chosen by kind, casting target and payload to the
 * types that kind expects, so a mismatched pair throws ClassCastException when clicked. The
 * actions are selecting a playlist, clicking a content item, saving a track from its detail
 * screen, shrinking lyrics text and opening an artist's detail screen, and any other kind does
 * nothing.
 */
package app.adapter

import android.content.Context
import android.view.View
import app.ui.ArtistDetailFragment
import app.ui.LyricsFragment
import app.ui.MusicDetailFragment
import app.ui.PlaylistFragmentAdapter
import app.ui.callbacks.MusicHistoryFragment
import app.util.AppPreferences
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.MusicHistoryArtist

internal class ClickDispatcher(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val adapter = target as PlaylistFragmentAdapter
                // adapterPosition is read at click time, so the holder's current position is
                // reported rather than the one it had when bound, and a null listener skips the
                // call.
                val vh = payload as PlaylistFragmentAdapter.PlaylistFragmentViewHolder
                (adapter.listener)?.onSelect(vh.adapterPosition)
            }

            1 -> {
                val adapter = target as ContentAdapter
                val item = payload as AdapterItem
                // Every item sent through this dispatcher reaches the listener with the fixed
                // first argument 2.
                adapter.listener.onItemClick(2, item)
            }

            2 -> {
                val fragment = target as MusicDetailFragment
                val music = payload as Music
                fragment.confirmSaveMyHits(music, -1, -1L)
            }

            3 -> {
                val context = target as Context?
                val fragment = payload as LyricsFragment
                if (context != null) {
                    // 最小サイズ(10)より大きい場合のみ文字サイズを下げる
                    if (fragment.textSize > 10) {
                        // The size is decremented, applied, saved under lyrics_text_size, and then
                        // the larger-size button is re-enabled: 11 becomes 10 and is saved, and
                        // since 10 is the floor, the smaller-size button is then disabled.
                        --fragment.textSize
                        fragment.setTextSize(fragment.textSize)
                        AppPreferences.putInt(context, fragment.textSize, "lyrics_text_size")
                        fragment.sizeUpButton?.isEnabled = true

                        if (fragment.textSize == 10) {
                            fragment.sizeDownButton?.isEnabled = false
                        }
                    } else {
                        fragment.sizeDownButton?.isEnabled = false
                    }
                }
            }

            4 -> {
                val fragment = target as MusicHistoryFragment
                val artist = payload as MusicHistoryArtist
                fragment.addFragmentToActivity(
                    ArtistDetailFragment.newInstanceByArtist(artist),
                    "r"
                )
            }

            // The banner click (any other kind) is bound by HomeBannerViewHolder itself now.
            else -> {}
        }
    }
}
