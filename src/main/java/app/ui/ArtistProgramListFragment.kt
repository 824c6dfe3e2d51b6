/*
 * Shows a paged list of programs for an artist or for a search keyword, and picks the data source
 * from the fragment arguments. newInstance or newInstanceSearch write the arguments, and onCreate
 * copies artist_id and program_type into fields. loadPrograms combines those fields with
 * programTitle to post one of three API requests. Each answer goes to a callback built from this
 * fragment, a main-thread Handler and the append flag. loadProgramsFromJson passes a JSON array to
 * ArtistProgramListParseTask. The items, itemListener, listState and layoutManager members expose
 * list state to such helpers.
 */
package app.ui

import app.adapter.ProgramListAdapter

import androidx.recyclerview.widget.RecyclerView

import android.os.Parcelable

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.coroutines.SymbolsHelper
import app.http.callbacks.ApiClient
import app.http.callbacks.ArtistInfoLoader
import app.http.callbacks.ForwardingCallback
import app.http.callbacks.ProgramsForwardingCallback
import app.http.callbacks.SearchApiClient
import app.http.callbacks.SearchForwardingCallback
import app.util.DomainUrls
import app.util.Logger
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads and writes the loading flag, requestSeq, programs, programTitle and the recycler view
 * inherited from ProgramListFragment.
 */
class ArtistProgramListFragment : ProgramListFragment() {

    /**
     * Stays 0 until onCreate sets it from program_type, or to -1 when that key is absent. In
     * loadPrograms and toolbarTitle, 1 selects the artist_programs request and 2 the
     * artist_artist_programs request.
     */
    var programType: Int = 0
    /**
     * onCreate sets this to -1 when artist_id is missing, and newInstanceSearch also stores -1.
     * The artist requests in loadPrograms go out only for values of 0 or more, so an id of 0 is
     * still requested.
     */
    var artistId: Long = 0
    /**
     * Computed on first read. It falls back to the base class referer only when the key itself is
     * missing. For example, newInstance(1, null, 5) stores "referer" with a null value, so this
     * yields null rather than the base default.
     */
    val refererLazy = SymbolsHelper.createSynchronizedLazy {
        val arguments: Bundle? = getArguments()
        if (arguments == null || !arguments.containsKey("referer")) {
            super.referer
        } else {
            arguments.getString("referer")
        }
    }

    /**
     * Built from the arguments, not from the programType field. Type 1 and type 2 name the two
     * artist-detail screens. Any other type, or no program_type key as with newInstanceSearch,
     * names the search-result screen. No arguments at all gives "unknown".
     */
    override val screenName: String get() {
        val arguments: Bundle? = getArguments()
        val screenName: String
        if (arguments == null) {
            return "unknown"
        }
        if (!arguments.containsKey("program_type")) {
            screenName = "検索_検索結果_アーティストプレイリスト一覧"
        } else {
            when (arguments.getInt("program_type")) {
                1 -> screenName = "アーティスト詳細_もっと見る_プレイリスト"
                2 -> screenName = "アーティスト詳細_もっと見る_アーティストプレイリスト"
                else -> screenName = "検索_検索結果_アーティストプレイリスト一覧"
            }
        }
        return screenName
    }

    override val referer: String?
        get() = refererLazy.value

    /**
     * A non-empty programTitle is shown as is. Without one, an artistId of -1 shows the programs
     * category. Otherwise type 1 shows the programs category, type 2 the artist-programs category,
     * and any other type an empty title. For example, newInstance(2, r, 10) with no title gives
     * the artist-programs category string. A fragment without a context always gets "".
     */
    override val toolbarTitle: String? get() {
        val toolbarTitle: String
        val context: Context? = getContext()
        if (context == null) {
            return ""
        }
        val programTitleValue: CharSequence? = programTitle
        if (programTitleValue == null || programTitleValue.length == 0) {
            if (artistId != -1L) {
                when (programType) {
                    1 -> toolbarTitle = context.getString(R.string.search_category_programs)
                    2 -> toolbarTitle = context.getString(R.string.search_category_artists_program)
                    else -> return ""
                }
            } else {
                toolbarTitle = context.getString(R.string.search_category_programs)
            }
        } else {
            val title: CharSequence? = programTitle
            if (title != null) {
                toolbarTitle = title.toString()
            } else {
                toolbarTitle = ""
            }
        }
        return toolbarTitle
    }

