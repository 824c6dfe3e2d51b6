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
import app.tasks.ServiceCallbackTask
import app.tasks.ViewUpdateTask
import databinding.RecyclerRefreshBinding2 as FragmentFollowArtistBinding
import recycler.DividerDecoration

/**
 * Followed artists in a three-column grid with pull-to-refresh. Every data path ends in
 * hideRefreshing so the spinner always stops.
 */
class FollowArtistFragment : BackupLoadCoroutine(),
    SwipeRefreshLayout.OnRefreshListener {

    companion object FollowArtistCompanion {
    }

    // 画面名
    override val screenName: String =
        "\u30e9\u30a4\u30d6\u30e9\u30ea_\u30d5\u30a9\u30ed\u30fc\u30a2\u30fc\u30c6\u30a3\u30b9\u30c8"

    private var binding: FragmentFollowArtistBinding by autoClearedValue(this)

    override val layoutId: Int = R.layout.fragment_follow_artist

    // ViewModelは親フラグメントと共有する
    private val viewModel: FollowArtistViewModel by viewModels({ requireParentFragment() })

    private val referer: String by lazy { getString(R.string.referer_mypage_follow_artists) }

    // Adapter
    private var adapter: SingleActionAdapter? = null

    private var handler: Handler? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val artists = viewModel.artistData.value
        if (artists != null) {
            // With artists already loaded, the list is rebuilt from them 200 ms later on the main
            // thread instead of being refetched. After onDestroyView the handler is null, so
            // nothing is posted.
            handler?.postDelayed(ServiceCallbackTask(13, this, artists), 200)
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
        // Bound to the main looper, so posted view tasks run on the UI thread.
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

        // SwipeRefreshLayoutに色を設定。
        binding.swipeRefresh.run {
            setColorSchemeResources(
                R.color.alvono_red
            )
            setOnRefreshListener(this@FollowArtistFragment)
        }

        binding.emptyRecyclerView.run {
            setHasFixedSize(false)
            layoutManager = GridLayoutManager(context, 3)
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = null
            isVerticalScrollBarEnabled = true
            addItemDecoration(
                DividerDecoration(context, aa.p1_2.t(arrayOf(286, 297)))
            )
        }
        // Observers are tied to viewLifecycleOwner, so they stop with the view and are registered
        // again on each onCreateView.
        viewModel.generalErrorData.observe(viewLifecycleOwner, MaintenanceUseCase(this))
        viewModel.resultErrorEvent.observe(viewLifecycleOwner, FragmentRecyclerRefreshTabBinding(this))
        viewModel.followArtistData.observe(viewLifecycleOwner, ViewStateRefresher(this))
        viewModel.artistData.observe(viewLifecycleOwner, ListResultHandler(this))
        return binding.root
    }

    /**
     * このフラグメントのビュー階層が削除されていると呼ばれます。クリーンアップ
     */
    override fun onDestroyView() {
        // With the handler cleared, later post calls are skipped through the safe calls.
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
        // Runs on every resume, so the list reloads each time the screen comes back.
        viewModel.fetchAllArtists()
    }

    fun showEmptyMessage() {
        if (viewModel.artistData.value.isNullOrEmpty()) {
            val empty = AdapterItem(297).apply {
                // Falls back to an empty string when the fragment has no context.
                put("message", context?.getString(R.string.empty_common) ?: "")
            }
            val list = arrayListOf(empty)
            handler?.post(ViewUpdateTask(
                10,
                this,
                list
            ))
        }
    }

    fun showArtists(artists: List<AdapterItem>) {
        // Nothing is updated while the fragment is detached.
        val ctx =  context ?: return
        // If both the stored data and the incoming list are empty, only the empty message is shown
        // and no adapter is built.
        if (viewModel.artistData.value?.isEmpty() == true && artists.isEmpty()) {
            // 一度もデータが無い場合
            showEmptyMessage()
            hideRefreshing()
            return
        }
        // A new adapter is built on each call and replaces the previous one.
        adapter = SingleActionAdapter(
            ctx,
            r8.a0_2.o0(artists),
            FollowArtistAdapterListener(this)
        )

        if (artists.isEmpty() && viewModel.artistData.value.isNullOrEmpty()) {
            showEmptyMessage()
        }

        binding.emptyRecyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()
        hideRefreshing()
    }

    fun hideRefreshing() {
        binding.swipeRefresh.isRefreshing = false
    }
}
