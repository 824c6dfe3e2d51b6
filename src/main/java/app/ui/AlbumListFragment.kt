/*
 * Shows a pull-to-refresh list of albums found for a keyword, loading more pages as the user
 * scrolls. The keyword is the album_name argument, which is also the toolbar title. onCreateView
 * prepares the recycler view and scroll listener and starts the first load. loadAlbums posts the
 * keyword and an offset to search_freeword_albums with an AlbumSearchCallback, which passes the
 * album array to AlbumParseTask. AlbumParseTask then installs or extends the adapter and items.
 * The loading, hasMore, items, adapter and handler fields are read and written by those two
 * classes as well as here.
 */
package app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ClickableItemAdapter
import app.http.callbacks.ApiClient
import app.http.callbacks.ContextApiClient
import app.http.callbacks.ForwardingApiCallback
import app.tasks.ViewUpdateTask
import app.util.DomainUrls
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import app.fragment.BaseFragment
import org.json.JSONObject
import recycler.DividerDecoration

open class AlbumListFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    lateinit var mainView: View
    var refreshLayout: SwipeRefreshLayout? = null
    var adapter: ClickableItemAdapter? = null
    lateinit var callback: AlbumItemClickListener
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null
    var items: MutableList<AdapterItem>? = null
    /**
     * Set from the response's next album id and cleared when the first page comes back empty.
     * onLoadMore asks for another page only while this is true, and AlbumParseTask adds a footer
     * item only while it is true.
     */
    var hasMore = true
    /**
     * Set by loadAlbums and cleared by AlbumSearchCallback on failure or a non-zero result, and by
     * AlbumParseTask once the list is shown. While it is true, loadAlbums returns at once.
     */
    var loading = false
    /**
     * Main-thread handler used by the callbacks for view updates. It is set to null in onDestroy,
     * so later posts are skipped.
     */
    var handler: Handler? = null
    final override val toolbarLayoutId: Int
        get() = R.layout.toolbar_default

    override val screenName: String?
        get() = "検索_検索結果_アルバム一覧"

    // Response keys

    open val albumListKey: String
        get() = "albumList"

    val nextAlbumIdKey: String
        get() = "nextAlbumId"

    /**
     * Null when the arguments have no referer key. newInstanceSearch always puts the key, though
     * its value may itself be null.
     */
    val referer by lazy {
        val args = getArguments()
        if (args != null && args.containsKey("referer")) {
            getArguments()?.getString("referer")
        } else {
            null
        }
    }
    private val albumName by lazy {
        val args = getArguments()
        args?.getString("album_name")
    }

    override val toolbarTitle: String?
        get() {
            return albumName
        }

    final override val layoutId: Int
        get() {
            return R.layout.fragment_recycler_refresh
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before AlbumParseTask builds an adapter, since every adapter it creates
        // receives this listener.
        callback = AlbumItemClickListener(this)

        handler = Handler(Looper.getMainLooper())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class inflates layoutId, and the non-null assertion throws if it returns null.
        mainView = super.onCreateView(inflater, container, savedInstanceState)!!
        val refreshLayout = mainView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        refreshLayout.setColorSchemeResources(R.color.alvono_red)
        refreshLayout.setOnRefreshListener(this)
        this.refreshLayout = refreshLayout

        // Assigns emptyRecyclerView, which is read just below. With no context it returns early,
        // and then no scroll listener is added.
        setupRecyclerView()
        val emptyRecycler = emptyRecyclerView

        if (emptyRecycler != null) {
            val layoutManager = emptyRecycler.layoutManager
            // The next page is requested only while hasMore is true. loadAlbums also ignores the
            // call while a request is pending.
            scrollListener = object : EmptyRecyclerView.EndlessScrollListener(layoutManager) {

                override fun onLoadMore() {
                    if (hasMore) {
                        loadAlbums(false)
                    }
                }
            }
            emptyRecycler.addOnScrollListener(scrollListener as EmptyRecyclerView.EndlessScrollListener)
        }
        // First page: items is still null, so the offset is 0.
        loadAlbums(false)
        return mainView
    }

    /**
     * Also called by AlbumParseTask when an empty message is shown. It gives the recycler view a
     * fresh layout manager and a divider decoration, and removes the adapter.
     */
    fun setupRecyclerView() {
        val context = context
        if (context == null) {
            return
        }

        val recyclerView = mainView.findViewById<EmptyRecyclerView>(R.id.recycler_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.isVerticalScrollBarEnabled = true
        recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        recyclerView.adapter = null

        recyclerView.addItemDecoration(DividerDecoration(context))
        emptyRecyclerView = recyclerView
        // With adapter null, AlbumParseTask builds a new adapter instead of adding to the old
        // list.
        adapter = null
    }

    /**
     * clear is passed on as append. When it is true, AlbumParseTask replaces the adapter and the
     * items rather than adding to them.
     */
    open fun loadAlbums(clear: Boolean) {
        if (loading) {
            return
        }
        val context = context ?: return
        loading = true
        var offset = 0
        // The offset is the number of items already shown. For example, 20 loaded items request
        // offset 20, and a clear request starts at 0. The empty-message row is not counted.
        if (!clear && items != null) {
            offset = items!!.count { it.type != 297 }
        }
        val client: ApiClient = ContextApiClient(context)
        // The toolbar title, that is the album_name argument, is the search keyword.
        val keyword = toolbarTitle

        // The request is asynchronous. loading stays true until AlbumSearchCallback or
        // AlbumParseTask clears it.
        client.postJsonObjectAsync(DomainUrls.apiUrl(context, "search_freeword_albums"), JSONObject().apply {
            try {
                put("keyword", keyword)
                put("offset", offset)
            } catch (e: Exception) {
                // The request is sent with whatever could be set.
            }

        }, ForwardingApiCallback(AlbumSearchCallback(this, clear)))
    }

    /**
     * Adds one empty-message item (type 297) only when nothing is listed yet, creating the list if
     * it is missing, and posts a ViewUpdateTask to show it. If items already exist, it does
     * nothing, so a failed later page leaves the list unchanged.
     */
    fun showEmptyState() {
        val context = context

        if (context == null) {
            return
        }
        if (items == null || items!!.isEmpty()) {
            val emptyItem = AdapterItem(297)
            emptyItem.put("message", context.getString(R.string.empty_common))
            if (items == null) {
                items = ArrayList()
            }
            items?.add(emptyItem)
            handler?.post(ViewUpdateTask(7, this, context))
        }
    }

    override fun onDestroy() {
        handler = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // With emptyRecyclerView null, AlbumParseTask skips its update when a response arrives
        // after the view is gone.
        items = null
        scrollListener = null
        adapter = null
        emptyRecyclerView = null
        refreshLayout = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Cleared first so that a pull-to-refresh is not ignored while a page load is still
        // pending.
        loading = false
        // The scroll listener's previousTotal is reset to 0 because the list is about to be
        // rebuilt from offset 0.
        scrollListener?.previousTotal = 0
        loadAlbums(true)
    }

    companion object {
        /** Albums found for keyword (search_freeword_albums), opened from the free-word results. */
        fun newInstanceSearch(keyword: String?, referer: String?): AlbumListFragment =
            AlbumListFragment().apply {
                // Either value may be null. A null keyword gives a null toolbar title and a null
                // search keyword.
                arguments = Bundle().apply {
                    putString("album_name", keyword)
                    putString("referer", referer)
                }
            }
    }
}
