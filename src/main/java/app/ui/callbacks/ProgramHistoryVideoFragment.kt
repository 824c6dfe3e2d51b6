/*
 * Shows the user's program video play history as a pull-to-refresh list and handles taps on its
 * rows. The history ViewModel fetches the list when the view is built and on each swipe. Its
 * LiveData results go to small handler objects that set the adapter or show login, membership,
 * licence or error messages. Row taps open the program page, the action button starts playback
 * through the item ViewModel, and the favorite button toggles the entry. Between onStart and
 * onStop the fragment listens on the default EventBus for completed program videos and republishes
 * a filtered list when one of them is in the history.
 */
package app.ui.callbacks

import app.fragment.BaseListFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.CheckableListAdapter
import app.coroutines.LiveDataHelper
import app.events.ProgramVideoCompleteEvent
import recycler.DividerDecoration
import app.ui.VideoProgramPageFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryVideoViewModel
import databinding.FragmentRecyclerRefreshNoneToolbarBinding
import app.fragment.CustomDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 再生履歴リスト画面
 */
class ProgramHistoryVideoFragment : ProgramHistoryVideoFragmentBase() ,SwipeRefreshLayout.OnRefreshListener{
    override val screenName: String = "ライブラリ_履歴_MVプレイリスト"
    override val toolbarTitle: String by lazy {
        requireContext().resources.getString(R.string.tab_label_playlist_history)
    }
    override val layoutId: Int get() = R.layout.fragment_recycler_refresh
    override val toolbarLayoutId: Int get() = R.layout.toolbar_default
    /**
     * This is lazy, so the string resource is read only after the fragment is attached. It is
     * passed as the referer to the page, playback and favorite calls.
     */
    private val referer: String by lazy { getString(R.string.referer_play_program_video_histories) }
    // リストアダプター
    var adapter: CheckableListAdapter? = null
    // ViewModel
    val programHistoryViewModel: ProgramHistoryVideoViewModel by viewModels()
    // ViewModel
    private val itemVideoViewModel: ItemVideoViewModel by viewModels()
    // ViewBinding
    var binding: FragmentRecyclerRefreshNoneToolbarBinding by autoClearedValue()

    // リスト項目のリスナー
    val adapterListener = object : CheckableListAdapter.CheckableListener {
        override fun onItemClick(item: AdapterItem?) {
            // A null item or a missing key opens nothing.
            val video = item?.get("videoProgram") as VideoProgramInfo? ?: return
            addFragment(VideoProgramPageFragment.newInstance(video, referer), VideoProgramPageFragment.TAG)
        }
        override fun onItemAction(item: AdapterItem?) {
            if (item == null)
                return
            // Rows without a videoProgram entry are ignored. Otherwise playback is requested
            // through the item ViewModel and a song view is logged with the screen name.
            if (item.containsKey("videoProgram")) {
                val video = item["videoProgram"] as VideoProgramInfo? ?: return
                itemVideoViewModel.playWithWifiOnly(0, referer, video.programVideoId)
                dhitsApplication?.repository?.logSongViewEvent(screenName, video.programVideoTitle)
            }
        }
        override fun onFavoriteClick(position: Int, item: AdapterItem?) {
            if (item == null) return
            // Nothing is toggled until the history list has loaded, because toggleFavorite works
            // on that list together with the row position.
            val list = programHistoryViewModel.historyList.value ?: return
            toggleFavorite(emptyRecyclerView, list, item, position, false, referer)
            if(item.containsKey("videoProgram")) {
                val video = item["videoProgram"] as VideoProgramInfo? ?: return
                // Logging runs after toggleFavorite, so isFavorite is read from the video object
                // after the toggle call has returned.
                dhitsApplication?.repository?.logMvPlaylistEvent(
                    screenName,
                    video.programVideoTitle,
                    video.isFavorite
                )
            }
        }

        override fun onCheckedChange(check: Boolean) {}
    }

    /**
     * ライセンスメッセージを表示する。
     */
    fun showLicenceMessage() {
        val context = context ?: return
        // When the licence flag is set, the empty_common string is chosen; otherwise the
        // not-licensed message is shown. Both are shown through showToast.
        val messageId = if (programHistoryViewModel.preferenceUseCase.preferenceRepository.videoLicenceFlag) R.string.empty_common else R.string.not_licence_video
        showToast(context.getString(messageId))
    }

