/*
 * Lists the programs tied to one search keyword, paging through the program_keyword API by keyword
 * ID and offset. The ID and the initial title come from the fragment arguments, and a non-empty
 * keyword in a response replaces the title. loadPrograms numbers each request and ignores replies
 * to replaced ones. It hands a good programList to ProgramParseTask, which fills the list and
 * clears loading; errors and empty pages show the empty message instead. The items and
 * variousListener properties expose the list and adapter listener under the names that task reads.
 */
package app.ui

import com.ixvano.android.dhits.data.AdapterItem

import app.adapter.ProgramListAdapter

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.http.callbacks.ApiCallback
import app.http.callbacks.ApiResponseCallback
import app.http.callbacks.ContextApiClient
import app.util.DomainUrls
import com.ixvano.android.dhits.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * 番組一覧（キーワード検索結果のープログラム）
 */
class KeywordProgramsFragment : ProgramListFragment() {
    /**
     * キーワードID
     */
    private val keywordId = lazy {
        // -1 stands for a missing keyword_id argument and is sent to the API as is.
        var keywordId: Long = -1
        val arguments = arguments
        if (arguments != null && arguments.containsKey("keyword_id")) {
            keywordId = arguments.getLong("keyword_id")
        }
        keywordId
    }
    /**
     * タイトルとして利用されるキーワード
     */
    private var keyword: String? = null
    /**
     * 画面名を返す
     *
     * @return 画面名
     */
    override val screenName: String
        get() = "検索_キーワード一覧"

    /**
     * Refererを返す
     *
     * @return Referer
     */
    override val referer: String
        get() = refererKeyword.value

    /**
     * Refererキーワードを返す
     *
     * @return キーワードIDを含むReferer
     */
    private val refererKeyword = lazy {
        // Evaluated lazily on the first referer read, so the fragment must be attached by then.
        // The text embeds the keyword ID, for example -1 when none was passed.
        getString(
            R.string.referer_program_keyword,
            keywordId.value.toString()
        )
    }

    /**
     * ツールバーに表示するタイトルを返す
     *
     * @return ツールバーに表示するタイトル文字列
     */
    override val toolbarTitle: String?
        get() = keyword

    /**
     * 一覧読み込み
     *
     * @param isRefresh 先頭から読み込み直すか
     */
    override fun loadPrograms(isRefresh: Boolean) {
        val context: Context = getContext() ?: return
        if (loading) {
            return
        }
        loading = true
        // Both callbacks compare the number captured here with requestSeq. If a refresh or later
        // load bumps requestSeq first, this reply is dropped.
        val seq = ++requestSeq
        // A refresh starts at 0; otherwise the offset is the count already shown, e.g. 40 loaded
        // items request from offset 40. The empty-message row is not counted.
        val offset: Int = if (isRefresh) 0 else programs?.count { it.type != 297 } ?: 0
        // This main-looper handler is passed to the parse task and used on the error paths.
        val handler = Handler(Looper.getMainLooper())
        val client: ContextApiClient = ContextApiClient(context)
        val callback = object : ApiResponseCallback() {
            public override fun onError(call: Call?, e: IOException?, exceptionCode: Int) {
                if (seq != requestSeq) return
                postOnHandler(handler)
                loading = false
                showErrorDialog(exceptionCode, null)
                showEmptyMessage()
            }

            public override fun onSuccess(call: Call?, response: Response?, resultCode: Int) {
                if (seq != requestSeq) return
                try {
                    when (resultCode) {
                        1, 101 -> {}
                        else -> {
                            // Result codes other than 1 or 101 post through the fragment's own
                            // handler rather than the local one.
                            postOnHandler(this@KeywordProgramsFragment.handler)
                            showEmptyMessage()
                            loading = false
                            return
                        }
                    }
                    val body = response?.body
                    val json: String? = body?.string()
                    if (json == null) {
                        throw Exception()
                    }
                    val jsonObject = JSONObject(json)
                    val id = jsonObject.getInt("result")
                    if (id != 0) {
                        loading = false
                        handleResultJson(jsonObject)
                        return
                    }
                    // A missing or empty keyword leaves the title unchanged.
                    val keyword = jsonObject.optString("keyword")
                    if (!TextUtils.isEmpty(keyword)) {
                        this@KeywordProgramsFragment.keyword = keyword
                        // The toolbar is updated on the UI thread. With no activity attached, the
                        // update is skipped, although the stored keyword still changes.
                        activity?.runOnUiThread { // ツールバーのタイトルを更新する
                            setToolbarTitle(this@KeywordProgramsFragment.keyword)
                        }
                    }
                    // optLong gives 0 for a missing key, so only a negative nextProgramId ends
                    // paging.
                    hasNextPage = jsonObject.optLong("nextProgramId") >= 0L
                    // A missing programList throws JSONException, which shows the empty message
                    // and clears loading below.
                    val jsonArray = jsonObject.getJSONArray("programList")
                    ProgramParseTask(jsonArray, this@KeywordProgramsFragment, isRefresh, handler).execute()
                    // The parse task clears loading itself when done, so this path skips the reset
                    // below.
                    return
                } catch (e: JSONException) {
                    postOnHandler(handler)
                    showEmptyMessage()
                }
                loading = false
            }
        }
        val json = JSONObject()
        try {
            json.put("keywordId", keywordId.value)
            json.put("offset", offset)
        } catch (e: Exception) {
        }
        client.postJsonObjectAsync(
            DomainUrls.apiUrl(client.getContext(), "program_keyword"),
            json,
            ApiCallback(callback)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without a keyword argument, the title falls back to the generic programs-search string.
        keyword = (if (arguments != null && arguments.containsKey("keyword")) {
            arguments.getString("keyword")
        } else {
            requireContext().getString(R.string.search_category_programs)
        })
    }

    /** The programs shown, under the names the parse task uses. */
    var items: MutableList<AdapterItem>?
        get() = programs
        set(value) { programs = value }

    /**
     * The fragment itself is the adapter listener that the parse task gives to new adapters.
     */
    val variousListener: ProgramListAdapter.Listener
        get() = this

    /**
     * インスタンス生成用Factory
     */
    class KeywordProgramsFactory private constructor() {
        companion object {
            /**
             * インスタンスを生成する
             *
             * @param keywordId キーワードID
             * @param keyword キーワード
             * @return インスタンス
             */
            fun newInstance(keywordId: Long, keyword: String): KeywordProgramsFragment {
                // Both keys match what keywordId and onCreate read back.
                val arguments = Bundle()
                arguments.putLong("keyword_id", keywordId)
                arguments.putString("keyword", keyword)
                val fragment = KeywordProgramsFragment()
                fragment.arguments = arguments
                return fragment
            }
        }
    }
}
