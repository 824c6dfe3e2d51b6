/*
 * Shows the user's favorite video programs in a pull-to-refresh list and routes view-model
 * LiveData to small handler objects, each built with this fragment. onCreateView inflates the
 * binding, sets up the swipe layout and the RecyclerView, then subscribes every observer to the
 * view lifecycle. The favoriteVideo stream is handed to FavoriteVideoListUpdater. Tapping an item
 * opens its program page, and an item action asks the item view model to play that program.
 * onRefresh sets isRefreshing and ignores further swipes until something clears the flag.
 */
package app.ui.callbacks

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.CheckableListAdapter
import app.coroutines.LiveDataHelper
import app.fragment.CustomDialogFragment
import app.ui.VideoProgramPageFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.FavoriteVideoViewModel
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import databinding.FragmentRecyclerRefreshNoneToolbarBinding
import recycler.DividerDecoration

class FavoriteVideoFragment : FavoriteVideoFragmentBase(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both view models are scoped to the parent fragment, so their state outlives this fragment's
     * view and is shared with other children of the same parent.
     */
    val favoriteViewModel: FavoriteVideoViewModel by viewModels({ requireParentFragment() })
    private val itemViewModel: ItemVideoViewModel by viewModels({ requireParentFragment() })

    companion object

    fun showLicenceMessage() {
        val context = context ?: return
        // A true licence flag picks R.string.empty_common and a false one picks
        // R.string.not_licence_video; the text is resolved before it is posted to the UI thread.
        val msgId = if (favoriteViewModel.preferenceUseCase.preferenceRepository.videoLicenceFlag) {
            R.string.empty_common
        } else {
            R.string.not_licence_video
        }
        val msg = context.getString(msgId)
        // If the fragment is detached, the method returns without a toast; otherwise the toast
        // goes through runOnUiThread, so callers need not be on the main thread.
        val activity = activity ?: return
        val uiContext = this.context ?: return
        activity.runOnUiThread { Toast.makeText(uiContext, msg, Toast.LENGTH_LONG).show() }
    }

    var binding: FragmentRecyclerRefreshNoneToolbarBinding by autoClearedValue()

    /**
     * This is lazy so getString first runs when the referer is needed, after the fragment is
     * attached.
     */
    private val refererName: String by lazy {
        getString(R.string.referer_play_favorites_video)
    }

    var adapter: CheckableListAdapter? = null
    val itemListener = object : CheckableListAdapter.CheckableListener {
        override fun onItemClick(item: AdapterItem?) {
            // Items whose "videoProgram" entry is absent or null are ignored; an entry of another
            // type would make the cast throw.
            val videoProgram = item?.get("videoProgram") as VideoProgramInfo? ?: return
            addFragmentToActivity(VideoProgramPageFragment.newInstance(videoProgram, refererName), VideoProgramPageFragment.TAG)
        }

        override fun onCheckedChange(check: Boolean) {
        }

        override fun onFavoriteClick(position: Int, item: AdapterItem?) {
        }

        override fun onItemAction(item: AdapterItem?) {
            if (item == null) return
            if (item.containsKey("videoProgram")) {
                val videoProgram = item["videoProgram"] as VideoProgramInfo? ?: return
                // Playback goes through the Wi-Fi-only check, with this fragment's referer and the
                // program's video id.
                itemViewModel.playWithWifiOnly(0, refererName, videoProgram.programVideoId)
            }
        }
    }
    override val layoutId = R.layout.fragment_recycler_refresh_none_toolbar
    override val screenName = "ライブラリ_お気に入り_MVプレイリスト"

    var handler: android.os.Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The handler is bound to the main looper and is created once per fragment instance, not
        // per view.
        handler = android.os.Handler(android.os.Looper.getMainLooper())
    }

    var isRefreshing: Boolean = false
    fun setupRecyclerView() {
        val context = context ?: return
        binding.recyclerView.apply {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
            layoutManager = NoMarginLinearLayoutManager(context)
            overScrollMode = View.OVER_SCROLL_NEVER
            // setupRecyclerView runs on every onCreateView, so the existing decorations are
            // checked first; otherwise dividers would stack on a reused RecyclerView.
            if ((0 until itemDecorationCount).none { getItemDecorationAt(it) is DividerDecoration }) {
                addItemDecoration(DividerDecoration(context))
            }
        }
        emptyRecyclerView = binding.recyclerView

        // Any adapter from an earlier view is dropped, so the list starts with no adapter.
        adapter = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerRefreshNoneToolbarBinding.inflate(inflater, container)

        binding.swipeRefresh.setColorSchemeResources(R.color.alvono_red)
        binding.swipeRefresh.setOnRefreshListener(this)

        setupRecyclerView()
        favoriteViewModel.apply {
            // Each observer builds a fresh handler with this fragment and invokes it with the
            // emitted value; all of them stop with the view lifecycle.
            pageIndex.observe(viewLifecycleOwner) { FavoriteVideoErrorCodeHandler(this@FavoriteVideoFragment)(it) }
            errorCode.observe(viewLifecycleOwner) { ErrorObserver(this@FavoriteVideoFragment)(it) }
            refreshEvent.observe(viewLifecycleOwner) { ClearFlagAction(this@FavoriteVideoFragment)(it) }
            // お気に入りMV一覧
            favoriteVideo.observe(viewLifecycleOwner) { FavoriteVideoListUpdater(this@FavoriteVideoFragment)(it) }
            retryEvent.observe(viewLifecycleOwner) { RefreshHandler(this@FavoriteVideoFragment)(it) }
            loginEvent.observe(viewLifecycleOwner) { ResetFlagCallback(this@FavoriteVideoFragment)(it) }
        }
        itemViewModel.run {
            LiveDataHelper.observeOnce(videoPlayingTask, viewLifecycleOwner, VideoPlayingHandler(this@FavoriteVideoFragment))
            LiveDataHelper.observeOnce(resumeResult, viewLifecycleOwner, VideoResumeDialogHandler(this@FavoriteVideoFragment, this))
            LiveDataHelper.observeOnce(wifiPrompt, viewLifecycleOwner, WifiMvOnlyDialogCallback(this@FavoriteVideoFragment))
            LiveDataHelper.observeOnce(errorCode, viewLifecycleOwner, PlayerEventHandler(this@FavoriteVideoFragment))
            // Failed or broken responses show the communication error dialog for their code.
            LiveDataHelper.observeOnce(loadingState, viewLifecycleOwner) { event ->
                event?.value?.let { showErrorDialog(it, null) }
            }
            // Completion events follow the same path as loadingState: a non-null value becomes an
            // error dialog with no extra arguments.
            LiveDataHelper.observeOnce(completion, viewLifecycleOwner) { event ->
                event?.value?.let { showErrorDialog(it, null) }
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is released before the base class tears the view down, so no view-bound
        // adapter outlives the view.
        adapter = null
        super.onDestroyView()
    }

    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, args: Bundle?, requestCode: Int) {
        when (requestCode) {
            // Request code 601 resumes the pending video through the item view model; every other
            // code falls through to the base handling.
            601 -> itemViewModel.run {
                playPendingVideo()
            }
            else -> {
                super.onDialogPositiveButtonClicked(dialog, args, requestCode)
            }
        }
    }

    override fun onRefresh() {
        // While a refresh is in flight, a repeated swipe returns here instead of starting a second
        // request.
        if (isRefreshing) {
            return
        }
        isRefreshing = true
        favoriteViewModel.refreshVideoProgram()
    }

}
