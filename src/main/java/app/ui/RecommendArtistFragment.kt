/*
 * Shows a swipe-refreshable list of recommended artists, loaded by posting an empty JSON body to
 * the recommend_artist API. onCreateView builds the view, sets up the recycler view and starts the
 * first load. The loading flag drops repeat requests until a refresh clears it. The answer is
 * handled by ListLoadCallback, which is given this fragment and the clear flag. mCallback, listKey
 * and showApiErrorDialog expose the row listener, the answer key and error handling. The companion
 * helpers post adapter refreshes or an empty-message row onto the main-thread handler.
 */
package app.ui

import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

import android.content.ContextWrapper

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ArtistAdapter
import app.http.callbacks.ApiClient
import app.http.callbacks.FragmentApiClient
import app.http.callbacks.ListApiCallback
import app.util.DomainUrls
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist
import app.ui.callback.HiltFragmentI
import org.json.JSONObject
import recycler.DividerDecoration

/**
 * おすすめアーティストページ
 */
class RecommendArtistFragment : HiltFragmentI(), SwipeRefreshLayout.OnRefreshListener {
    /** データ更新フラグ  */
    var loading = false

    /** フラグメントのメインView  */
    private lateinit var mViewMain: View

    /** 一覧表示用アダプター  */
    var adapter: ArtistAdapter? = null

    /** 一覧用アイテムリスナー  */
    private var itemListener: ArtistAdapter.Listener? = null

    /** The rows' listener, as the list's loader names it. */
    val mCallback: ArtistAdapter.Listener?
        get() = itemListener

    /** リストデータ保持用領域  */
    var items: MutableList<AdapterItem>? = null

    /** 一覧更新用Layout  */
    var refreshLayout: SwipeRefreshLayout? = null

    /** ハンドラー  */
    var handler: Handler? = null

    override val layoutId: Int
        get() = R.layout.fragment_recycler_refresh
    override val toolbarLayoutId: Int
        get() = R.layout.toolbar_default
    override val toolbarTitle: String  by lazy { 
        getString(R.string.label_page_recommend_artists) 
    }

     override val screenName: String = "おすすめアーティスト"

    private val itemsKey = "artistList"

    /** The answer's list. */
    val listKey: String
        get() = itemsKey

    /** An answer with an error result. */
    fun showApiErrorDialog(json: JSONObject) = handleResultJson(json)

    /**
     * Created at construction; onCreate hands it to itemListener, so mCallback stays null until
     * onCreate runs.
     */
    private val artistItemListener = RecommendArtistListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        itemListener = artistItemListener
        // Uses the main looper, so posted adapter refreshes run on the UI thread; onDestroy sets
        // this to null, after which posts are dropped.
        handler = Handler(Looper.getMainLooper())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        // mViewMain must be assigned before setupRecyclerView, which reads it.
        mViewMain = super.onCreateView(inflater, container, savedInstanceState)
        refreshLayout = mViewMain.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .apply {
                // 表示中のプログレスの色を設定する
                setColorSchemeResources(R.color.alvono_red)
                // リスナーを登録する
                setOnRefreshListener(this@RecommendArtistFragment)
            }
        this.setupRecyclerView()
        // The first load keeps existing data (clear = false).
        this.loadRecommendArtists(false)
        return mViewMain
    }

    override fun onRefresh() {
        // Clears the flag first so a pull-to-refresh starts even while an earlier load is
        // unfinished; this request is sent with clear = true.
        loading = false
        loadRecommendArtists(true)
    }

    override fun onDestroy() {
        handler = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Drops view-bound references; items goes too, so long clicks after this do nothing until
        // the list is filled again.
        items = null
        adapter = null
        emptyRecyclerView = null
        refreshLayout = null
        super.onDestroyView()
    }

    fun setupRecyclerView() {
        // Returns without setup when the fragment is not attached to a context.
        val context = context ?: return
        val view = mViewMain
        val recyclerView: EmptyRecyclerView = view.findViewById(R.id.recycler_view)!!
        recyclerView.setHasFixedSize(true)
        recyclerView.isVerticalScrollBarEnabled = true
        recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Leaves the list without an adapter; posted refreshes do nothing until one is set,
        // because of the null-safe adapter calls.
        recyclerView.adapter = null
        recyclerView.addItemDecoration(DividerDecoration(context))
        // Stored in the inherited field that the long-click listener passes to
        // toggleArtistFavorite.
        emptyRecyclerView = recyclerView
        adapter = null
    }

    /**
     * おすすめアーティストの読み込み
     *
     * @param clear true : データクリアフラグ
     */
    private fun loadRecommendArtists(clear: Boolean) {
        val context = context ?: return
        // A load already in flight wins; this call is dropped rather than queued.
        if (loading) {
            return
        }
        // Set loading flag
        loading = true
        // otherwise load data
        val client: ApiClient = FragmentApiClient(context as FragmentContextWrapper)
        client.postJsonObjectAsync(DomainUrls.apiUrl(context, "recommend_artist"),
            JSONObject(),
            ListApiCallback(ListLoadCallback(this, clear))
        )
    }

    private class RecommendArtistListener internal constructor(
        fragment: RecommendArtistFragment?
    ) : ArtistAdapter.Listener {
        /**
         * Nullable, so every handler does nothing when no fragment was given.
         */
        private val fragment: RecommendArtistFragment?

        init {
            this.fragment = fragment
        }

        override fun onItemClick(position: Int, item: AdapterItem?) {
            // Pushes the artist detail page under tag "r"; a null item passes a null artist to
            // newInstanceByArtist.
            fragment?.addFragment(
                ArtistDetailFragment.newInstanceByArtist(item?.get("artist") as Artist?),
                "r"
            )
        }

        override fun onItemLongClick(position: Int, item: AdapterItem?) {
            item ?: return
            val fragment = this.fragment ?: return
            // Returns when items is null, as it is after onDestroyView, so nothing is toggled.
            val list = fragment.items ?: return
            fragment.toggleArtistFavorite(fragment.emptyRecyclerView, list, item, position)
        }
    }

    companion object {
        fun postItemUpdate(fragment: RecommendArtistFragment?, handler: Handler?) {
            // Without a handler, as after onDestroy, nothing is posted.
            handler ?: return
            handler.post { fragment?.adapter?.notifyDataSetChanged() }
        }

        fun addEmptyMessage(fragment: RecommendArtistFragment?) {
            val context = fragment?.context ?: return
            // Adds the message row only when the list is null or empty, so repeated calls add at
            // most one row.
            if (!fragment.items.isNullOrEmpty()) {
                return
            }
            // A row of type 297 holding the empty_common text under message.
            val item = AdapterItem(297).apply {
                this["message"] = context.getString(R.string.empty_common)
            }
            // Creates the list when it is null so the add below has a target.
            fragment.items = fragment.items ?: ArrayList<AdapterItem>()
            fragment.items?.add(item)
            fragment.handler?.post { fragment.adapter?.notifyDataSetChanged() }
        }
    }
}