    override fun loadPrograms(append: Boolean) {
        val context: Context?
        val size: Int
        var artistId: Long
        var loader: ArtistInfoLoader
        var artistProgramListCallback: ArtistProgramListCallback
        var artistListCallback: ArtistListCallback
        var artistProgramsCallback: ArtistProgramsCallback
        val count: Int
        // Only one request is in flight at a time. Every path below that sends nothing clears
        // loading itself, so a later call can try again.
        if (loading) {
            return
        }
        loading = true
        // The callbacks below keep this number and drop their answer once a refresh has sent a
        // newer request.
        requestSeq++
        // Source precedence: a keyword search when a program title is set, otherwise the artist's
        // lists when artistId is 0 or more. `append` is the base class's refresh flag: true (pull to
        // refresh) asks for offset 0 and replaces the list.
        if (!TextUtils.isEmpty(programTitle)) {
            context = getContext()
            if (context != null) {
                // The offset counts the shown programs whose type is not 297. For example, 20
                // programs of which one has type 297 give offset 19. A refresh or a null list
                // gives 0.
                size = if (append) 0 else programs?.count { it.type != 297 } ?: 0
                val handler = Handler(Looper.getMainLooper())
                val searchApiClient: ApiClient = SearchApiClient(context)
                val programTitleValue: CharSequence? = programTitle
                artistProgramsCallback = ArtistProgramsCallback(this, handler, append)
                val obj: JSONObject = JSONObject()
                // A failed put is only logged, and the request is still sent with whatever the
                // object holds.
                try {
                    obj.put("keyword", programTitleValue)
                    obj.put("offset", size)
                } catch (e: Exception) {
                    val logLevel: Int = Logger.logLevel
                }
                searchApiClient.postJsonObjectAsync(
                    DomainUrls.apiUrl(context, "search_freeword_artist_programs"),
                    obj,
                    SearchForwardingCallback(artistProgramsCallback)
                )
            } else {
                loading = false
            }
        } else if (this.artistId >= 0) {
            // Type 1 answers through ProgramsForwardingCallback and type 2 through
            // ForwardingCallback, each with the artist id in the URL path. Any other type sends
            // nothing.
            when (programType) {
                1 -> {
                    val loaderContext: Context? = getContext()
                    if (loaderContext != null) {
                        count = if (append) 0 else programs?.count { it.type != 297 } ?: 0
                        val handler = Handler(Looper.getMainLooper())
                        loader = ArtistInfoLoader(loaderContext)
                        artistId = this.artistId
                        artistProgramListCallback = ArtistProgramListCallback(this, handler, append)
                        val jSONObject = JSONObject()
                        try {
                            jSONObject.put("offset", count)
                        } catch (e: Exception) {
                            val logLevel: Int = Logger.logLevel
                        }
                        loader.postJsonObjectAsync(
                            DomainUrls.buildApiUrl(
                                loader.getContext(),
                                "artist_programs",
                                artistId.toString()
                            ), jSONObject, ProgramsForwardingCallback(
                                artistProgramListCallback
                            )
                        )
                    } else {
                        loading = false
                    }
                }
                2 -> {
                    val loaderContext: Context? = getContext()
                    if (loaderContext != null) {
                        count = if (append) 0 else programs?.count { it.type != 297 } ?: 0
                        val handler = Handler(Looper.getMainLooper())
                        loader = ArtistInfoLoader(loaderContext)
                        artistId = this.artistId
                        artistListCallback = ArtistListCallback(this, handler, append)
                        val jSONObject = JSONObject()
                        try {
                            jSONObject.put("offset", count)
                        } catch (e: Exception) {
                            val logLevel: Int = Logger.logLevel
                        }
                        loader.postJsonObjectAsync(
                            DomainUrls.buildApiUrl(
                                loader.getContext(),
                                "artist_artist_programs",
                                artistId.toString()
                            ), jSONObject, ForwardingCallback(
                                artistListCallback
                            )
                        )
                    } else {
                        loading = false
                    }
                }
                else -> loading = false
            }
        } else {
            // A negative artistId with no title, such as a search fragment given a null keyword,
            // has nothing to request.
            loading = false
        }
    }

