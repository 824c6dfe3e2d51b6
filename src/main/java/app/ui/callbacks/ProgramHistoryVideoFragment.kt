package app.ui.callbacks

import app.fragment.BaseListFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ProgramListAdapter
import app.events.ProgramVideoCompleteEvent
import app.lifecycle.observeEvent
import recycler.DividerDecoration
import app.ui.ProgramDetailFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryVideoViewModel
import databinding.RecyclerRefreshBinding as FragmentRecyclerRefreshNoneToolbarBinding
import app.fragment.CustomDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 再生履歴リスト画面
 */
class ProgramHistoryVideoFragment : BaseListFragment() ,SwipeRefreshLayout.OnRefreshListener{
    override val screenName: String = "ライブラリ_履歴_MVプレイリスト"
    override val tabTitle: String by lazy {
        requireContext().resources.getString(R.string.tab_label_playlist_history)
    }
    override val layoutResId: Int get() = R.layout.fragment_recycler_refresh
    override val toolbarLayoutResId: Int get() = R.layout.toolbar_default
    private val referer: String by lazy { getString(R.string.referer_play_program_video_histories) }
    // リストアダプター
    private var adapter: ProgramListAdapter? = null
    // ViewModel
    val programHistoryViewModel: ProgramHistoryVideoViewModel by viewModels()
    // ViewModel
    private val itemVideoViewModel: ItemVideoViewModel by viewModels()
    // ViewBinding
    var binding: FragmentRecyclerRefreshNoneToolbarBinding by autoClearedValue()

    // リスト項目のリスナー
    private val adapterListener = object : ProgramListAdapter.ItemListener {
        override fun onItemSelected(item: AdapterItem?) {
            // A null item or a missing key passes a null video to newInstance.
            val video = item?.get("videoProgram") as VideoProgramInfo?
            addFragment(ProgramDetailFragment.newInstance(video, referer), ProgramDetailFragment.TAG)
        }
        override fun onItemLongPressed(item: AdapterItem?) {
            if (item == null)
                return
            if (item.containsKey("videoProgram")) {
                // The nullable cast lets a key mapped to null end the handler without playing.
                val video = item["videoProgram"] as VideoProgramInfo? ?: return
                itemVideoViewModel.playWithNetworkCheck(0, referer, video.programVideoId)
                application?.repository?.logSongViewEvent(screenName, video.programVideoTitle)
            }
        }
        override fun onItemAction(position: Int, item: AdapterItem?) {
            if (item == null) return
            // Without a loaded list, neither the favorite toggle nor the log event happens.
            val list = programHistoryViewModel.historyList.value ?: return
            toggleFavorite(emptyRecyclerView, list, item, position, false, fragment = referer)
            if(item.containsKey("videoProgram")) {
                val video = item["videoProgram"] as VideoProgramInfo? ?: return
                // Logged after toggleFavorite, so isFavorite is read after the toggle call.
                application?.repository?.logMvPlaylistEvent(
                    screenName,
                    video.programVideoTitle,
                    video.isFavorite
                )
            }
        }

        override fun onCheckedChanged(checked: Boolean) {}
    }

    /**
     * ライセンスメッセージを表示する。
     */
    private fun showLicenceMessage() {
        val context = context ?: return
        // With the licence flag set the common empty string is shown, otherwise the no-licence
        // message.
        val messageId = if (programHistoryViewModel.preferenceUseCase.preference.videoLicenceFlag) R.string.empty_common else R.string.not_licence_video
        showToast(context.getString(messageId))
    }

