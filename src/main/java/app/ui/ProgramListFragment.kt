/*
 * Shows programs matching a search keyword taken from the arguments, as a list with
 * pull-to-refresh and load-on-scroll paging. loadPrograms posts the keyword and an offset to the
 * search_freeword_programs API. The callback drops stale replies by request number, then
 * ProgramParseTask turns the returned array into adapter items off the main thread. It either
 * appends them to programs or installs a fresh ProgramListAdapter. The loading flag, requestSeq
 * and hasNextPage are shared by the scroll listener, the refresh handler, the callback and the
 * task.
 */
package app.ui

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ProgramListAdapter
import app.fragment.BaseFragment
import app.http.callbacks.ApiResponseCallback
import app.http.callbacks.ProgramListClient as ContextClient
import app.http.callbacks.ForwardingCallback
import app.util.DomainUrls
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import okhttp3.Call
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import recycler.DividerDecoration
import java.io.IOException

/**
 * 検索結果のプレイリスト一覧画面。
 */
open class ProgramListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, ProgramListAdapter.Listener {

    final override val layoutId: Int
        get() = R.layout.fragment_recycler_refresh

    final override val toolbarLayoutId: Int
        get() = R.layout.toolbar_default

    /**
     * The title also serves as the search keyword sent by loadPrograms.
     */
    override val toolbarTitle: String? by lazy { programTitle }

    /** プレイリストタイトル。 */
    val programTitle: String? by lazy {
        // Null when there are no arguments or no program_title key; newInstanceSearchFreeword
        // stores the keyword here.
        arguments?.takeIf { it.containsKey("program_title") }
            ?.getString("program_title")
    }

    /** 呼び出し元で参照先画面名が引数として渡されている場合。 */
    open val referer: String? by lazy { refererArgument }

    /** 引数で渡された参照先画面名。 */
    private val refererArgument: String? by lazy {
        // Null when absent; it is the default value of the overridable referer.
        arguments?.takeIf { it.containsKey("referer") }
            ?.getString("referer")
    }

    /** Swipe Refresh view */
    private var refreshLayout: SwipeRefreshLayout? = null

    /** プレイリスト一覧を保持します。 */
    var programs: MutableList<AdapterItem>? = null

    /** Recycler view のアダプター */
    var adapter: ProgramListAdapter? = null

    /**
     * スクロールイベント。
     */
    private var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null

    /** このフラグメントへの参照。 */
    private var fragmentRef: ProgramListFragment? = null

    /**
     * Set in onCreateView; setupRecyclerView reads it, so calling that earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewMain: View

    /**
     * Main-thread handler for spinner and adapter updates; it is set to null in onDestroy, after
     * which handler?.post calls are skipped.
     */
    var handler: Handler? = null

    /** 次の結果が存在する場合に true。 */
    var hasNextPage = true

    /** 通信中に true。 */
    var loading = false

