package app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.CardListAdapter
import app.coroutines.observeOnce
import app.fragment.CustomDialogFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import databinding.FragmentRecyclerRefreshBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ArtistVideoProgramViewModel
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import recycler.DividerDecoration

/**
 * アーティストの動画プログラム一覧表示用のFragment。
 */
@StabilityInferred(parameters = 0)
class ArtistVideoProgramFragment : HiltFragmentBaseB(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * The tag is taken from ProgramListFragment3's class name, so log lines from this fragment
     * carry that name.
     */
    companion object {
        /**
         * ログ表示用TAG文字列。
         */
        val TAG: String = ProgramListFragment3::class.java.simpleName
    }

    /**
     * 画面表示用DataBinding
     */
    private var binding: FragmentRecyclerRefreshBinding by autoClearedValue(this)

    private var adapter: CardListAdapter? = null
    private var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null
    private var mainHandler: Handler? = null

    override fun getTitle() = "アーティスト詳細_もっと見る_MVプレイリスト"
    override fun getLayoutId() = R.layout.fragment_recycler_refresh
    override fun getToolbarLayoutId() = R.layout.toolbar_default
    override fun getVideoProgramLabel() = videoProgramLabel

    private val videoProgramLabel: String by lazy { resources.getString(R.string.video_program) }

    private val itemViewModel: ItemVideoViewModel by viewModels()

    private val artistViewModel: ArtistVideoProgramViewModel by viewModels()

    /**
     * 遷移元
     */
    private val referer:String? by lazy { if (arguments?.containsKey("referer") == true) arguments?.getString("referer") else null }

    /**
     * [RecyclerView]の設定。
     */
    private fun setupRecyclerView() {
        // Nothing is configured while the fragment has no context.
        val context = context ?: return
        // リサイクラービュー
        binding.recyclerInclude.recyclerView.apply {
            // 高さ固定
            setHasFixedSize(true)
            setVerticalScrollBarEnabled(true)
            // linear layout manager
            layoutManager = NoMarginLinearLayoutManager(context)
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            // null固定アダプタ
            adapter = null
            addItemDecoration(DividerDecoration(context))
            // RecyclerView保持
            recyclerView = this
        }
        // Clears the fragment's adapter field. The RecyclerView's adapter was cleared inside
        // apply.
        adapter = null
    }

    /**
     * メインスレッド用のハンドラを生成する。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the main looper. It is released in onDestroy, not onDestroyView.
        mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * アクティビティ生成時処理
     * @param savedInstanceState 前回の状態
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the binding and the observers already exist when this
        // request is made.
        requestData(true)
    }


    /**
     * Viewの生成時の処理を行う
     * @param inflater レイアウトインフレータ
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     *---------------------------------------------------------------------------------------*/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class's return value is not used. The view returned is the binding root.
        super.onCreateView(inflater, container, savedInstanceState)
        // DataBindingインスタンス生成
        binding = FragmentRecyclerRefreshBinding.inflate(inflater, container)
        binding.recyclerInclude.refreshLayout.let {
            // 色設定
            it.setColorSchemeResources(R.color.alvono_red)
            // リスナ設定
            it.setOnRefreshListener(this)
        }

        arguments?.run {
            // Bundle.getLong gives 0 when "artist_id" is absent. The id must be set before the
            // loadPrograms calls below.
            artistViewModel.artistId = getLong("artist_id")
        }

        // This must run before the scroll listener is built, because the listener takes the layout
        // manager set here.
        setupRecyclerView()

        binding.recyclerInclude.recyclerView.let {
            // 末尾までスクロールしたら続きを読み込む
            scrollListener = object : EmptyRecyclerView.EndlessScrollListener(binding.recyclerInclude.recyclerView.layoutManager) {
                override fun onLoadMore() {
                    // When hasMore is false, reaching the end of the list makes no further
                    // request.
                    if (artistViewModel.hasMore) {
                        artistViewModel.loadPrograms(false)
                    }
                }
            }.apply {
                it.addOnScrollListener(this)
            }
        }

        // The first load passes false, like the paging call. Only onRefresh passes true.
        artistViewModel.loadPrograms(false)

        // These observers are tied to viewLifecycleOwner. They are removed with the view and
        // registered again on each onCreateView.
        artistViewModel.itemsView.observe(viewLifecycleOwner, Observer(VideoListUpdateAction(this, artistViewModel)))
        artistViewModel.connectionErrorView.observe(viewLifecycleOwner, Observer(ArtistVideoProgramResultHandler(this, artistViewModel)))
        artistViewModel.resultErrorView.observe(viewLifecycleOwner, Observer(ItemChangeCallback(this)))

        //=========================================================ItemViewModel個別の監視ポイント======================================================
        itemViewModel.also {
            it.videoPlayingTask.observeOnce(viewLifecycleOwner, VideoPlayingTaskCallback(this))
            it.resumeResult.observeOnce(viewLifecycleOwner, ResumeDialogInvoker(this, it))
            it.wifiPrompt.observeOnce(viewLifecycleOwner, WifiPlaybackPrompt(this))
            it.errorCode.observeOnce(viewLifecycleOwner, ErrorCodeHandler(this))
            it.loadingState.observeOnce(viewLifecycleOwner, ErrorCodeReporter(this))
            it.completion.observeOnce(viewLifecycleOwner, IndexSelectionCallback(this))
        }

        initLayout(binding.root)
        return binding.root
    }

    /**
     * リソースを解放する。
     */
    override fun onDestroy() {
        mainHandler = null
        super.onDestroy()
    }

    /** Viewの破棄時に参照を解放する。 */
    override fun onDestroyView() {
        // Drops view-bound references so the destroyed view is not kept alive. The scroll listener
        // holds the old layout manager.
        scrollListener = null
        adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    /**
     * [CustomDialogFragment.OnDialogButtonClickListener]のインタフェースメソッド。<br/>
     * ダイアログの肯定ボタンがクリックされた場合に処理する。
     */
    override fun onDialogPositiveButtonClicked(fragment: CustomDialogFragment, args: Bundle?, requestCode: Int) {
        // Only request code 601 is handled here. Any other code goes to the base class.
        if(requestCode == 601)
        {
            itemViewModel.let {
                val params: ItemVideoViewModel.VideoPlaybackParams? = it.pendingParams
                // The pending params are cleared before playing, so a repeated positive click
                // cannot start the same playback twice.
                it.pendingParams = null
                if (params != null) {
                    it.playVideo(params)
                }
            }
        }
        else
        {
            super.onDialogPositiveButtonClicked(fragment, args, requestCode)
        }
    }

    /**
     * データの再取得。<br/>
     * [SwipeRefreshLayout.OnRefreshListener.onRefresh]のインタフェースメソッド。
     */
    override fun onRefresh() {
        run {
            // 読み込み済み件数クリア
            scrollListener?.previousTotal = 0
            artistViewModel.loadPrograms(true)
        }
    }

}