    /**
     * UIスレッドでメッセージを表示する。
     *
     * @param message 表示するメッセージ
     */
    fun showToast(message: String) {
        val activity = activity ?: return
        // Callable from any thread; the toast is always created on the UI thread.
        activity.runOnUiThread {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Viewを生成する。
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment attaches the returned root itself.
        binding = FragmentRecyclerRefreshNoneToolbarBinding.inflate(inflater, container, false)

        // スワイプして更新
        binding.swipeRefresh.run {
            val color = intArrayOf(R.color.alvono_red)
            setColorSchemeResources(*color)
            setOnRefreshListener(this@ProgramHistoryVideoFragment)
        }
        // 一覧設定
        binding.recyclerView.run {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
            layoutManager = NoMarginLinearLayoutManager(context)
            overScrollMode = ViewGroup.OVER_SCROLL_NEVER

            addItemDecoration(DividerDecoration(context))
            // Shared with toggleFavorite in onItemAction, so it must be set before any list item
            // can be acted on.
            emptyRecyclerView = this
        }

        // プレイリスト取得
        programHistoryViewModel.fetchProgramVideoHistoryList()

        // Observers are tied to viewLifecycleOwner, so they are removed with the view and
        // registered again on each onCreateView.
        programHistoryViewModel.responseFailureCode.observe(viewLifecycleOwner, PageSelectHandler(this))
        programHistoryViewModel.resultErrorCode.observe(viewLifecycleOwner, ResultErrorHandler(this, programHistoryViewModel))

        // ViewModel監視
        programHistoryViewModel.loginRequiredEvent.observe(viewLifecycleOwner, LoginRequiredHandler(this))
        programHistoryViewModel.membershipRequiredEvent.observe(viewLifecycleOwner, EmptyMemberMessageLambda(this))
        programHistoryViewModel.emptyListEvent.observe(viewLifecycleOwner, EmptyListHandler(this)) // リスト空メッセージ
        programHistoryViewModel.historyList.observe(viewLifecycleOwner, AdapterSetter(this)) // リスト監視
        // ViewModel（プレイヤー）監視
        itemVideoViewModel.loadingEvent.observeEvent(viewLifecycleOwner, LoadingHandler(this))
        itemVideoViewModel.confirmPlayEvent.observeEvent(viewLifecycleOwner, ConfirmPlayHandler(this, itemVideoViewModel))
        itemVideoViewModel.playEvent.observeEvent(viewLifecycleOwner, PlayHandler(this))
        itemVideoViewModel.errorEvent.observeEvent(viewLifecycleOwner, ErrorHandler(this))
        itemVideoViewModel.networkErrorEvent.observeEvent(viewLifecycleOwner, NetworkErrorHandler(this))
        itemVideoViewModel.licenceErrorEvent.observeEvent(viewLifecycleOwner, LicenceErrorHandler(this))

        // フレグメントのルートViewを返す
        return binding.getRoot()
    }

    /**
     * MAIN requests delivery on the main thread, which setting historyListLiveData.value below
     * requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onComplete(event: ProgramVideoCompleteEvent) {
        // リスト設定
        val list = programHistoryViewModel.historyItems
        // Entries without a videoProgram are skipped; the list is re-filtered only when some entry
        // matches the completed video's id.
        for(history in list) {
            val video = (history["videoProgram"] as VideoProgramInfo?)?:continue
            if (video.programVideoId != event.programVideoId) continue
            programHistoryViewModel.historyListLiveData.value = ProgramHistoryVideoViewModel.filterVideoPrograms(list)
        }
    }

    override fun onDestroyView() {
        // リストアダプタークリア
        adapter = null

        // emptyViewクリア
        emptyRecyclerView = null

        super.onDestroyView()
    }

    override fun onDialogPositiveButtonClicked(
        dialog: CustomDialogFragment?,
        tag: Bundle?,
        requestCode: Int,
    ) {
        if (requestCode == 601) {
            val params = itemVideoViewModel.pendingParams
            // Cleared before playing so a second positive click cannot replay the same params;
            // other request codes go to the base handler.
            itemVideoViewModel.pendingParams = null
            if (params != null) {
                itemVideoViewModel.playVideo(params)
            }
        } else {
            super.onDialogPositiveButtonClicked(dialog, tag, requestCode)
        }
    }
    /**
     * リフレッシュイベント通知
     *
     * @see SwipeRefreshLayout.OnRefreshListener.onRefresh
     */
    override fun onRefresh() {
        programHistoryViewModel.fetchProgramVideoHistoryList()
    }

    companion object {

    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so completion events arriving while stopped
        // are not received here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistered before super.onStop so each onStart registration is paired with exactly one
        // removal.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
