/*
 * Shows a swipe-to-refresh list of ranking results inside a parent fragment, and shares
 * SearchDefaultViewModel and MyHitsRankingViewModel with that parent because both are scoped to
 * it. onCreateView sets up the RecyclerView and its scroll listener, then hands the view model's
 * result, failure, json and error LiveData to separate callback objects that fill or refresh the
 * list. onResume and onRefresh start loading through the view model. Menu clicks and dialog button
 * presses are routed by integer ids, and the music found in the menu or in dialog arguments is
 * passed to play, save or share helpers.
 */
package app.ui.callback

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ItemListAdapter
import app.coroutines.LiveDataHelper
import app.fragment.CustomDialogFragment
import app.ui.FooterMenuFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MyHitsRankingViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import databinding.FragmentRecyclerRefreshNoneToolbarBinding
import kotlinx.coroutines.launch
import recycler.DividerDecoration
import app.fragment.DomainCookieStore
import com.ixvano.android.dhits.ui.viewmodel.requestJson

/**
 * MyHitsランキングFragment
 */
class MyHitsRankingSearchFragment : HiltFragmentI(),
    SwipeRefreshLayout.OnRefreshListener {

    companion object {
    }

    /**
     * Replaced on every onCreateView; the private setter means only this class can swap it.
     */
    var binding: FragmentRecyclerRefreshNoneToolbarBinding by autoClearedValue(this)
        private set
    override val screenName = "検索_myヒッツランキング一覧"

    /**
     * Runnables posted here are dropped in onDestroyView, so a pending post cannot reach a binding
     * that belongs to a destroyed view.
     */
    private val handler = Handler()

    /**
     * Set to null both when a view is created and when it is destroyed, so an adapter never
     * carries over from one view to the next.
     */
    var itemAdapter: ItemListAdapter? = null

    /**
     * Held as a field so onDestroyView can reset previousTotal before releasing it.
     */
    var scrollListener: SearchScrollListener? = null

    override val layoutId: Int
        get() {
            return R.layout.fragment_recycler_refresh_none_toolbar
        }

    /**
     * SearchDefaultViewModelを取得する
     */
    val searchViewModel: SearchDefaultViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    /**
     * MyHitsRankingViewModelを取得する。
     */
    val myHitsRankingViewModel: MyHitsRankingViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    /**
     * Lazy, so getString runs on first access while the fragment is attached, not at construction.
     */
    val referer: String by lazy {
        getString(R.string.referer_search_myhits_ranking)
    }

    val itemClickListener: MusicItemClickListener =
        MusicItemClickListener(this)

    /**
     * Builds the menu ids in a fixed order: 107 only when isShare is true, 101 always, 102 only
     * when isContract is true, then 103. For example, isShare=false and isContract=true gives
     * [101, 102, 103].
     */
    fun showMusicMenu(music: Music?, isContract: Boolean, isShare: Boolean) {
        val menuItemIds = ArrayList<Int>()

        if (isShare) {
            menuItemIds.add(107)
        }

        menuItemIds.add(101)

        if (isContract) {
            menuItemIds.add(102)
        }

        menuItemIds.add(103)

        // If the host activity is not a BaseActivity, no menu is shown.
        val baseActivity = activity as? BaseActivity
        baseActivity?.showSlideInMenu(music?.musicTitle,
            menuItemIds,
            object : FooterMenuFragment.OnMenuItemClickListener {
                override fun onItemClick(menuItemId: Int, view: View) {
                    // A null music still opens the menu, with a null title, but every item click
                    // is ignored.
                    if (music == null) {
                        return
                    }
                    val activity = activity as? BaseActivity
                    when (menuItemId) {
                        107 -> {
                            activity?.hideSlideInMenu(TrialMusicListener(music, this@MyHitsRankingSearchFragment))
                        }
                        101 -> {
                            activity?.hideSlideInMenu(DomainCookieStore(music, this@MyHitsRankingSearchFragment))
                        }
                        102 -> {
                            activity?.hideSlideInMenu(MusicArtistClickListener(music, this@MyHitsRankingSearchFragment))
                        }
                        103 -> {
                            // Unlike the other ids, this one shares the track directly instead of
                            // passing a listener to hideSlideInMenu.
                            shareContent(1, music.trackId, false)
                        }
                    }
                }
            })
    }

    /**
     * Does something only when the ranking list is empty. It then builds a single type-297 item
     * that carries the search view model's empty message.
     */
    fun showEmptyMessageIfNeeded() {
        myHitsRankingViewModel.let {
            if (it.adapterItems.isEmpty()) {
                val item = AdapterItem(297).apply {
                    put("message", searchViewModel.emptyMessage())
                }
                val data = ArrayList<AdapterItem>()
                data.add(item)
                // The adapter swap is deferred through the handler, which onDestroyView clears.
                handler.post {
                    // Shows the message as the only list item
                    itemAdapter = ItemListAdapter(requireContext(), data, false, itemClickListener)
                    binding.recyclerView.adapter = itemAdapter
                }
            }
        }
    }

    /**
     * Myヒットの状態を変更する
     *
     * @param music 音楽データ
     * @param position 変更対象となるインデックス
     */
    override fun onMusicClicked(music: Music, position: Int) {
        // Replaces the entry at position with a fresh type-287 item wrapping the updated music.
        // This relies on adapterItems being a MutableList at runtime and on position being within
        // its bounds.
        music.setMyHits(1)

        val item = AdapterItem(287).apply {
            put("music", music)
        }
        (myHitsRankingViewModel.adapterItems as MutableList<AdapterItem>)[position] = item

        // Redraws the whole list instead of only the changed row.
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerRefreshNoneToolbarBinding.inflate(inflater, container)

        val background = intArrayOf(
            R.color.alvono_red
        )
        // The int array is spread into the vararg parameter of setColorSchemeResources.
        binding.swipeRefresh.setColorSchemeResources(*background)
        binding.swipeRefresh.setOnRefreshListener(this)

        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.isVerticalScrollBarEnabled = true
        binding.recyclerView.layoutManager =
            NoMarginLinearLayoutManager(binding.recyclerView.context)

        binding.recyclerView.addItemDecoration(DividerDecoration(binding.recyclerView.context))

        // The non-null assertion holds because layoutManager was assigned just above.
        scrollListener = SearchScrollListener(this, binding.recyclerView.layoutManager!!)
        binding.recyclerView.addOnScrollListener(scrollListener!!)
        recyclerView = binding.recyclerView

        itemAdapter = null
        searchViewModel.updated.observe(viewLifecycleOwner, ScrollResetObserver(this))

        val viewModel = myHitsRankingViewModel

        viewModel.let {
            // result goes through LiveDataHelper.observeOnce, while the other three streams are
            // observed with observe for the whole view lifecycle.
            LiveDataHelper.observeOnce(it.result, viewLifecycleOwner, MyHitsRankingResultHandler(this@MyHitsRankingSearchFragment, viewModel))
            it.failureCode.observe(viewLifecycleOwner, MyHitsRankingErrorHandler(this@MyHitsRankingSearchFragment, viewModel))
            it.json.observe(viewLifecycleOwner, ItemJsonLoadCallback(this@MyHitsRankingSearchFragment))
            it.errorCode.observe(viewLifecycleOwner, RefreshDoneHandler(this@MyHitsRankingSearchFragment))
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Pending posts are removed before the references are cleared, so a queued adapter swap
        // cannot run against this view afterwards.
        handler.removeCallbacksAndMessages(null)
        scrollListener?.previousTotal = 0
        scrollListener = null
        itemAdapter = null
        super.onDestroyView()
    }

    /**
     * Request code 202 sends the user to the library on the negative button, and every other code
     * only dismisses the dialog.
     */
    override fun onDialogNegativeButtonClicked(
        dialog: CustomDialogFragment?,
        args: Bundle?,
        requestCode: Int
    ) {
        when (requestCode) {
            202 -> {
                goLibrary()
            }
            else -> {
                dismissDialog()
            }
        }
    }

    /**
     * For code 201, getInt returns 0 when the position key is missing, so its elvis only returns
     * when arguments is null.
     */
    override fun onDialogPositiveButtonClicked(
        dialog: CustomDialogFragment?,
        args: Bundle?,
        requestCode: Int
    ) {
        when (requestCode) {
            201 -> {
                dialog ?: return
                if (dialog.arguments == null) {
                    return
                }
                val music = dialog.arguments?.getParcelable<Music>("music") ?: return
                val position = dialog.arguments?.getInt("position") ?: return
                music.let {
                    playMusic(it, position, referer)

                    // The analytics event is skipped when dhitsApplication is null, and playback
                    // still happens.
                    dhitsApplication?.run {
                        repository.logTwoParamEvent22(screenName, it.musicTitle, it.artistName)
                    }
                }
            }
            202 -> {
                dialog ?: return
                // For code 202, the key "my_hits_music_id" holds a whole Music parcelable, not an
                // id.
                val music = dialog.arguments?.getParcelable<Music>("my_hits_music_id") ?: return
                addToMyHits(music, music.artistName)

                dhitsApplication?.run {
                    repository.logTwoParamEvent26("myヒッツ保存完了ダイアログ", music.musicTitle, music.artistName)
                }
            }
            203 -> {
                dialog?.dismiss()
            }
            else -> {
                // Request codes not handled here go to the superclass.
                super.onDialogPositiveButtonClicked(dialog, args, requestCode)
            }
        }
    }

    /**
     * Implementation of OnRefreshListener
     */
    var adapter: ItemListAdapter?
        get() = itemAdapter
        set(value) { itemAdapter = value }

    /**
     * Reached from the swipe gesture because onCreateView registers this fragment as the refresh
     * listener. loading is cleared before requestRanking is called.
     */
    override fun onRefresh() {
        val viewModel = myHitsRankingViewModel
        viewModel.let {
            it.loading = false
            it.requestRanking()
        }
    }

    override fun onResume() {
        super.onResume()
        val viewModel = myHitsRankingViewModel
        // True whenever an adapter is already attached, such as on returning to a filled list. On
        // a freshly inflated view onCreateView has set no adapter, which gives false.
        val loadMore = binding.recyclerView.adapter != null
        // Runs in viewModelScope, which belongs to the parent-scoped view model, so the request is
        // not cancelled when only this fragment's view is destroyed.
        viewModel.viewModelScope.launch {
            viewModel.requestJson(loadMore)
        }
    }
}
