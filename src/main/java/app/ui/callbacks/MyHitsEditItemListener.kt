/*
 * Handles row events in an editable song list. Taps and checkbox changes set the display flag on
 * the song at that index in the view model's selectedItems and redraw that row, and touching a row
 * starts a drag. The adapter position is the index plus the adapter's header count, so index 2
 * with one header redraws adapter row 3.
 */
package app.ui.callbacks

import app.adapter.MusicListAdapter
import app.library.adapter.MyHitsEditHolder
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel

class MyHitsEditItemListener(private val parentFragment: TabFragment, private val viewModel: MyHitsEditViewModel) :
    MusicListAdapter.MusicListListener {

    override fun onItemClick(position: Int) {
        // position must index selectedItems, or this throws.
        val item = viewModel.selectedItems[position]
        val music = item["music"] as Music?
        music?.getMyHits()?.apply {
            // A tap flips the flag, while onCheckedChange sets it to the box's state. Songs
            // without saved data are left unchanged.
            setDisplayFlag(!isDisplay)
        }
        item["music"] = music
        viewModel.selectedItems[position] = item
        parentFragment.musicAdapter?.notifyItemChanged(position + (parentFragment.musicAdapter?.headerCount() ?: 0))
    }

    override fun onHolderTouch(holder: MyHitsEditHolder?) {
        // A null holder starts no drag.
        parentFragment.itemTouchHelper?.startDrag(holder ?: return)
    }

    override fun onCheckedChange(position: Int, isChecked: Boolean) {
        val item = viewModel.selectedItems[position]
        val music = item["music"] as Music?
        music?.getMyHits()?.apply {
            setDisplayFlag(isChecked)
        }
        item["music"] = music
        viewModel.selectedItems[position] = item
        parentFragment.musicAdapter?.notifyItemChanged(position + (parentFragment.musicAdapter?.headerCount() ?: 0))
    }
}
