/*
 * Shows the artists a user follows in a three-column grid that can be pulled to refresh, using a
 * view model shared with the parent fragment. onCreateView registers observers that build handler
 * objects around this fragment, and showArtists and showEmptyMessage install a new
 * SingleActionAdapter each time the list changes. A main-looper Handler defers some of these
 * adapter changes, and onDestroyView clears its queue and drops it so a posted change never
 * reaches a destroyed view. Each resume launches fetchAllArtistsJob, and a pull to refresh, or a
 * configuration change with no cached items, asks the view model to reload.
 */
package app.ui.callbacks

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.FollowArtistViewModel
import app.adapter.SingleActionAdapter
import app.viewmodel.fetchAllArtistsJob
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import databinding.FragmentFollowArtistBinding
import recycler.DividerDecoration

class FollowArtistFragment : FollowArtistFragmentBase(),
    SwipeRefreshLayout.OnRefreshListener {

    companion object FollowArtistCompanion {
    }

    // 画面名
    override val screenName: String =
        "\u30e9\u30a4\u30d6\u30e9\u30ea_\u30d5\u30a9\u30ed\u30fc\u30a2\u30fc\u30c6\u30a3\u30b9\u30c8"

    var binding: FragmentFollowArtistBinding by autoClearedValue(this)

    override val layoutId: Int = R.layout.fragment_follow_artist

    // ViewModelは親フラグメントと共有する
    private val viewModel: FollowArtistViewModel by viewModels({ requireParentFragment() })

    private val referer: String by lazy { getString(R.string.referer_mypage_follow_artists) }

    // Adapter
    private var adapter: SingleActionAdapter? = null

    /**
     * Posts work to the main thread. It is null before onCreate and after onDestroyView, so every
     * use goes through ?. and silently does nothing then.
     */
    var handler: Handler? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val artists = viewModel.artistItemsEvent.value
        if (artists != null) {
            // Redraws the cached list 200 ms after the change instead of at once; with no cached
            // list the view model is asked to load instead.
            handler?.postDelayed({ showArtists(artists) }, 200)
        } else {
            viewModel.requestFollowArtists()
        }
    }

    /**
     * フラグメント作成時に実行されます。
     * @param savedInstanceState このフラグメントが前回保存された状態である場合は、前回保存された状態。
     * それ以外の場合はNULL
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
    }

    /**
     * ユーザーインターフェースオブジェクトをインスタンス化します。
     * @param inflater インフレーター
     * @param container container
     * @param savedInstanceState このフラグメントが前回保存された状態である場合は、前回保存された状態。
     * @return このフラグメントのビュー
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentFollowArtistBinding.inflate(inflater, container, false)
        // Created again here because onDestroyView sets handler to null, and onCreate is not
        // called again when only the view is recreated.
        handler = Handler(Looper.getMainLooper())

        // SwipeRefreshLayoutに色を設定。
        binding.swipeRefresh.run {
            setColorSchemeResources(
                R.color.alvono_red
            )
            // This fragment is the refresh listener, so a pull lands in onRefresh.
            setOnRefreshListener(this@FollowArtistFragment)
        }

        binding.emptyRecyclerView.run {
            setHasFixedSize(false)
            layoutManager = GridLayoutManager(context, 3)
            overScrollMode = View.OVER_SCROLL_NEVER
            // Starts with no adapter; showArtists or showEmptyMessage installs one once data or
            // the empty state arrives.
            adapter = null
            isVerticalScrollBarEnabled = true
            addItemDecoration(
                DividerDecoration(context, mutableListOf(286, 297))
            )
        }
        // Each emission builds a fresh handler object around this fragment and invokes it with the
        // value; observing with viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.generalErrorEvent.observe(viewLifecycleOwner) { FollowArtistErrorHandler(this)(it) }
        viewModel.resultErrorEvent.observe(viewLifecycleOwner) { PlaybackPositionHandler(this)(it) }
        viewModel.followArtistsEvent.observe(viewLifecycleOwner) { ViewStateRefresher(this)(it) }
        viewModel.artistItemsEvent.observe(viewLifecycleOwner) { ListResultHandler(this)(it) }
        return binding.root
    }

    /**
     * このフラグメントのビュー階層が削除されていると呼ばれます。クリーンアップ
     */
    override fun onDestroyView() {
        // Drops pending posts, such as the delayed redraw from onConfigurationChanged and the
        // adapter change from showEmptyMessage, which would otherwise touch the binding of a
        // destroyed view.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        adapter = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        viewModel.requestFollowArtists()
    }

    /**
     * フラグメントが再開されると呼ばれます(Activity.onResumeに同じ)
     */
    override fun onResume() {
        super.onResume()
        // Runs in the view's lifecycle scope, so the job is cancelled when the view is destroyed
        // and starts again on every resume.
        viewLifecycleOwner.lifecycleScope.launch { fetchAllArtistsJob(viewModel) }
    }

    fun showEmptyMessage() {
        // Acts only when the cached list is null or empty, building a one-item list with the
        // empty_common text, or an empty string if detached.
        if (viewModel.artistItemsEvent.value.isNullOrEmpty()) {
            val empty = AdapterItem(297).apply {
                put("message", context?.getString(R.string.empty_common) ?: "")
            }
            val list = arrayListOf(empty)
            // Posted instead of set directly, so it runs after the current call returns; the
            // context check skips it if the fragment detached meanwhile.
            handler?.post {
                val ctx = context ?: return@post
                adapter = SingleActionAdapter(ctx, list, ArtistItemClickListener(this))
                binding.emptyRecyclerView.adapter = adapter
            }
        }
    }

    fun showArtists(artists: List<AdapterItem>) {
        val ctx =  context ?: return
        // Example: the cached list is empty but not null, and artists is empty, so the empty
        // message is posted, the spinner stops, and no artist adapter is built.
        if (viewModel.artistItemsEvent.value?.isEmpty() == true && artists.isEmpty()) {
            // 一度もデータが無い場合
            showEmptyMessage()
            hideRefreshing()
            return
        }
        adapter = SingleActionAdapter(
            ctx,
            ArrayList(artists),
            ArtistItemClickListener(this)
        )

        // Reached with an empty artists list only when the cached list is null: the artist adapter
        // is still set below, and the posted empty-message adapter then replaces it.
        if (artists.isEmpty() && viewModel.artistItemsEvent.value.isNullOrEmpty()) {
            showEmptyMessage()
        }

        binding.emptyRecyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()
        hideRefreshing()
    }

    fun hideRefreshing() {
        // Stops the pull-to-refresh spinner; every path through showArtists that has a context
        // ends here.
        binding.swipeRefresh.isRefreshing = false
    }
}
