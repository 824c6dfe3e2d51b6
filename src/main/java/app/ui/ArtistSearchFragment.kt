/*
 * Shows a paged, pull-to-refresh list of artists found by a free-word search. The "artist_name"
 * argument supplies the keyword and the toolbar title. onCreate makes the main-thread handler, and
 * onCreateView builds the list and starts the first fetch. After that, the endless scroll listener
 * asks for later pages while hasNextPage holds. Each fetch posts the keyword and an offset to
 * search_freeword_artists, guarded by loading and numbered by requestSeq. The callback is handed
 * this fragment, whose loading, items, adapter and hasNextPage fields are public.
 */
package app.ui

import com.ixvano.android.dhits.data.outline.Artist

import android.os.Parcelable

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ArtistAdapter
import app.fragment.BaseFragment
import app.http.callbacks.ContextClient
import app.http.callbacks.ForwardingCallback
import recycler.DividerDecoration
import app.util.DomainUrls
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import org.json.JSONObject

/**
 * アーティスト検索結果一覧
 */
open class ArtistSearchFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    final override val layoutId: Int = R.layout.fragment_recycler_refresh

    /**
     * アーティスト名
     */
    val artistName: String? by lazy {
        arguments?.getString("artist_name")
    }

    final override val toolbarLayoutId: Int = R.layout.toolbar_default
    override val toolbarTitle: String?
        get() = artistName

    override val screenName: String = "検索_検索結果_アーティスト一覧"

    /**
     * 一覧を格納するJSONキー
     */
    open val listKey: String = "artistList"

    /**
     * 次ページの有無を示すJSONキー
     */
    open val nextIdKey: String = "nextArtistId"

    /**
     * メインのView
     */
    private lateinit var mViewMain: View

    /**
     * アイテムリスト
     */
    var items: MutableList<AdapterItem>? = null

    /**
     * アダプタ
     */
    var adapter: ArtistAdapter? = null

    /**
     * アイテムリスナ
     */
    private var itemListener: ArtistClickListener? = null

    /**
     * スクロールリスナ
     */
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null

    /**
     * ハンドラ
     */
    var handler: Handler? = null

    /**
     * ローディングフラグ（重複読み込み防止）
     */
    var loading: Boolean = false

    /**
     * 最新のリクエスト番号。これと違う番号のリクエストの応答は捨てる
     */
    var requestSeq = 0

    /**
     * 次ページがある場合はtrue
     */
    var hasNextPage: Boolean = true

    /**
     * リスト表示要素
     */
    var refreshLayout: SwipeRefreshLayout? = null

    /**
     * リストの初期設定
     */
    fun setupRecyclerView() {
        // Without a context nothing is set up, and emptyRecyclerView stays unset.
        val context = getContext() ?: return
        val recyclerView = mViewMain.findViewById<View>(R.id.recycler_view) as EmptyRecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.isVerticalScrollBarEnabled = true
        recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The view is detached here and adapter is cleared below, so no list shows until a result
        // or showEmptyMessage attaches one.
        recyclerView.adapter = null
        recyclerView.addItemDecoration(DividerDecoration(context))
        emptyRecyclerView = recyclerView
        adapter = null
    }

    /**
     * アーティスト一覧取得
     *
     * @param isRefresh 先頭から読み込み直すかどうか
     */
    open fun fetchArtists(isRefresh: Boolean) {
        // A fetch already in flight wins, and further calls return at once until loading is
        // cleared. This includes load-more scrolls.
        if (loading) {
            return
        }
        val context = getContext() ?: return
        loading = true
        // Bumped before sending, so this request holds the current number.
        requestSeq++
        // The offset is the current item count, or 0 on refresh or when no list exists. The
        // empty-message row is not counted.
        val offset = if (isRefresh) 0 else items?.count { it.type != 297 } ?: 0
        val client = ContextClient(context)
        // The keyword is the toolbar title, which is artistName unless a subclass overrides it.
        val keyword = toolbarTitle
        val callback = ProgramListCallback(this, isRefresh)
        val json = JSONObject()
        // A failing put is swallowed, and the request goes out with whatever fields were set.
        try {
            json.put("keyword", keyword)
            json.put("offset", offset)
        } catch (e: Exception) {
        }
        val url = DomainUrls.apiUrl(context, "search_freeword_artists")
        client.postJsonObjectAsync(url, json, ForwardingCallback(callback))
    }

    /**
     * 一覧が空の場合は空メッセージを表示する
     */
    fun showEmptyMessage() {
        val context = getContext() ?: return
        // Only an absent or empty list gets the message row. After the first call the list holds
        // that row, so later calls add nothing.
        if (items.isNullOrEmpty()) {
            val item = AdapterItem(297)
            item["message"] = context.getString(R.string.empty_common)
            if (items == null) {
                items = ArrayList()
            }
            items?.add(item)
            // The adapter swap is posted to the main-looper handler. Once onDestroy has nulled the
            // handler, nothing is posted.
            handler?.post {
                adapter = ArtistAdapter(context, items, itemListener)
                emptyRecyclerView?.adapter = adapter
            }
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewMain = super.onCreateView(inflater, container, savedInstanceState)

        // リフレッシュ処理
        val refreshLayout: SwipeRefreshLayout = mViewMain.findViewById(R.id.swipe_refresh)!!
        refreshLayout.setColorSchemeResources(R.color.alvono_red)
        refreshLayout.setOnRefreshListener(this)
        this.refreshLayout = refreshLayout

        // リストの生成
        setupRecyclerView()

        // 追加読み込み処理
        val recyclerView: RecyclerView? = emptyRecyclerView
        // This is null when setupRecyclerView returned early, and then no scroll listener is
        // added.
        if (recyclerView != null) {
            val layoutManager: RecyclerView.LayoutManager? = recyclerView.getLayoutManager()

            /**
             * スクロールリスナ
             */
            val listener = object : EmptyRecyclerView.EndlessScrollListener(layoutManager) {
                override fun onLoadMore() {
                    // Stops asking once hasNextPage is false, and fetchArtists also ignores calls
                    // while loading.
                    if (hasNextPage) {
                        fetchArtists(false)
                    }
                }
            }
            scrollListener = listener
            recyclerView.addOnScrollListener(listener)
        }

        // ロード処理
        fetchArtists(false)
        return mViewMain
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setBackButtonVisible(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        itemListener = ArtistClickListener(this)
        // Created before onCreateView, so showEmptyMessage can post as soon as the first response
        // arrives.
        handler = Handler(Looper.getMainLooper())
    }

    final override fun onDestroy() {
        handler = null
        super.onDestroy()
    }

    final override fun onDestroyView() {
        // With items cleared, the next view's first fetch starts from offset 0.
        items = null
        scrollListener = null
        adapter = null
        emptyRecyclerView = null
        refreshLayout = null
        super.onDestroyView()
    }

    final override fun onRefresh() {
        // Clearing loading lets a pull-to-refresh start even while a page is still loading. The
        // requestSeq bump in fetchArtists then marks that older request as replaced.
        loading = false
        scrollListener?.previousTotal = 0
        fetchArtists(true)
    }

    val mCallback: ArtistClickListener?
        get() = itemListener

    /** Scroll position kept to restore after the list is rebuilt. */
    var listState: Parcelable? = null

    /**
     * Throws if read when no list view or layout manager exists, for example after onDestroyView.
     */
    val layoutManager: RecyclerView.LayoutManager
        get() = emptyRecyclerView!!.layoutManager!!

    fun hideProgressDialog() {
        refreshLayout?.isRefreshing = false
    }

    /**
     * Wraps one artist JSON object as a type 286 item that holds an Artist under the "artist" key.
     */
    fun toArtistItem(artist: JSONObject): AdapterItem =
        AdapterItem(286).apply { put("artist", Artist(artist)) }

    companion object {
        /** Artists found for keyword (search_freeword_artists), opened from the free-word results. */
        fun newInstance(keyword: String?): ArtistSearchFragment =
            ArtistSearchFragment().apply {
                // Stored under the key that artistName reads, so the keyword also becomes the
                // toolbar title.
                arguments = Bundle().apply { putString("artist_name", keyword) }
            }
    }
}
