/*
 * Turns a row click into a call on the owning adapter's listener, with the adapter kind chosen by
 * the type given at construction. Type 0 passes the holder's adapter position to a
 * LibraryListAdapter's onLibrarySelected, but only when that adapter has a listener. Any other
 * type passes the position minus the header rows to a LibraryMusicAdapter's onSelect.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.library.adapter.MusicAlbumViewHolder
import com.ixvano.android.dhits.data.Library

/**
 * ライブラリ一覧と楽曲インデックスの項目クリックを処理するListener
 */
internal class AdapterClickListener(private val adapter: RecyclerView.Adapter<*>, private val data: Any?, private val holder: RecyclerView.ViewHolder, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val position: Int
        when (type) {
            0 -> {
                val libraryAdapter = adapter as LibraryListAdapter<*>
                val library = data as Library?
                val libraryViewHolder = holder as LibraryListAdapter.LibraryViewHolder
                val listener = libraryAdapter.listener
                if (listener != null) {
                    position = libraryViewHolder.adapterPosition
                    listener.onLibrarySelected(position)
                }
            }
            else -> {
                val musicAdapter = adapter as LibraryMusicAdapter
                // Example: with one header row, a click at adapter position 3 selects index 2.
                position = (holder as MusicAlbumViewHolder).adapterPosition - musicAdapter.headerCount()
                musicAdapter.listener.onSelect(0 + position)
                return
            }
        }
        return
    }

}
