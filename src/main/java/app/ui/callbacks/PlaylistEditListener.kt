/*
 * Reacts to playlist editing events. A removal updates the view model list and the adapter.
 * Entering edit mode installs a touch listener on the list, which a later removal detaches. The
 * add action opens PlaylistAddFragment with the current title and songs.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.View.OnTouchListener
import app.adapter.PlaylistEditAdapter
import com.ixvano.android.dhits.data.Music

/** Manages drag‑and‑drop reordering and item removal for playlist editing. */
class PlaylistEditListener(private val fragment: FragmentArgHolderTwo) :
  FragmentArgHolderTwo.PlaylistItemListener {

  /** Cleared when an item is removed. */
  var ignoreTouch = false

  override fun onItemRemoved(position: Int) {
    ignoreTouch = false
    fragment.viewModel.list.removeAt(position)
    // Adapter rows include headers, so with one header, list position 2 is notified as row 3.
    fragment.musicAdapter?.let { adapter ->
      adapter.notifyItemRemoved(adapter.headerCount() + position)
    }
    fragment.binding.includedToolbar.recyclerView.setOnTouchListener(null as OnTouchListener?)
    fragment.viewModel.initialized = true
  }

  override fun onAddClicked() {
    fragment.inputMethodManager?.hideSoftInputFromWindow(
      fragment.requireView().windowToken,
      0
    )
    val args = Bundle()
    args.putString("title", fragment.binding.editTitle.text.toString())
    val musicList = ArrayList<Music>()
    // Entries without a Music under "music" are skipped.
    for (item in fragment.viewModel.list) {
      (item["music"] as Music?)?.let { musicList.add(it) }
    }
    args.putParcelableArrayList("music_list", musicList)
    val addFragment = PlaylistAddFragment().apply {
      arguments = args
      // Request code 30 lets results from the add screen come back to this fragment.
      setTargetFragment(fragment, 30)
    }
    fragment.replaceFragment(addFragment, PlaylistAddFragment.TAG)
  }

  override fun onEditModeEntered() {
    fragment.binding.includedToolbar.recyclerView.setOnTouchListener(
      TouchListener(fragment, this)
    )
  }

  override fun onStartDrag(holder: PlaylistEditAdapter.PlaylistEditViewHolder) {
    fragment.itemTouchHelper?.startDrag(holder)
  }
}