    /**
     * Analytics get a one-based position, so the first row (position 0) is logged as 1. The event
     * is skipped when the item has no program, but the program page is still added.
     */
    public override fun onItemClick(position: Int, item: AdapterItem?) {
        if (item == null) {
            return
        }
        val program: Program? = item.get("program") as Program?
        if (program != null) {
            analyticsLogger.logSearchEvent61(screenName, toolbarTitle, program.programTitle, position + 1)
        }
        addFragment(
            ProgramPageFragment.Factory.newInstanceFromProgram(
                program,
                referer
            ), "n3"
        )
    }

    /**
     * Missing keys become -1 rather than 0. This lets loadPrograms and toolbarTitle tell a search
     * fragment, artistId -1, from an artist one.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments: Bundle? = getArguments()
        val programTypeValue: Int
        var artistIdValue: Long
        if (arguments != null && arguments.containsKey("artist_id")) {
            artistIdValue = arguments.getLong("artist_id")
        } else {
            artistIdValue = -1
        }
        artistId = artistIdValue
        programTypeValue = if (arguments != null && arguments.containsKey("program_type")) {
            arguments.getInt("program_type")
        } else {
            -1
        }

        programType = programTypeValue
    }

    companion object {
        /**
         * Always writes all three keys, so onCreate and refererLazy never fall back to their defaults
         * for fragments created here.
         */
        public fun newInstance(programType: Int, referer: String?, artistId: Long): ArtistProgramListFragment {
            val arguments: Bundle = Bundle()
            arguments.putLong("artist_id", artistId)
            arguments.putInt("program_type", programType)
            arguments.putString("referer", referer)
            val fragment: ArtistProgramListFragment = ArtistProgramListFragment()
            fragment.setArguments(arguments)
            return fragment
        }

        /** Artist programs found for keyword, opened from the free-word results. */
        fun newInstanceSearch(keyword: String?, referer: String?): ArtistProgramListFragment {
            val arguments = Bundle()
            arguments.putLong("artist_id", -1L)
            arguments.putString("program_title", keyword)
            arguments.putString("referer", referer)
            return ArtistProgramListFragment().also { it.arguments = arguments }
        }

        /**
         * getJSONArray throws JSONException when the key is missing or not an array. In that case
         * no task is started and the exception reaches the caller.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun loadProgramsFromJson(
            fragment: ArtistProgramListFragment,
            append: Boolean,
            handler: Handler?,
            json: JSONObject,
            key: String
        ) {
            ArtistProgramListParseTask(json.getJSONArray(key), fragment, append, handler).execute()
        }
    }

    /** The programs shown, under the names the parse task uses. */
    var items: MutableList<AdapterItem>?
        get() = programs
        set(value) { programs = value }

    /**
     * The fragment itself serves as the adapter's item listener.
     */
    val itemListener: ProgramListAdapter.Listener
        get() = this

    /** Scroll position kept to restore after the list is rebuilt. */
    var listState: Parcelable? = null

    /**
     * This is null until the recycler view exists and after it is gone.
     */
    val layoutManager: RecyclerView.LayoutManager?
        get() = emptyRecyclerView?.layoutManager

    fun showEmptyState() = setupRecyclerView()
}
