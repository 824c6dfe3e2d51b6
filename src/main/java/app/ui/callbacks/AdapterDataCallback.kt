/*
 * Takes the search result list, pulls the value of each item with a "music" key out as the track
 * list, and installs a new ListItemAdapter on the fragment's recycler view whose click handler
 * gets both lists.
 */
package app.ui.callbacks

import app.adapter.ListItemAdapter
import app.viewmodel.LibrarySearchViewModel
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

class AdapterDataCallback(
    private val fragment: WordSearchFragment,
    private val viewModel: LibrarySearchViewModel
) : (List<AdapterItem>?) -> Unit {
    override fun invoke(data: List<AdapterItem>?) {
        // Each matching value is cast to Music, and the cast throws on another type; a null list
        // gives an empty track list, but the adapter still receives null.
        val tracks = if (data != null) {
            data.filter { it.containsKey("music") }
                .map { it["music"] as Music }
        } else {
            ArrayList<Music>()
        }
        
        val context = fragment.requireContext()
        val query = viewModel.query ?: ""
        fragment.adapter = ListItemAdapter(context, data, query, ItemClickHandler(fragment, data, tracks, viewModel))
        fragment.binding.toolbarBinding.recyclerView.adapter = fragment.adapter
    }
}
