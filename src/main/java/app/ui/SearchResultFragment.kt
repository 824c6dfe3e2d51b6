/*
 * Shows songs found for a keyword in a pull-to-refresh list, loading them page by page from the
 * search_freeword_musics API. loadSearchResults posts the keyword and an offset, and
 * SearchResponseCallback fills itemList and adapter from the reply. isLoading blocks overlapping
 * requests until that callback resets it. The endless-scroll listener requests the next page while
 * hasMore is set, and pull-to-refresh reloads from offset zero, replacing the list. Dialog clicks
 * with request codes 201 and 202 play a song or save it to MyHits, and view-bound fields are
 * released in onDestroyView.
 */
package app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ItemListAdapter
import app.coroutines.SymbolsHelper
import app.http.callbacks.ApiClient
import app.http.callbacks.ContextApiClient
import app.http.callbacks.ForwardingApiCallback
import app.util.DomainUrls
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import app.fragment.CustomDialogFragment
import app.fragment.BaseFragment
import recycler.DividerDecoration
import org.json.JSONObject

open class SearchResultFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    override val screenName : String = "検索_検索結果_楽曲一覧"

    /**
     * Key of the JSON array read from a successful reply. It is open so subclasses can parse a
     * different list.
     */
    open val responseListKey: String
        get() = "musicList"

    @LayoutRes
    final override val layoutId: Int = R.layout.fragment_recycler_refresh
    @LayoutRes
    final override val toolbarLayoutId: Int = R.layout.toolbar_default
    /*
     キーワードサーチするワード
     */
    private val keyword: String? by SymbolsHelper.createSynchronizedLazy {
        // Read once from the music_title argument. It is used as the toolbar title and sent as the
        // search keyword.
        arguments?.getString("music_title")
    }

    /**
     * 参照している画面の情報を格納します.
     */
    private val referer: String by SymbolsHelper.createSynchronizedLazy {
        // Falls back to an empty string when no referer argument was given, and is passed to
        // playMusic.
        arguments?.getString("referer") ?: ""
    }

    /**
     * Set up RecyclerView.
     */
    fun setupRecyclerView() {
        // Without a context the list view is left unset, so onCreateView attaches no scroll
        // listener.
        context ?: return
        val recyclerView = mViewMain.findViewById<View>(R.id.recycler_view) as EmptyRecyclerView
        recyclerView.setHasFixedSize(true)

        recyclerView.apply {
            isVerticalScrollBarEnabled = true
            layoutManager = NoMarginLinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = null
            addItemDecoration(DividerDecoration(requireContext()))
        }
        emptyRecyclerView = recyclerView
        // Clearing adapter makes the next SearchParseTask result build a fresh ItemListAdapter.
        adapter = null
    }

    override val toolbarTitle: String?
        get() = keyword

    /**
     * Set in onCreate, before the first load, so every adapter built later gets this listener.
     */
    lateinit var mCallback: MusicItemListener
    lateinit var mViewMain: View
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    var adapter: ItemListAdapter? = null
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null

    /**
     * The listed items. Its size is the offset for the next page, and it is nulled in
     * onDestroyView.
     */
    var itemList: MutableList<AdapterItem>? = null

    var handler: Handler? = null

    /**
     * Set from nextTrackId on each reply. When false, onLoadMore requests nothing and the footer
     * is removed.
     */
    var hasMore: Boolean = true

    /**
     * True from the start of a request until the callback finishes, which prevents duplicate page
     * loads.
     */
    var isLoading = false

    /**
     * Only acts when the list is null or empty. It adds one empty-message item, then builds and
     * attaches a new adapter on the main thread through handler.
     */
    fun addEmptyMessage() {
        val context = context ?: return
        if (itemList.isNullOrEmpty()) {
            val messageItem = AdapterItem(297)
            messageItem["message"] = context.getString(R.string.empty_common)
            if (itemList == null) {
                itemList = mutableListOf()
            }
            itemList?.add(messageItem)
            // After onDestroy the handler is null, so the adapter is not rebuilt.
            handler?.post {
                val list = itemList ?: return@post
                adapter = ItemListAdapter(context, list, false, mCallback)
                emptyRecyclerView?.adapter = adapter
            }
        }
    }

    open fun loadSearchResults(append: Boolean) {
        val context = context ?: return
        if (isLoading) {
            return
        }
        isLoading = true
        // レイアウトモデルのサイズ（リストの長さ）を取得する
        val size = if (!append && itemList != null) {
            itemList!!.size
        } else {
            0
        }
        val client: ApiClient = ContextApiClient(context)

        val keyword = toolbarTitle
        // A main-looper handler given to the callback so it can post UI updates to the main
        // thread.
        val handler = Handler(Looper.getMainLooper())
        val responseCallback = SearchResponseCallback(this, handler, append)
        val apiCallback = ForwardingApiCallback(responseCallback)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("keyword", keyword)
            jsonObject.put("offset", size)
        } catch (e: Exception) {
            // The request is sent with whatever was set
        }

        val apiUrl = DomainUrls.apiUrl(context, "search_freeword_musics")
        client.postJsonObjectAsync(apiUrl, jsonObject, apiCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both are created here, before onCreateView starts the first load.
        mCallback = MusicItemListener(this)
        handler = Handler(Looper.getMainLooper())
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewMain = super.onCreateView(inflater, container, savedInstanceState)
        swipeRefreshLayout = mViewMain.findViewById<View>(R.id.swipe_refresh) as SwipeRefreshLayout
        swipeRefreshLayout!!.setColorSchemeResources(R.color.alvono_red)
        swipeRefreshLayout!!.setOnRefreshListener(this)

        setupRecyclerView()
        // The scroll listener is attached only if setupRecyclerView found a context and set
        // emptyRecyclerView.
        if (emptyRecyclerView != null) {
            scrollListener = object : EmptyRecyclerView.EndlessScrollListener(emptyRecyclerView!!.layoutManager) {
                override fun onLoadMore() {
                    if (hasMore) {
                        loadSearchResults(false)
                    }
                }
            }
            emptyRecyclerView!!.addOnScrollListener(scrollListener!!)
        }
        // The first page is requested as soon as the view exists. Its offset is 0 after
        // onDestroyView has cleared itemList.
        loadSearchResults(false)


        return mViewMain
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    final override fun onRefresh() {
        // Clears isLoading so the refresh is sent even while a page load is pending, and resets
        // the listener's count so paging starts over.
        isLoading = false
        if (scrollListener != null) {
            scrollListener!!.previousTotal = 0
        }
        loadSearchResults(true)
    }

    final override fun onDestroy() {
        // Dropping the handler turns later addEmptyMessage posts into no-ops.
        handler = null

        super.onDestroy()
    }

    final override fun onDestroyView() {
        // Releases view-bound fields. A reply arriving later finds emptyRecyclerView null and
        // SearchParseTask skips applying it.
        itemList = null
        scrollListener = null
        adapter = null
        emptyRecyclerView = null
        swipeRefreshLayout = null
        super.onDestroyView()
    }


    /**
     * For request code 202 the negative button opens the library. Any other code dismisses the
     * dialog.
     */
    final override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, tag: Bundle?, requestCode: Int) {
        var finishFragment = false
        when(requestCode) {
            202 -> goLibrary()
            else ->  finishFragment = true
        }
        if(finishFragment) {
            dismissDialog()
        }
    }

    final override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, tag: Bundle?, requestCode: Int) {
        when (requestCode) {
            201 -> {
                // Request 201 plays the music stored in the dialog arguments at its position, then
                // logs it. Missing arguments or music end the handler early.
                val musicItem = dialog?.arguments?: return
                val music = musicItem.getParcelable<Music>("music")?: return
                val position = musicItem.getInt("position")
                playMusic(music, position, this.referer)
                getDhitsApplication()?.let {
                    it.repository.logTwoParamEvent22(screenName, music.musicTitle, music.artistName)
                }
            }
            202 -> {
                val arguments = dialog?.arguments?: return
                // Request 202 saves the music from the my_hits_music_id argument to MyHits and
                // logs completion.
                val music = arguments.getParcelable<Music>("my_hits_music_id") ?: return
                addToMyHits(music, music.artistName)
                getDhitsApplication()?.let {
                    it.repository.logTwoParamEvent26("my" + "ヒッツ保存完了ダイアログ",
                        music.musicTitle, music.artistName)
                }
            }
            203 -> {
                dialog?.dismiss()
            }
            else-> super.onDialogPositiveButtonClicked(dialog, tag, requestCode)
        }
    }

    final override fun onMusicClicked(music: Music, positionForMain: Int) {
        // Sets the music's MyHits value to 1, wraps it in a new type-287 item and redraws the
        // whole list.
        music.setMyHits(1)

        val item = AdapterItem(287)
        item["music"]=music
        if(itemList!=null&&emptyRecyclerView!=null) {
            // positionForMain must be a valid index in itemList, or the set throws.
            itemList!![positionForMain] = item
            emptyRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Stops the pull-to-refresh spinner. It does nothing once swipeRefreshLayout is cleared in
     * onDestroyView.
     */
    fun hideProgressDialog() {
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * Called once per array entry by SearchParseTask to wrap one JSON music object.
     */
    fun toMusicItem(music: JSONObject): AdapterItem =
        AdapterItem(287).apply { put("music", Music(music)) }

    companion object {
        /** Songs found for keyword (search_freeword_musics), opened from the free-word results. */
        fun newInstanceSearch(keyword: String?, referer: String?): SearchResultFragment =
            SearchResultFragment().apply {
                // Stores the keyword and referer that the lazy keyword and referer properties read
                // back.
                arguments = Bundle().apply {
                    putString("music_title", keyword)
                    putString("referer", referer)
                }
            }
    }
}
