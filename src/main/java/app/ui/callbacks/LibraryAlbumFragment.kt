/*
 * Shows the library's album list. onCreateView builds the recycler view and starts observing album
 * data. onActivityCreated, which Android calls after onCreateView, sets up the back and search
 * buttons and asks the view model to load albums. Each album list the view model delivers goes to
 * a new AlbumListUpdater.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.viewModels
import app.adapter.SectionItemAdapter
import recycler.DividerDecoration
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import databinding.FragmentRecyclerBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.LibraryAlbumViewModel

class LibraryAlbumFragment : LibraryAlbumFragmentBase() {

    private val viewModel: LibraryAlbumViewModel by viewModels()
    /**
     * Public and mutable, and cleared in onDestroyView so the fragment keeps no adapter once its
     * view is gone.
     */
    var adapter: SectionItemAdapter? = null //RecyclerView
    var binding: FragmentRecyclerBinding by autoClearedValue()

    override val screenName = "ライブラリ_ライブラリ_アルバム一覧"
    override val layoutId: Int get() = R.layout.fragment_recycler
    override val toolbarLayoutId: Int = R.layout.toolbar_library_search
    override val toolbarTitle: String by lazy { getString(R.string.tab_label_album) }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 戻るボタンの表示
        setBackButtonVisible(true)

        // 検索ボタン
        getToolbarView()?.findViewById<ImageButton>(R.id.toolbar_search)?.setOnClickListener {
            // Each tap pushes a new search fragment on top of this one.
            addFragment(LibrarySearchFragment(), LibrarySearchFragment.TAG)
        }

        // アルバム一覧取得
        viewModel.loadAlbums()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view from super is discarded, and the binding's root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerBinding.inflate(inflater, container,false).also {
            // The list lives inside the toolbar binding, so it must be reached through
            // toolbarBinding.
            it.toolbarBinding.recyclerView.apply {
                setHasFixedSize(true)
                isVerticalScrollBarEnabled = false
                layoutManager = NoMarginLinearLayoutManager(requireContext())
                overScrollMode = View.OVER_SCROLL_NEVER
                addItemDecoration(DividerDecoration(requireContext()))
            }.also {
                // Also stored as emptyRecyclerView, a property this class does not declare.
                emptyRecyclerView = it
            }
        }

        // Viewの設定
        setupToolbar(binding.root)

        viewModel.apply {
            // Tied to viewLifecycleOwner so deliveries stop with the view, and each delivery
            // builds a new AlbumListUpdater.
            albumData.observe(viewLifecycleOwner) { AlbumListUpdater(this@LibraryAlbumFragment)(it) }
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the adapter is gone by the time the base class tears the view
        // down.
        adapter = null
        super.onDestroyView()
    }



    companion object {
        /**
         * Class simple name, used by callers as the fragment tag.
         */
        val TAG:String = LibraryAlbumFragment::class.java.simpleName
    }
}