    /** 最新のリクエスト番号。これと違う番号のリクエストの応答は捨てる（サブクラスも使う）。 */
    var requestSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ProgramParseTask passes this reference as the listener of each adapter it builds.
        fragmentRef = this
        handler = Handler(Looper.getMainLooper())
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 戻るボタンを表示に。
        setBackButtonVisible(true)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewMain = super.onCreateView(inflater, container, savedInstanceState)
        // 画面のリフレッシュ処理を準備。
        refreshLayout = (mViewMain.findViewById<View>(R.id.swipe_refresh) as SwipeRefreshLayout).apply {
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@ProgramListFragment)
        }
        // Must come before the scroll listener setup, which needs emptyRecyclerView and its layout
        // manager.
        setupRecyclerView()
        // スクロールイベントを準備。
        scrollListener = emptyRecyclerView?.let {
            val listener = object : EmptyRecyclerView.EndlessScrollListener(it.layoutManager) {
                override fun onLoadMore() {
                    // Only while more pages remain; loadPrograms still ignores the call while a
                    // request is in flight.
                    if (hasNextPage) {
                        loadPrograms(false)
                    }
                }
            }
            it.addOnScrollListener(listener)
            listener
        }
        // First load: programs is null here, so the offset sent is 0.
        loadPrograms(false)
        return mViewMain
    }

    final override fun onDestroy() {
        handler = null
        super.onDestroy()
    }

    final override fun onDestroyView() {
        // Dropping view references lets ProgramParseTask.onPostExecute see a null
        // emptyRecyclerView and stop early.
        programs = null
        scrollListener = null
        adapter = null
        emptyRecyclerView = null
        refreshLayout = null
        super.onDestroyView()
    }

    /** Fragment 内の [EmptyRecyclerView] を準備。 */
    fun setupRecyclerView() {
        // Recycler view を準備。
        val recyclerView = mViewMain.findViewById<View>(R.id.recycler_view) as EmptyRecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.isVerticalScrollBarEnabled = true
        recyclerView.layoutManager = NoMarginLinearLayoutManager(requireContext())
        // OverScrollMode を無効に。
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // アダプターは初期値なし。
        recyclerView.adapter = null
        recyclerView.addItemDecoration(DividerDecoration(requireContext()))
        emptyRecyclerView = recyclerView
        // Clearing the field makes the next onPostExecute build a new adapter instead of appending
        // to the old one.
        adapter = null
    }

    final override fun onRefresh() {
        // リロードリクエスト。
        loading = false
        // Clearing loading lets the reload start even while a page request is pending; that older
        // reply is then dropped by the request number check.
        scrollListener?.previousTotal = 0
        // Refresh sends offset 0 and makes ProgramParseTask replace the list instead of appending
        // to it.
        loadPrograms(true)
    }

    fun postOnHandler(handler: Handler?) {
        // Stops the pull-to-refresh spinner on the main thread; nothing happens if the handler is
        // null.
        handler?.post {
            refreshLayout?.isRefreshing = false
        }
    }

    /**
     * プレイリスト一覧をリクエストします。
     */
    open fun loadPrograms(refresh: Boolean) {
        // Ignores calls while a request is pending, so scrolling cannot fire duplicate page
        // requests.
        if (loading) {
            return
        }
        val context = context ?: return
        loading = true
        // Example: a page request takes number 1; a refresh before it answers takes number 2, so
        // the reply for 1 is discarded without touching loading.
        val seq = ++requestSeq
        // The offset counts only real rows and leaves out type 297 empty-message items: with 20
        // program items it is 20, with only the empty message it is 0, and on refresh it is always
        // 0.
        val offset = if (refresh) 0 else programs?.count { it.type != 297 } ?: 0
        val apiClient = ContextClient(context)
        val keyword = toolbarTitle

        // リクエスト後、レスポンス後の処理
        val callback = ForwardingCallback(object : ApiResponseCallback() {
            override fun onError(call: Call?, e: IOException?, msgId: Int) {
                // A reply for an older request number changes nothing, not even the loading flag.
                if (seq != requestSeq) return
                // 再リクエスト可能状態にする。
                postOnHandler(handler)
                loading = false
                showErrorDialog(msgId, null)
                showEmptyMessage()
            }

            override fun onSuccess(call: Call?, response: Response?, type: Int) {
                if (seq != requestSeq) return
                try {
                    // Only response types 1 and 101 carry a body to parse; any other type shows
                    // the empty message.
                    if (type == 1 || type == 101) {
                        val json = JSONObject(response!!.body!!.string())
                        // A nonzero result goes to handleResultJson. On success, optLong gives 0
                        // for a missing nextProgramId, so only a negative id such as -1 ends
                        // paging.
                        if (json.getInt("result") != 0) {
                            // APIエラー。
                            postOnHandler(handler)
                            loading = false
                            handleResultJson(json)
                            return
                        }
                        // 次ページ有無を保持
                        hasNextPage = json.optLong("nextProgramId") >= 0L
                        val root = json.getJSONArray("programList")
                        // 非同期スレッドで Adapter item リストに変換。
                        ProgramParseTask(root, this@ProgramListFragment, context, refresh).execute()
                    } else {
                        postOnHandler(handler)
                        loading = false
                        showEmptyMessage()
                    }
                } catch (e: Exception) {
                    // Also reached when the response or body is null through the !! operators,
                    // when the body is not valid JSON, or when programList is missing.
                    postOnHandler(handler)
                    loading = false
                    showEmptyMessage()
                }
            }
        })

        // プレイリスト一覧をリクエスト。
        val request = JSONObject()
        try {
            request.put("keyword", keyword)
            request.put("offset", offset)
        } catch (e: Exception) {
            // 送れる値だけで続行する。
        }
        apiClient.postJsonObjectAsync(DomainUrls.apiUrl(context, "search_freeword_programs"),
            request, callback)
    }

    fun showEmptyMessage() {
        // Returns when detached; the message is added only when the list is null or empty, so
        // existing rows are kept.
        val context = context ?: return
        // プレイリストなしのメッセージ。
        if (programs == null || programs!!.isEmpty()) {
            // The offset calculation leaves out this type 297 item, so a later load still asks
            // from offset 0.
            val message = AdapterItem(297)
            message["message"] = context.getString(R.string.empty_common)
            if (programs == null) {
                programs = ArrayList()
            }
            programs!!.add(message)
            handler?.post {
                emptyRecyclerView?.apply {
                    adapter = ProgramListAdapter(context, programs, false, this@ProgramListFragment)
                    refreshLayout?.let {
                        // EmptyRecyclerView にScrollListener を設定。
                        setContentListener()
                    }
                }
            }
        }
    }

    override fun onItemClick(position: Int, item: AdapterItem?) {
        if (item != null) {
            val program = item["program"] as Program?
            if (program != null) {
                // The logged rank is 1-based: the first row, at position 0, is logged as 1.
                analyticsLogger.logSearchEvent64(screenName, toolbarTitle, program.programTitle, position + 1)
            }
            addFragment(
                ProgramPageFragment.Factory.newInstanceFromProgram(program, referer),
                "n3"
            )
        }
    }

    final override fun onItemDelete(position: Int, item: AdapterItem?) {
        if (item != null) {
            val items = programs ?: return
            toggleFavorite(emptyRecyclerView, items, item, position, false, referer)
            // アナリティクスのログ
            if (item.containsKey("program")) {
                val program = item["program"] as Program?
                if (program != null) {
                    dhitsApplication?.repository?.logSongEvent(
                        screenName, program.programTitle,
                        program.isFavorite
                    )
                }
            }
        }
    }

    final override fun onItemMove(position: Int, item: AdapterItem?) {
        val program = item?.get("program") as Program?
        if (program != null) {
            playProgram(0, referer, program.programId)
            // アナリティクスのログ
            dhitsApplication?.repository?.logSongViewEvent(screenName, program.programTitle)
        }
    }

    /**
     * 非同期スレッドでプレイリスト一覧を構築。
     */
    private class ProgramParseTask internal constructor(
        private val root: JSONArray,
        private val fragment: ProgramListFragment,
        private val context: Context,
        private val refresh: Boolean
    ) : AsyncTask<Void?, Void?, MutableList<AdapterItem>>() {

        /**
         * Runs on a background thread; each array element becomes a type 251 item through
         * toProgramItem.
         */
        override fun doInBackground(vararg params: Void?): MutableList<AdapterItem> {
            val programs: MutableList<AdapterItem> = ArrayList()
            val length = root.length()
            for (i in 0 until length) {
                try {
                    // Elements that are not JSON objects, or that fail with JSONException during
                    // conversion, are skipped and the rest are kept.
                    val program = root.getJSONObject(i)
                    programs.add(fragment.toProgramItem(program))
                } catch (e: JSONException) {
                    // 変換できない要素は飛ばす。
                }
            }
            // 登録するものがなく、既存のものもない場合はメッセージをリストに表示する。
            if ((fragment.programs == null || fragment.programs!!.isEmpty()) && programs.isEmpty()) {
                // Also turns hasNextPage off, so the scroll listener makes no further requests.
                val message = AdapterItem(297)
                message["message"] = context.getString(R.string.empty_common)
                programs.add(message)
                // 次回のリクエストなし。
                fragment.hasNextPage = false
            }
            return programs
        }

        override fun onPostExecute(programs: MutableList<AdapterItem>) {
            // view が存在しない場合は中断する。
            if (fragment.emptyRecyclerView == null) {
                // The view was destroyed, so nothing is applied and loading is left as it is.
                return
            }
            var resetView = false
            // 空メッセージを表示する、またはすでに表示している場合は Recycler view を準備し直す。
            if (programs.size == 1) {
                val item = programs[0]
                if (item.type == 297) {
                    resetView = true
                }
            } else {
                val items = fragment.programs
                if (items != null && items.size > 0) {
                    val type = items[0].type
                    if (type == 297) {
                        resetView = true
                    }
                }
            }
            if (resetView) {
                // This nulls fragment.adapter, which sends the code below down the branch that
                // builds a new adapter.
                fragment.setupRecyclerView()
            }
            if (fragment.adapter != null && !refresh) {
                if (fragment.programs == null) {
                    fragment.programs = ArrayList()
                }
                fragment.programs!!.addAll(programs)
                if (!fragment.hasNextPage) {
                    // 全ての結果を追加。ローディング View を削除。
                    fragment.adapter?.clearFooters()
                }
            } else {
                // アダプターを生成。EmptyRecyclerViewにアダプターを設定。
                val listener = fragment.fragmentRef
                fragment.adapter = ProgramListAdapter(context, programs, false, listener)
                // ローダーを設定。
                if (fragment.hasNextPage) {
                    fragment.adapter?.addFooter(AdapterItem(102))
                }
                // fragment.programs is the same list object passed to the adapter, so later
                // appends modify that list.
                fragment.programs = programs
                fragment.emptyRecyclerView?.adapter = fragment.adapter
            }
            fragment.emptyRecyclerView?.apply {
                // View を更新。
                adapter?.notifyDataSetChanged()
            }
            // Stops the refresh spinner; loading is cleared only after the new rows are in place.
            fragment.postOnHandler(fragment.handler)
            // スクロールリスナーを設定。
            fragment.handler?.post { fragment.setContentListener() }

            fragment.loading = false
        }
    }

    override val screenName: String
        get() = "検索_検索結果_プレイリスト一覧"

    /**
     * Wraps one JSON element as a type 251 item under the key program, which is the key the click
     * handlers read back.
     */
    fun toProgramItem(program: JSONObject): AdapterItem =
        AdapterItem(251).apply { put("program", Program(program)) }

    /** Keeps the list's paging listener on it after the adapter changes. */
    fun setContentListener() {
        // Removing before adding keeps a single registration however often this is called.
        val recyclerView = emptyRecyclerView ?: return
        scrollListener?.let {
            recyclerView.removeOnScrollListener(it)
            recyclerView.addOnScrollListener(it)
        }
    }

    companion object {
        /** Programs found for keyword (search_freeword_programs), opened from the free-word results. */
        fun newInstanceSearchFreeword(keyword: String?, referer: String?): ProgramListFragment =
            ProgramListFragment().apply {
                arguments = Bundle().apply {
                    putString("program_title", keyword)
                    putString("referer", referer)
                }
            }
    }
}
