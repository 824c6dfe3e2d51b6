/*
 * Shows the library's music list in a RecyclerView under a toolbar whose search button opens the
 * library search screen. onCreateView inflates and sets up the list, then starts observing the
 * view model's music data. onActivityCreated then launches the fetch, so results reach the
 * observer registered earlier. A successful result for request code 10 that carries a positive
 * playlist id opens that playlist's detail screen.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.adapter.LibraryMusicAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import databinding.FragmentRecyclerBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.LibraryMusicViewModel
import kotlinx.coroutines.launch
import recycler.DividerDecoration

/**
 * ライブラリ楽曲一覧表示フラグメント.
 *
 */
class LibraryMusicFragment : HiltFragmentThree() {
    val viewModel by viewModels<LibraryMusicViewModel>()
    /**
     * Set to null in onDestroyView, before the superclass teardown runs.
     */
    var adapter: LibraryMusicAdapter? = null
    var binding: FragmentRecyclerBinding by autoClearedValue()

    override val screenName = "ライブラリ_ライブラリ_楽曲一覧"

    override val layoutId: Int = R.layout.fragment_recycler

    override val toolbarLayoutId: Int = R.layout.toolbar_library_search

    /**
     * Lazy, because getString needs the fragment attached to a context.
     */
    override val toolbarTitle: String by lazy {
        getString(R.string.tab_label_music)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
        getToolbarView()?.findViewById<ImageButton>(R.id.toolbar_search)?.let {
            it.setOnClickListener { addFragment(LibrarySearchFragment(), LibrarySearchFragment.TAG) }
        }
        viewModel.run {
            // The fetch runs in the view model's scope rather than the view's, and its result
            // arrives through the musicData observer.
            viewModelScope.launch {
                fetchMusicList()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // 返却されたプレイリストの詳細画面を表示する
            10 -> {
                // A null intent gives a null id and a missing extra gives 0, so neither opens a
                // screen.
                val id = intent?.getLongExtra("playlist_id", 0L)
                if (id != null && id > 0L) {
                    addFragment(
                        PlaylistDetailFragment.newInstance(id),
                        PlaylistDetailFragment.TAG
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerBinding.inflate(inflater, container, false)
        binding.toolbarBinding.recyclerView.run {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = false
            layoutManager = NoMarginLinearLayoutManager(requireContext())
            addItemDecoration(DividerDecoration(requireContext()))
            recyclerView = this
        }
        setupToolbar(binding.root)
        // A new MusicListObserver is built for each emission. Binding to viewLifecycleOwner stops
        // delivery once the view is destroyed.
        viewModel.musicData.observe(viewLifecycleOwner) { MusicListObserver(this, viewModel)(it) }
        return binding.root
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    companion object {
        val TAG = LibraryMusicFragment::class.java.simpleName
    }
}
