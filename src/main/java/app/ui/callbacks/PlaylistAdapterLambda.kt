/*
 * Builds a LibraryListAdapter from the given library items, with a LibrarySelectionListener bound
 * to the same fragment. It then stores that adapter on the fragment and sets it on the fragment's
 * recycler view.
 */
package app.ui.callbacks

import app.adapter.LibraryListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.data.Library

class PlaylistAdapterLambda(
    val fragment: HistoryFragment,
) : Function1<List<Library>, Unit> {

    override fun invoke(items: List<Library>) {
        val context = fragment.context
        val listener = LibrarySelectionListener(fragment)
        val adapter = LibraryListAdapter<RecyclerView.ViewHolder>(
            context,
            items.toMutableList(),
            listener
        )

        fragment.adapter = adapter

        val binding = fragment.binding

        binding.recyclerView.setAdapter(fragment.adapter)
    }
}
