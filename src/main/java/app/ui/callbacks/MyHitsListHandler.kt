/*
 * When the edit list arrives, rebuilds the music adapter over the view model's selectedItems
 * rather than the delivered list. If the fragment has a recycler view, it replaces that view's
 * ItemTouchHelper with a new drag callback and installs the adapter. A null list leaves everything
 * unchanged.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.ItemTouchHelper
import app.adapter.MusicListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel

class MyHitsListHandler(
    private val fragment: TabFragment,
    private val viewModel: MyHitsEditViewModel
) : Function1<List<AdapterItem>?, Unit>{
    override operator fun invoke(it: List<AdapterItem>?) {
        it?.let {
            fragment.musicAdapter = MusicListAdapter(
                fragment.requireContext(),
                viewModel.selectedItems,
                MyHitsEditItemListener(
                    fragment,
                    viewModel
                )
            )
            fragment.emptyRecyclerView?.let {
                // Detaching the old helper first keeps two helpers from handling touches on the
                // same recycler view.
                fragment.itemTouchHelper?.attachToRecyclerView(null)
                fragment.itemTouchHelper = ItemTouchHelper(
                    MyHitsDragCallback(
                        fragment, viewModel
                    )
                )
                fragment.itemTouchHelper?.attachToRecyclerView(fragment.emptyRecyclerView)
                fragment.emptyRecyclerView?.adapter = fragment.musicAdapter
                fragment.emptyRecyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }
}
