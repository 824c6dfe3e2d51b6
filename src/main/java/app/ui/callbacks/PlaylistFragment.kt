/*
 * Shows a list of playlists in a vertical recycler view, fed by a view model that is shared with
 * the parent fragment. When an activity result carries a playlist id, it opens that playlist's
 * detail screen. The view is built and wired in onCreateView, and observed items go to a
 * SearchSuggestionCallback built with this fragment. The playlists are requested again on every
 * resume.
 */
package app.ui.callbacks

import app.adapter.PlaylistAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.constants.LibraryTab
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.PlaylistViewModel
import databinding.FragmentRecyclerNoneToolbarBinding
import recycler.DividerDecoration

class PlaylistFragment :  HiltFragmentF() {
    /**
     * The ownerProducer scopes the view model to the parent fragment, so fragments under the same
     * parent share one instance; requireParentFragment throws if this fragment is not hosted in a
     * fragment.
     */
    private val viewModel: PlaylistViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override val screenName: String =
        "\u30e9\u30a4\u30d6\u30e9\u30ea_\u30e9\u30a4\u30d6\u30e9\u30ea_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u4e00\u89a7"

    var binding: FragmentRecyclerNoneToolbarBinding by autoClearedValue()
    var adapter: PlaylistAdapter? = null

    override val layoutId: Int = R.layout.fragment_recycler_none_toolbar

    /**
     * The page title is the label of the My playlists tab.
     */
    private val pageTitleText by lazy { LibraryTab.MY_PLAYLIST.label.toString() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view returned by super is discarded; only the root of the binding inflated below is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerNoneToolbarBinding.inflate(inflater, container, false)
        this.binding.let {
            val recyclerView = it.recyclerView
            recyclerView.setHasFixedSize(true)
            recyclerView.isVerticalScrollBarEnabled = true
            // レイアウトマネージャー
            recyclerView.layoutManager = NoMarginLinearLayoutManager(requireContext())
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            // 行間のボーダー線を引く
            recyclerView.addItemDecoration(DividerDecoration(requireContext()))
            this.recyclerView = recyclerView
            recyclerView.setEmptyView(it.emptyView)

            // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
            // so a recreated view does not stack a second observer on the same LiveData.
            viewModel.playlistItemsView.observe(
                viewLifecycleOwner,
                SearchSuggestionCallback(this),
            )
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is requested again after coming back from the detail
        // screen or another app.
        viewModel.playlists()
    }

    override fun onDestroyView() {
        // Drops the adapter reference together with the view, so it is not kept while the fragment
        // sits on the back stack.
        adapter = null
        super.onDestroyView()
    }

    override val toolbarTitle: String
        get() = pageTitleText

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled; a canceled or any other result code returns with nothing
        // done.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // For example, request code 10 with playlist_id 42 logs the completion event and
                // pushes the detail for 42; a missing extra reads as the default 0 and is ignored.
                if (requestCode == 10 &&
                    data != null
                ) {
                    // 再生リストIDを取得
                    val playlistId = data.getLongExtra("playlist_id", 0L)
                    if (playlistId > 0L) {
                        dhitsApplication?.repository?.logCompleteEvent(screenName)
                        // 再生リスト詳細へ遷移
                        val newInstance =
                            PlaylistDetailFragment.newInstance(playlistId)
                        pushFragment(newInstance, PlaylistDetailFragment.TAG)
                    }
                }
            }

            else -> return
        }
    }

    companion object {
        /**
         * Holds the simple class name, "PlaylistFragment".
         */
        val TAG: String = PlaylistFragment::class.java.simpleName
    }
}