    /**
     * UIスレッドでメッセージを表示する。
     *
     * @param message 表示するメッセージ
     */
    fun showToast(message: String) {
        // This returns silently when the fragment has no activity, and runOnUiThread lets callers
        // on any thread post the toast.
        val activity = activity ?: return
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
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerRefreshNoneToolbarBinding.inflate(inflater, container, false)

        // スワイプして更新
        binding.swipeRefresh.run {
            // The refresh spinner gets a single colour, and this fragment is the refresh listener,
            // so a swipe calls onRefresh.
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
            // The recycler view is kept as the view that toggleFavorite receives, and it is
            // cleared again in onDestroyView.
            emptyRecyclerView = this
        }

        // プレイリスト取得
        programHistoryViewModel.fetchProgramVideoHistoryList()

        // Each emission builds a new handler object bound to this fragment and invokes it with the
        // emitted value.
        programHistoryViewModel.responseFailureCode.observe(viewLifecycleOwner) { PageSelectHandler(this)(it) }
        programHistoryViewModel.resultErrorCode.observe(viewLifecycleOwner) { HistoryResultHandler(this, programHistoryViewModel)(it) }

        // ViewModel監視
        programHistoryViewModel.loginRequiredEvent.observe(viewLifecycleOwner) { LoginRequiredHandler(this)(it) }
        programHistoryViewModel.membershipRequiredEvent.observe(viewLifecycleOwner) { EmptyMemberMessageLambda(this)(it) }
        // リスト空メッセージ
        programHistoryViewModel.emptyListEvent.observe(viewLifecycleOwner) {
            showLicenceMessage()
            // An empty list also turns off the swipe refresh indicator, which would otherwise keep
            // spinning after a refresh.
            binding.swipeRefresh.isRefreshing = false
        }
        programHistoryViewModel.historyList.observe(viewLifecycleOwner) { AdapterSetter(this)(it) } // リスト監視
        // ViewModel（プレイヤー）監視
        LiveDataHelper.observeOnce(itemVideoViewModel.videoPlayingTask, viewLifecycleOwner) { VideoPlayingObserver(this)(it) }
        // Player results are observed through LiveDataHelper.observeOnce, and the resume dialog
        // handler also receives the item ViewModel.
        LiveDataHelper.observeOnce(itemVideoViewModel.resumeResult, viewLifecycleOwner, VideoResumeDialogHandler(this, itemVideoViewModel))
        LiveDataHelper.observeOnce(itemVideoViewModel.wifiPrompt, viewLifecycleOwner, WifiMvOnlyDialogAction(this))
        LiveDataHelper.observeOnce(itemVideoViewModel.errorCode, viewLifecycleOwner, ProgramHistoryVideoErrorHandler(this))
        // Failed or broken responses show the communication error dialog for their code.
        LiveDataHelper.observeOnce(itemVideoViewModel.loadingState, viewLifecycleOwner) { event ->
            event?.value?.let { showErrorDialog(it, null) }
        }
        LiveDataHelper.observeOnce(itemVideoViewModel.completion, viewLifecycleOwner) { event ->
            event?.value?.let { showErrorDialog(it, null) }
        }

        // フレグメントのルートViewを返す
        return binding.root
    }

    /**
     * Events are delivered on the main thread, so setting the LiveData value directly here runs on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onComplete(event: ProgramVideoCompleteEvent) {
        // リスト設定
        val list = programHistoryViewModel.historyItems
        // This scans the cached history items. Each entry whose video id matches the completed one
        // pushes a filtered copy of the whole list into the LiveData, so an id that is not in the
        // history changes nothing.
        for(history in list) {
            val video = (history["videoProgram"] as VideoProgramInfo?)?:continue
            if (video.programVideoId != event.programVideoId) continue
            programHistoryViewModel.historyListLiveData.value = ProgramHistoryVideoViewModel.filterVideoPrograms(list)
        }
    }

    /**
     * Releases the adapter and the recycler view reference before calling the base implementation.
     */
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
        // Request code 601 resumes the pending video through the item ViewModel, and every other
        // code goes to the base handling.
        if (requestCode == 601) {
            itemVideoViewModel.playPendingVideo()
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
        // A swipe reruns the same fetch that onCreateView starts, and the results arrive through
        // the observers registered there.
        programHistoryViewModel.fetchProgramVideoHistoryList()
    }

    companion object {

    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only while the fragment is started, so completion events are not
        // received while it is stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
