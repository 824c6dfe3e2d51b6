/*
 * Shows search results as a paged list of video program cards, with pull-to-refresh and loading on
 * scroll-to-end. onCreateView builds the list and registers handler objects on three view models
 * scoped to the parent fragment. onResume asks for data, and both the refresh gesture and the
 * scroll listener ask for more. Card taps open a page, start playback or toggle a favourite. The
 * binding, adapter and scroll listener are created with the view and all cleared in onDestroyView.
 */
package app.ui.callback

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.CardListAdapter
import app.coroutines.LiveDataHelper
import app.ui.VideoProgramPageFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import com.ixvano.android.dhits.ui.viewmodel.MusicVideoViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import databinding.FragmentSearchDefaultBinding
import app.fragment.CustomDialogFragment
import recycler.DividerDecoration

/**
 * 検索画面のMVプレイリスト一覧を表示するフラグメント (search_videos, page by page, kept in the search
 * table between visits).
 */
class SearchDefaultFragment : HiltFragmentI(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Also passed as the screen name when a favourite toggle is logged.
     */
    override val screenName = "検索_MVプレイリスト一覧"
    override val layoutId: Int = R.layout.fragment_search_default

    /**
     * Set in onCreateView and cleared as the last step of onDestroyView.
     */
    var _binding: FragmentSearchDefaultBinding? = null

    /**
     * The !! throws when the view does not exist, so use this only between onCreateView and
     * onDestroyView.
     */
    val binding: FragmentSearchDefaultBinding
        get() = _binding!!

    /**
     * requireParentFragment() scopes these view models to the parent, so their state outlives this
     * fragment's view and is shared with anything else using the same owner.
     */
    val searchDefaultViewModel: SearchDefaultViewModel by viewModels({ requireParentFragment() })
    val musicVideoViewModel: MusicVideoViewModel by viewModels({ requireParentFragment() })
    val itemVideoViewModel: ItemVideoViewModel by viewModels({ requireParentFragment() })

    val viewModel: MusicVideoViewModel
        get() = musicVideoViewModel

    /**
     * Used by showEmptyMessage to swap the adapter on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by showEmptyMessage and reset to null by setupRecyclerView and onDestroyView.
     */
    var musicVideoAdapter: CardListAdapter? = null
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null
    /**
     * Lazy, so it is resolved on first use, which needs the fragment to be attached.
     */
    val referer: String by lazy { getString(R.string.referer_search_videos) }

    /** A card opens its video program page, its play button plays it, its heart toggles the favourite. */
    val itemListener: CardListAdapter.CardListener = object : CardListAdapter.CardListener {
        override fun onCardAction(position: Int, item: AdapterItem?) {
            // Returns quietly when the item or its "videoProgram" entry is null.
            val program = item?.get("videoProgram") as VideoProgramInfo? ?: return
            addFragmentToActivity(VideoProgramPageFragment.newInstance(program, referer), VideoProgramPageFragment.TAG)
        }

        override fun onCardSelected(item: AdapterItem?) {
            val program = item?.get("videoProgram") as VideoProgramInfo? ?: return
            // Playback goes through the view model with the program's video id and the referer.
            itemVideoViewModel.playWithWifiOnly(0, referer, program.programVideoId)
        }

        override fun onCardItemAction(position: Int, item: AdapterItem?) {
            item ?: return
            val items = musicVideoAdapter?.items ?: return
            // The logged favourite state is read from the program after toggleFavorite has run.
            toggleFavorite(_binding?.recyclerView, items, item, position, false, referer)
            val program = item["videoProgram"] as VideoProgramInfo? ?: return
            dhitsApplication?.repository?.logMvPlaylistEvent(screenName, program.programVideoTitle, program.isFavorite)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the root is returned to the framework.
        val binding = FragmentSearchDefaultBinding.inflate(inflater, container, false)
        _binding = binding
        setupRootView(binding.root)

        with(binding.swipeRefresh) {
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@SearchDefaultFragment)
        }
        binding.recyclerViewMenu.visibility = View.GONE
        setupRecyclerView()
        with(musicVideoViewModel) {
            // Every observer is tied to viewLifecycleOwner, so each recreated view registers a
            // fresh set.
            json.observe(viewLifecycleOwner, MusicVideoResponseHandler(this@SearchDefaultFragment))
            failureCode.observe(
                viewLifecycleOwner,
                MusicVideoIntegerCallback(this@SearchDefaultFragment, this)
            )
            errorCode.observe(
                viewLifecycleOwner,
                MusicVideoCountHandler(this@SearchDefaultFragment, this)
            )
            // result, like the itemVideoViewModel streams below, is registered through
            // LiveDataHelper.observeOnce rather than observe.
            LiveDataHelper.observeOnce(
                result,
                viewLifecycleOwner,
                MusicVideoStateObserver(this@SearchDefaultFragment, this)
            )
        }
        searchDefaultViewModel.updated.observe(
            viewLifecycleOwner,
            MusicVideoLoadObserver(this@SearchDefaultFragment)
        )
        with(itemVideoViewModel) {
            LiveDataHelper.observeOnce(
                videoPlayingTask,
                viewLifecycleOwner,
                PlaybackResultHandler(this@SearchDefaultFragment)
            )
            LiveDataHelper.observeOnce(
                resumeResult,
                viewLifecycleOwner,
                ResumeDialogCallback(this@SearchDefaultFragment, itemVideoViewModel)
            )
            LiveDataHelper.observeOnce(
                wifiPrompt,
                viewLifecycleOwner,
                WifiDialogHandler(this@SearchDefaultFragment)
            )
            LiveDataHelper.observeOnce(
                errorCode,
                viewLifecycleOwner,
                ErrorEventHandler(this@SearchDefaultFragment)
            )
            LiveDataHelper.observeOnce(
                loadingState,
                viewLifecycleOwner,
                HostTabResultHandler(this@SearchDefaultFragment)
            )
            LiveDataHelper.observeOnce(
                completion,
                viewLifecycleOwner,
                ScoreResultHandler(this@SearchDefaultFragment)
            )
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Zeroes the listener's page counter before the listener itself is dropped.
        scrollListener?.previousTotal = 0
        scrollListener = null
        musicVideoAdapter = null
        // The inherited emptyRecyclerView is released before super.onDestroyView; the binding is
        // released after it.
        emptyRecyclerView = null
        super.onDestroyView()
        _binding = null
    }

    /**
     * カスタムダイアログのポジティブボタンがクリックされた際の処理
     * @param dialog カスタムダイアログのフラグメント
     * @param args 引数
     * @param requestCode リクエストコード
     */
    override fun onDialogPositiveButtonClicked(
        dialog: CustomDialogFragment?, args: Bundle?, requestCode: Int
    ) {
        // リクエストコードが 601 の場合、要求されたビデオを再生する
        if (requestCode == 601) {
            itemVideoViewModel.playPendingVideo()
        } else {
            // Every other request code is left to the base class.
            super.onDialogPositiveButtonClicked(dialog, args, requestCode)
        }
    }

    override fun onRefresh() {
        with(musicVideoViewModel) {
            //読み込み中を解除して新規の読み込み処理に移行する
            loading = false
            // Refresh passes true, while paging from onLoadMore passes false.
            requestMusicVideos(true)
        }
    }

    /**
     * プレイリスト一覧を表示するRecyclerViewを設定する
     */
    private fun setupRecyclerView() {
        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(false)
        //マージンを考慮しないLayoutManager
        recyclerView.layoutManager = NoMarginLinearLayoutManager(recyclerView.context)
        //区切り線
        recyclerView.addItemDecoration(DividerDecoration(recyclerView.context))
        //オーバースクロールはなし
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // No adapter at first; one is attached later, for example by showEmptyMessage.
        recyclerView.adapter = null
        val layoutManager = binding.recyclerView.layoutManager
        scrollListener = object : EmptyRecyclerView.EndlessScrollListener(layoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // super runs first so the end-of-list check happens, then every scroll delta is
                // forwarded with the referer.
                searchDefaultViewModel.trackScroll(dy, referer)
            }

            override fun onLoadMore() {
                //最後まで行ったときの処理
                if (musicVideoViewModel.hasNextPage) {
                    // When hasNextPage is false, reaching the end asks for nothing.
                    musicVideoViewModel.requestMusicVideos(false)
                }
            }
        }
        scrollListener?.let {
            recyclerView.addOnScrollListener(it)
        }
        //空表示にこのRecyclerViewを監視させる
        emptyRecyclerView = recyclerView
        // Clears any adapter left over from an earlier view of this fragment.
        musicVideoAdapter = null
    }

    override fun onResume() {
        super.onResume()
        // Passes true only when the list already has an adapter, so a return to a populated list
        // is told apart from a first load.
        musicVideoViewModel.requestJsonWithNoUpdate(_binding?.recyclerView?.adapter != null)
    }

    /**
     * 更新中の表示を止める
     */
    fun stopRefreshing() {
        // Does nothing once the view has been destroyed.
        _binding?.swipeRefresh?.isRefreshing = false
    }

    /**
     * Drops the leading message row before rows are added.
     */
    fun hideMessage() {
        // Removes whatever row sits at index 0 of the adapter's list; does nothing when there is
        // no adapter.
        musicVideoAdapter?.items?.removeAt(0)
    }

    /**
     * リストが空の場合のメッセージ表示
     */
    fun showEmptyMessage() {
        //リストが0件の場合は空表示用のデータを登録する
        if (musicVideoViewModel.adapterItems.isEmpty()) {
            // The placeholder row is built only when the view model holds no items.
            val emptyData = AdapterItem(297)
            emptyData["message"] =
                if (musicVideoViewModel.videoLicenceFlag) {
                    searchDefaultViewModel.emptyMessage()
                } else {
                    getString(R.string.not_licence_video)
                }
            // The view may be gone by the time the post runs, so it checks again for the binding
            // and the context.
            handler.post {
                val view = _binding ?: return@post
                val context = context ?: return@post
                // A new adapter holding only the message row replaces any adapter already on the
                // list.
                musicVideoAdapter = CardListAdapter(context, mutableListOf(emptyData), itemListener)
                view.recyclerView.adapter = musicVideoAdapter
            }
        }
    }

    companion object
}
