package app.ui.callbacks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import databinding.FragmentRecyclerRefreshBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel
import app.adapter.DownloadAdapter
import recycler.DividerDecoration
import kotlinx.coroutines.launch
import app.fragment.ViewClickListener

/**
 * The swipe gesture is disabled in onCreateView, so onRefresh only runs once something enables the
 * refresh layout again.
 */
class ComponentHostOne : ContextFragmentBravo(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        private val TAG: String = ComponentHostOne::class.java.simpleName
    }

    var binding by autoClearedValue<FragmentRecyclerRefreshBinding>()

    val viewModel by viewModels<CloudRightsViewModel>()
    var adapter: DownloadAdapter? = null
    var deleteButton: View? = null
    var pendingUrl: String? = null
    /**
     * When true, a granted phone-state permission runs every pending item instead of only
     * pendingUrl.
     */
    var pendingFlag: Boolean = false
    val titleText: String =
        "\u30e9\u30a4\u30d6\u30e9\u30ea_\u30e9\u30a4\u30d6\u30e9\u30ea_d\u30df\u30e5\u30fc\u30b8\u30c3\u30af\u8cfc\u5165\u697d\u66f2"
    /**
     * Bound to the main looper, so pendingRunnable always runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val pendingRunnable = androidx.appcompat.app.b(
        this, 17
    )

    override val title: String
        get() = titleText
    override val layoutId: Int
        get() = R.layout.fragment_recycler_refresh
    override val menuId: Int
        get() = R.layout.toolbar_delete
    override val menuLabel: String by lazy { getString(R.string.listitem_menu_cloud_rights) }

    fun refreshList() {
        binding.list.list.adapter?.notifyDataSetChanged()
    }

    /**
     * Posts to the UI thread so callers on any thread may use it; does nothing once the fragment
     * has no activity.
     */
    fun setRefreshing(refreshing: Boolean) {
        activity?.runOnUiThread { binding.list.refresh.isRefreshing = refreshing }
    }

    override fun onPermissionResult(result: Map<String, Boolean>) {
        val model: CloudRightsViewModel = viewModel
        val flag: Boolean = pendingFlag
        val url: String? = pendingUrl
        val readStoragePermission = model.permissionRepository.permissionManager.readStoragePermissionString
        // The storage key is checked first: a result holding both the storage and the phone-state
        // keys only takes the storage branch.
        if (result.containsKey(readStoragePermission)) {
            // A missing or granted storage entry raises no event; only an explicit false does.
            if (result[readStoragePermission] == false) {
                model.storagePermissionDeniedEvent.value = Unit
            }
        } else if (result.containsKey("android.permission.READ_PHONE_STATE")) {
            if (result["android.permission.READ_PHONE_STATE"] == true) {
                // Granted: a true flag runs all pending items, otherwise only the one for url,
                // which may be null.
                if (flag) {
                    model.executePendingAll()
                } else {
                    model.executePending(url)
                }
            } else {
                model.phonePermissionDeniedEvent.value = Unit
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setCustomToolbarEnabled(true)

        toolbarView?.apply {
            deleteButton = findViewById<View>(R.id.toolbar_delete)?.apply {
                setOnClickListener(ViewClickListener(this@ComponentHostOne, 8))
            }
        }

        // 状態3・4のダウンロードがなければ更新中表示にする
        val statusManager = viewModel.getDownloadStatusManager()
        val statusMap = statusManager.mDownloadStatusMap
        // Counted while holding the map's lock, so writers synchronizing on the same map cannot
        // change it mid-count; null entries are skipped.
        val activeCount: Int = synchronized(statusMap) {
            statusManager.mDownloadStatusMap.values.count { it != null && (it.state == 3 || it.state == 4) }
        }
        if (activeCount < 1) {
            setRefreshing(true)
        }

        val model: CloudRightsViewModel = viewModel
        // The fetch starts whether or not the spinner was shown.
        model.viewModelScope.launch { model.fetchCloudRightsList() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    10 -> {
                        // A null intent or a missing extra yields 0, which means no playlist; only
                        // ids above 0 open the detail screen.
                        val id: Long = data?.getLongExtra("playlist_id", 0L) ?: 0L
                        if (id > 0L) {
                            dhitsApplication?.tracker?.setScreenName(
                                titleText
                            )
                            showFragment(PlaylistDetailFragment.newInstance(id), PlaylistDetailFragment.TAG)
                        }
                    }

                    40 -> {
                        viewModel.reload()
                    }
                }
            }

            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentRecyclerRefreshBinding.inflate(inflater, container, false)
        binding.list.refresh.apply {
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@ComponentHostOne)
            isEnabled = false
        }
        binding.list.list.apply {
            this.setHasFixedSize(true)
            this.isVerticalScrollBarEnabled = true
            this.layoutManager = NoMarginLinearLayoutManager(this@ComponentHostOne.requireContext())

            // DividerDecorationのクラス初期化
            DividerDecoration.ATTRS

            this.addItemDecoration(DividerDecoration(this@ComponentHostOne.requireContext()))
            this@ComponentHostOne.recyclerView = this
        }

        // Observers are tied to viewLifecycleOwner, so they detach when the view is destroyed and
        // are added again for each new view.
        viewModel.apply {
            storagePermissionDenied.observe(viewLifecycleOwner, Observer(StoragePermissionHandler(this@ComponentHostOne)))
            phonePermissionDenied.observe(viewLifecycleOwner, Observer(PhonePermissionHandler(this@ComponentHostOne)))
            listRefreshEvent.observe(viewLifecycleOwner, Observer(ListRefreshAction(this@ComponentHostOne)))
            refreshResult.observe(viewLifecycleOwner, Observer(RefreshResultHandler(this@ComponentHostOne)))
            refreshResultNotice.observe(viewLifecycleOwner, Observer(RefreshResultCallback(this@ComponentHostOne)))
            downloadError.observe(viewLifecycleOwner, Observer(DownloadErrorHandler(this@ComponentHostOne)))
            cloudRightsList.observe(viewLifecycleOwner, Observer(CloudRightsListHandler(this@ComponentHostOne)))
            refreshStopEvent.observe(viewLifecycleOwner, Observer(RefreshStopHandler(this@ComponentHostOne)))
            flagEvent.observe(viewLifecycleOwner, Observer(BooleanFragmentAction(this@ComponentHostOne)))
            uiThreadEvent.observe(viewLifecycleOwner, Observer(UiThreadRunner(this@ComponentHostOne)))
            permissionResultEvent.observe(viewLifecycleOwner, Observer(PermissionResultHandler(this@ComponentHostOne)))
            listUpdateEvent.observe(viewLifecycleOwner, Observer(ListRefreshHandler(this@ComponentHostOne)))
            enabledState.observe(viewLifecycleOwner, Observer(EnabledStateLambda(this@ComponentHostOne)))
            listResetEvent.observe(viewLifecycleOwner, Observer(ListResetHandler(this@ComponentHostOne)))
            progressEvent.observe(viewLifecycleOwner, Observer(ProgressObserver(this@ComponentHostOne)))
            dialogResultEvent.observe(viewLifecycleOwner, Observer(DialogResultHandler(this@ComponentHostOne)))
        }

        return binding.root.apply {
            initToolbar(this)
        }
    }

    override fun onDestroyView() {
        // Dropped before super so the adapter is not kept past the view.
        adapter = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    override fun onStart() {
        super.onStart()
        // Runs 200 ms after each start; the removeCallbacks in onStop keeps it from firing while
        // stopped.
        handler.postDelayed(pendingRunnable, 200L)
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(pendingRunnable)
        viewModel.apply {
            val useCase = downloadUseCase
            // The service is only stopped when it is idle, so a running download keeps going after
            // this screen stops; the callback is unregistered either way.
            downloadService?.also {
                try {
                    if (!it.isDownloading()) {
                        useCase.serviceController.stopService()
                    }
                    it.unregisterCallback(serviceCallback)
                } catch (e: RemoteException) {
                }
                // Cleared even when a remote call threw, so no old binder reference is kept.
                downloadService = null
            }
            // Unbind runs even when no service reference was held.
            useCase.serviceController.unbindService(serviceConnection)
        }
    }
}
