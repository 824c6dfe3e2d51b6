/*
 * Shows the history section of the library as a list. On view creation it inflates the layout,
 * configures the list and hands it to the base class. It then seeds the view model shared with the
 * parent with entries built from two resource arrays, and passes every librariesView emission to a
 * PlaylistAdapterLambda for this fragment. The adapter reference is dropped when the view goes
 * away.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LibraryListAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import databinding.FragmentRecyclerNoneToolbarBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.HistoryViewModel
import recycler.DividerDecoration

@StabilityInferred(parameters = 0)
class HistoryFragment : HistoryFragmentBase() {

  /** View model shared with the parent fragment. */
  private val model: HistoryViewModel by viewModels(ownerProducer = { requireParentFragment() })

  override val screenName: String = "ライブラリ_履歴"

  override val layoutId: Int = R.layout.fragment_recycler_none_toolbar

  var binding: FragmentRecyclerNoneToolbarBinding by autoClearedValue()

  var adapter: LibraryListAdapter<*>? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    super.onCreateView(inflater, container, savedInstanceState)
    // attachToRoot is false because the fragment framework adds the returned root to the container
    // itself.
    binding = FragmentRecyclerNoneToolbarBinding.inflate(inflater, container, false)
    setupRecyclerView(binding.recyclerView)
    recyclerView = binding.recyclerView
    // Pass the library items into the model and wire up the adapter
    model.librariesLiveData.value = model.resourcesUseCase.getLibraryList(R.array.history_texts, R.array.history_icons)
    // Observing with the view lifecycle owner stops delivery once the view is destroyed, so no
    // emission reaches a binding that belongs to a destroyed view.
    model.librariesView.observe(viewLifecycleOwner) { PlaylistAdapterLambda(this)(it) }
    return binding.root
  }

  private fun setupRecyclerView(recyclerView: RecyclerView) {
    recyclerView.setHasFixedSize(true)
    recyclerView.isVerticalScrollBarEnabled = true
    recyclerView.layoutManager = NoMarginLinearLayoutManager(recyclerView.context)
    recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
    recyclerView.addItemDecoration(DividerDecoration(recyclerView.context))
  }

  override fun onDestroyView() {
    // Cleared before super so that no adapter outlives the view.
    adapter = null
    super.onDestroyView()
  }

  companion object
}
