/*
 * Shows the user's cloud rights as a downloadable list with pull to refresh, backed by
 * CloudRightsViewModel. The view model publishes events through many LiveData fields, and
 * onCreateView attaches one callback object to each of them, bound to the view lifecycle. Download
 * taps lead to a phone-state permission request, and onPermissionResult turns the answer into a
 * single download, a download of all pending items, or an error event. The download service is
 * started and bound shortly after onStart and released in onStop, where it is stopped only when it
 * reports no running download.
 */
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
import androidx.lifecycle.ViewModelProvider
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
import app.fragment.ActionClickListener
import app.fragment.IndexBaseFragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

class ComponentHostOne : IndexBaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        val TAG: String = ComponentHostOne::class.java.simpleName
    }

    var binding by autoClearedValue<FragmentRecyclerRefreshBinding>()

    val viewModel by viewModels<CloudRightsViewModel>()
    var adapter: DownloadAdapter? = null
    var deleteButton: View? = null
    /** The right (row id) a tap asked to download. */
    var selectedRightId: String? = null
    /**
     * When true, a granted phone-state permission runs every pending item instead of only
     * selectedRightId.
     */
    var downloadAll: Boolean = false
    /**
     * The same string backs both screenName and screenId.
     */
    val titleText: String =
        "\u30e9\u30a4\u30d6\u30e9\u30ea_\u30e9\u30a4\u30d6\u30e9\u30ea_d\u30df\u30e5\u30fc\u30b8\u30c3\u30af\u8cfc\u5165\u697d\u66f2"
    /**
     * A main-looper handler used only to delay and cancel pendingRunnable.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /** Starts the download service and binds to it, so the list follows its downloads. */
    private val pendingRunnable = Runnable {
        val repository = viewModel.cloudRightsDownloadUseCase.cloudRightsDownloadRepository
        repository.startService()
        repository.bindService(viewModel.downloadServiceConnection)
    }

    override val screenName: String
        get() = titleText
    val screenId: String
        get() = titleText
    override val layoutId: Int
        get() = R.layout.fragment_recycler_refresh
    override val toolbarLayoutId: Int
        get() = R.layout.toolbar_delete
    override val toolbarTitle: String by lazy { getString(R.string.listitem_menu_cloud_rights) }

    /**
     * Hilt's fragment factory wraps the superclass factory, so the viewModels() delegate above can
     * build the injected CloudRightsViewModel.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    fun refreshList() {
        binding.recyclerInclude.recyclerView.adapter?.notifyDataSetChanged()
    }

    /** After a list is shown: the spinner stops and the list can be pulled to refresh. */
    fun updateEmptyState(hasItems: Boolean) {
        setRefreshing(false)
        // The swipe layout starts out disabled in onCreateView, and this is where it is first
        // turned on.
        binding.recyclerInclude.swipeRefresh.isEnabled = true
    }

    /** Pull to refresh only while no download runs. */
    fun updateEnabled(enabled: Boolean) {
        binding.recyclerInclude.swipeRefresh.isEnabled = enabled
    }

    fun requestPhonePermission() {
        // When permissionLauncher is null the request is skipped.
        permissionLauncher?.launch(arrayOf("android.permission.READ_PHONE_STATE"))
    }

    fun showReadPermissionDialog() {
        permissionLauncher?.launch(arrayOf(viewModel.permissionUseCase.permissionChecker.readStoragePermissionString))
    }

    fun setRefreshing(refreshing: Boolean) {
        // This is posted to the UI thread so that callers off the main thread can use it; with no
        // attached activity nothing changes.
        activity?.runOnUiThread { binding.recyclerInclude.swipeRefresh.isRefreshing = refreshing }
    }

    /**
     * The storage permission is checked first, so a result that holds both keys never reaches the
     * phone-state branch. When phone state is granted, downloadAll picks the path: with
     * downloadAll false and selectedRightId "r1", only startDownload("r1") runs, and with
     * downloadAll true, fetchNotYetDownloadList runs instead. A phone-state denial posts
     * storageNotReadyLive, whose observer is PhonePermissionHandler.
     */
    override fun onPermissionResult(result: Map<String, Boolean>) {
        val model: CloudRightsViewModel = viewModel
        val flag: Boolean = downloadAll
        val url: String? = selectedRightId
        val readStoragePermission = model.permissionUseCase.permissionChecker.readStoragePermissionString
        if (result.containsKey(readStoragePermission)) {
            // A granted storage permission posts nothing here.
            if (result[readStoragePermission] == false) {
                model.permissionDeniedLive.value = Unit
            }
        } else if (result.containsKey("android.permission.READ_PHONE_STATE")) {
            if (result["android.permission.READ_PHONE_STATE"] == true) {
                if (flag) {
                    model.fetchNotYetDownloadList()
                } else {
                    model.startDownload(url)
                }
            } else {
                model.storageNotReadyLive.value = Unit
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getToolbarView()?.apply {
            // The button is kept in deleteButton, which stays null when the toolbar has no such
            // view.
            deleteButton = findViewById<View>(R.id.toolbar_delete)?.apply {
                setOnClickListener(ActionClickListener(this@ComponentHostOne, 8))
            }
        }

        // 状態3・4のダウンロードがなければ更新中表示にする
        val statusManager = viewModel.downloadStatusManager
        val statusMap = statusManager.mDownloadStatusMap
        // The values are counted under the map's lock, and null entries are skipped. For example,
        // statuses {3, 1, null} give a count of 1, so the spinner is not turned on.
        val activeCount: Int = synchronized(statusMap) {
            statusManager.mDownloadStatusMap.values.count { it != null && (it.status == 3 || it.status == 4) }
        }
        if (activeCount < 1) {
            setRefreshing(true)
        }

        val model: CloudRightsViewModel = viewModel
        // The fetch runs in the view model's scope, so it is not cancelled when this fragment's
        // view goes away.
        model.viewModelScope.launch { model.fetchCloudRightsList() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; other result codes and unknown request codes do
        // nothing.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    // Request code 10 opens the playlist detail only for a positive playlist_id; a
                    // missing extra reads as 0 and is ignored.
                    10 -> {
                        val id: Long = data?.getLongExtra("playlist_id", 0L) ?: 0L
                        if (id > 0L) {
                            showFragment(PlaylistDetailFragment.newInstance(id), PlaylistDetailFragment.TAG)
                        }
                    }

                    40 -> {
                        viewModel.fetchCloudRightsListFromDb()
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
        binding = FragmentRecyclerRefreshBinding.inflate(inflater, container, false)
        binding.recyclerInclude.swipeRefresh.apply {
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@ComponentHostOne)
            // The layout stays disabled until updateEmptyState or updateEnabled turns it on, so a
            // pull does nothing while the first load runs.
            isEnabled = false
        }
        binding.recyclerInclude.recyclerView.apply {
            this.setHasFixedSize(true)
            this.isVerticalScrollBarEnabled = true
            this.layoutManager = NoMarginLinearLayoutManager(this@ComponentHostOne.requireContext())

            this.addItemDecoration(DividerDecoration(this@ComponentHostOne.requireContext()))
            this@ComponentHostOne.recyclerView = this
        }

        // Each observer is tied to viewLifecycleOwner, so its callbacks stop when the view is
        // destroyed and are added afresh for each new view.
        viewModel.apply {
            permissionDeniedLive.observe(viewLifecycleOwner, Observer(StoragePermissionHandler(this@ComponentHostOne)))
            storageNotReadyLive.observe(viewLifecycleOwner, Observer(PhonePermissionHandler(this@ComponentHostOne)))
            refreshEvent.observe(viewLifecycleOwner, Observer(ListRefreshAction(this@ComponentHostOne)))
            unknownErrorCodeLive.observe(viewLifecycleOwner, Observer(RefreshResultHandler(this@ComponentHostOne)))
            responseErrorCodeLive.observe(viewLifecycleOwner, Observer(RefreshResultCallback(this@ComponentHostOne)))
            storageNotReadyUnitLive.observe(viewLifecycleOwner, Observer(DownloadErrorHandler(this@ComponentHostOne)))
            rightsListLive.observe(viewLifecycleOwner, Observer(CloudRightsListHandler(this@ComponentHostOne)))
            reloadEventLive.observe(viewLifecycleOwner, Observer(RefreshStopHandler(this@ComponentHostOne)))
            downloadButtonEnabledLive.observe(viewLifecycleOwner, Observer(BooleanFragmentAction(this@ComponentHostOne)))
            cancelButtonEnabledLive.observe(viewLifecycleOwner, Observer(UiThreadRunner(this@ComponentHostOne)))
            statusFlagLive.observe(viewLifecycleOwner, Observer(PermissionResultHandler(this@ComponentHostOne)))
            rightsRefreshedLive.observe(viewLifecycleOwner, Observer(ListRefreshHandler(this@ComponentHostOne)))
            downloadNotReadyLive.observe(viewLifecycleOwner, Observer(EnabledStateLambda(this@ComponentHostOne)))
            downloadStartedLive.observe(viewLifecycleOwner, Observer(ListResetHandler(this@ComponentHostOne)))
            downloadProgressLive.observe(viewLifecycleOwner, Observer(ProgressObserver(this@ComponentHostOne)))
            downloadFailureLive.observe(viewLifecycleOwner, Observer(DialogResultHandler(this@ComponentHostOne)))
        }

        return binding.root.apply {
            setupRootView(this)
        }
    }

    override fun onDestroyView() {
        // The adapter is dropped along with the view, so it is not held across a view rebuild.
        adapter = null
        super.onDestroyView()
    }

    /**
     * A pull to refresh reloads from the API, while request code 40 in onActivityResult reloads
     * from the database.
     */
    override fun onRefresh() {
        viewModel.fetchCloudRightsListFromApi()
    }

    override fun onStart() {
        super.onStart()
        // Starting and binding the service waits 200 ms on the main looper, and onStop removes the
        // runnable if it has not yet run.
        handler.postDelayed(pendingRunnable, 200L)
    }

    override fun onStop() {
        super.onStop()
        // A stop that comes within 200 ms of start therefore cancels the pending start, so the
        // service is not started afterward.
        handler.removeCallbacks(pendingRunnable)
        viewModel.apply {
            val repository = cloudRightsDownloadUseCase.cloudRightsDownloadRepository
            // While bound, the service is stopped only if it reports no running download, and the
            // callback is then unregistered. A RemoteException from either call is ignored, and
            // downloadService is cleared either way.
            downloadService?.also {
                try {
                    if (!it.isDownloading()) {
                        repository.stopService()
                    }
                    it.unregisterCallback(mDownloadServiceCallback)
                } catch (e: RemoteException) {
                }
                downloadService = null
            }
            // Unbinding runs even when downloadService is already null.
            repository.unbindService(downloadServiceConnection)
        }
    }
}
