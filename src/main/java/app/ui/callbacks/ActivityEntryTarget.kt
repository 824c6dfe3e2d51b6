/*
 * Shows a list of cloud rights that the user checks and then deletes: the toolbar's cancel pops
 * the back stack and its complete button starts deletion. On creation it runs CloudRightsListJob
 * in the view model's scope and rebuilds a CloudRightsDeleteAdapter whenever itemsLive emits.
 * Deleting collects the track IDs of checked items. If any of them is local and read storage
 * permission is missing, it requests the permission instead, and a grant sets a flag that onResume
 * uses to run deletion again. Results for requestCodeStorage either delete the view model's
 * pendingTargets or show a denial dialog. Finishing, or confirming dialog 210 or 211, sends
 * RESULT_OK to the target fragment and pops this screen.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.adapter.CloudRightsDeleteAdapter
import app.fragment.BaseFragment
import app.fragment.CustomDialogFragment
import app.util.DialogFactory
import app.util.DialogListener
import app.viewmodel.CloudRightsListJob
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.CloudRightsDeleteViewModel
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import databinding.FragmentRecyclerBinding
import kotlinx.coroutines.launch
import recycler.DividerDecoration

/**
 * 権利削除画面を表すフラグメント。
 */
class ActivityEntryTarget : BaseFragment() {
    companion object {
        val TAG = ActivityEntryTarget::class.java.getSimpleName()
    }

    /**
     * Created through viewModels(), which takes its factory from the
     * defaultViewModelProviderFactory override below, so the Hilt fragment factory builds it.
     */
    private val viewModel: CloudRightsDeleteViewModel by viewModels()
    /**
     * バインド
     */
    private var binding: FragmentRecyclerBinding by autoClearedValue()
    /**
     * 内容表示用のアダプタ。
     */
    private var adapter: CloudRightsDeleteAdapter? = null
    /**
     * Resolved on first use, which is the toolbarTitle getter, so the fragment must already be
     * attached to a context by then.
     */
    private val deleteButtonText: String by lazy {
        getString(R.string.button_delete)
    }
    /**
     * Set only by onPermissionResult on a grant and read by onResume, which resets it before
     * retrying deletion so that one grant gives one retry.
     */
    private var permissionGranted = false
    /**
     * Request code matched in onActivityResult; results with any other code get only the super
     * call there.
     */
    val requestCodeStorage: Int = 2

    /**
     * Wraps the inherited factory in Hilt's fragment factory so that view models with injected
     * dependencies can be built.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override val layoutId: Int
        /**
         * 画面のレイアウトID。
         *
         * @return レイアウトID。
         */
        get() {
            return R.layout.fragment_recycler
        }
    override val toolbarTitle: String
        get() {
            return deleteButtonText
        }
    override val toolbarLayoutId: Int
        get() {
            return R.layout.toolbar_edit
        }

    /**
     * ビュー生成後の処理を行う。
     *
     * @param savedInstanceState 以前に保存されたインスタンス状態。
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (getToolbarView()?.findViewById<View>(R.id.toolbar_cancel) as TextView)
            .setOnClickListener { parentFragmentManager.popBackStack() }
        // 完了ボタンにリスナ登録
        (getToolbarView()?.findViewById<View>(R.id.toolbar_complete) as TextView)
            .setOnClickListener { deleteSelectedRights() }
        // The job runs in viewModelScope, so it follows the view model's lifetime rather than the
        // view's and is cancelled only when the view model is cleared.
        val model = viewModel
        model.viewModelScope.launch { CloudRightsListJob(model).execute() }
    }

    /**
     * ビューを生成する。
     *
     * @param inflater           レイアウト生成に利用するインフレータ。
     * @param container          親スタックとなるコンテナ。
     * @param savedInstanceState 以前に保存されたインスタンス状態。
     * @return 生成されたビュー。
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRecyclerBinding.inflate(inflater, container, false)
        val view: EmptyRecyclerView = binding.toolbarBinding.recyclerView
        view.setHasFixedSize(true)
        view.setVerticalScrollBarEnabled(true)
        view.setLayoutManager(NoMarginLinearLayoutManager(requireContext()))
        view.setOverScrollMode(View.OVER_SCROLL_NEVER)
        view.addItemDecoration(DividerDecoration(requireContext()))
        emptyRecyclerView = view
        // Each time the view is created, the target fragment gets a result with code 0 and an
        // empty intent, before any deletion has happened.
        if (targetFragment != null) {
            targetFragment!!.onActivityResult(targetRequestCode, 0, Intent())
        }
        setupRootView(binding.root)
        // The lambda ignores its argument: each emission builds a new adapter from the current
        // itemsLive value, or an empty list when it is null, sharing viewModel.statusStore.
        val itemObserver = Observer<List<*>?> {
            adapter = CloudRightsDeleteAdapter(
                requireContext(),
                viewModel.itemsLive.value ?: emptyList(), viewModel.statusStore
            )
            binding.toolbarBinding.recyclerView.setAdapter(adapter)
        }
        viewModel.itemsLive.observe(viewLifecycleOwner, itemObserver)
        viewModel.completionFlagLive.observe(
            viewLifecycleOwner,
            DeleteFailedHandler(this)
        )
        viewModel.selectedUrisLive.observe(viewLifecycleOwner, MediaDeleteRequestHandler(this))
        // Done: the purchased-tracks list is told to reload, unless a failure dialog (210) does it.
        viewModel.finishedEventLive.observe(viewLifecycleOwner) {
            // A null flag counts as not true, so a finish that arrives before any flag is set
            // still reports RESULT_OK and pops.
            if (viewModel.completionFlagLive.value != true) {
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
                parentFragmentManager.popBackStack()
            }
        }
        return binding.getRoot()
    }

    /**
     * フラグメントを破棄する。
     */
    override fun onDestroyView() {
        // 破棄する。
        adapter = null
        super.onDestroyView()
    }

    /**
     * ダイアログの肯定ボタンが選択されたときの処理を行う。
     *
     * @param dialog     対象のダイアログ。
     * @param parameter  ダイアログに渡されたパラメータ。指定しなかった場合は null になる。
     * @param resourceId ダイアログを表しているリソースID。
     */
    override fun onDialogPositiveButtonClicked(
        dialog: CustomDialogFragment?,
        parameter: Bundle?,
        resourceId: Int
    ) {
        // リソースID呼び出し元の画面を更新する
        when (resourceId) {
            // 211 is the ID given to the permission-denied dialog in onActivityResult; for both
            // IDs the target fragment gets RESULT_OK and this screen is popped, while other IDs go
            // to BaseFragment.
            210, 211 -> {
                // 利用された場合は画面を更新する。
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
                parentFragmentManager.popBackStack()
            }

            else -> {
                super.onDialogPositiveButtonClicked(dialog, parameter, resourceId)
            }
        }
    }

    /**
     * アクティビティ呼び出しの結果を検知する
     * 　コンテンツ選択の場合、選択の後、削除処理を呼び出す
     * @param requestCode Int 要求コード
     * @param resultCode Int 結果コード
     * @param data Intent? インテント
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            requestCodeStorage -> {
                // コンテンツの選択による削除後、選択された場合は削除を実施
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first element of each pending pair is used, as a track ID. The list
                    // is cleared before deleteRights so that a later result with the same code
                    // cannot delete the same IDs again.
                    if (viewModel.pendingTargets.isNotEmpty()) {
                        val list: MutableList<Long?> = mutableListOf()
                        val pendingTargetList: MutableList<Pair<*, *>> =
                            viewModel.pendingTargets as ArrayList<Pair<*, *>>
                        for (p in pendingTargetList) {
                            list.add(p.first as Long?)
                        }
                        viewModel.pendingTargets.clear()
                        viewModel.deleteRights(list)
                    }
                } else {
                    // Any result other than RESULT_OK, including a cancel, drops the pending
                    // targets. The dialog is shown only while a context exists, under ID 211, so
                    // its button is handled by the 211 branch of onDialogPositiveButtonClicked.
                    viewModel.pendingTargets.clear()
                    context?.let {
                        // ファイルの削除権限の取得が許可されませんでした。
                        showDialog(
                            DialogFactory.createMessageDialogFromStrings(
                                // タイトル：
                                it.getString(R.string.dialog_title_confirm),
                                it.getString(R.string.dialog_message_delete_file_permission_denied),
                                arrayOf(it.getString(R.string.button_close)),
                                null
                            ),
                            211,
                            this@ActivityEntryTarget
                        )
                    }
                }
            }
        }
    }

    /**
     * リソースが再開された場合も呼び出される。
     */
    override fun onResume() {
        super.onResume()
        if (permissionGranted) {
            permissionGranted = false
            deleteSelectedRights()
        }
    }

    /**
     * 権利削除処理を行う。
     */
    private fun deleteSelectedRights() {
        // タッチ、キー操作を無効にする
        showProgress()
        // Every early exit below calls hideProgress; the path that reaches deleteRights leaves the
        // progress shown here.
        val items: List<AdapterItem>? = viewModel.itemsLive.value

        // Null or empty items end the call without any request to the view model.
        if (items == null || items.isEmpty()) {
            // 選択なしは、特に処理しない
            hideProgress()
            return
        }
        /*
        権利に紐づくトラックIDの集合。
         */
        val trackIds: MutableList<Long?> = ArrayList()

        // For a checked cloud item with track 5, a checked local item with track 7 and an
        // unchecked item, trackIds becomes [5, 7] and hasLocal becomes true.
        var hasLocal: Boolean = false

        // 権利の選択状態を見て、選択されていればトラックIDを集合に追加する
        for (item in items) {
            // An item without the checked key counts as unchecked.
            val checked = if (item.get("checked") != null) {
                item.get("checked") as kotlin.Boolean
            } else {
                false
            }
            if (checked) {
                // A checked item without a cloud_right contributes nothing.
                if (item.get("cloud_right") != null) {
                    val cloudRight = item.get("cloud_right") as CloudRight?
                    // 選択されているので追加する
                    trackIds.add(cloudRight?.trackId)
                    if (cloudRight != null && cloudRight.isLocal) {
                        hasLocal = true
                    }
                }
            }
        }
        var permissionOk: Boolean = true
        // Without a context the permission check is skipped and deletion goes ahead. With a local
        // item and no read storage permission, deletion waits for the permission flow and only the
        // progress is hidden.
        if (context != null) {
            if (hasLocal && !viewModel.permissionUseCase.permissionChecker.hasReadStoragePermission()) {
                //権限がない場合権限をリクエストする
                permissionOk = false
                requestStoragePermission()
            }
        }
        if (permissionOk) {
            viewModel.deleteRights(trackIds)
        } else {
            hideProgress()
        }
    }

    private fun requestStoragePermission() {
        // With a null permissionLauncher nothing is requested, so deletion does not resume.
        permissionLauncher?.launch(arrayOf(viewModel.permissionUseCase.permissionChecker.getReadStoragePermissionString()))
    }

    override fun onPermissionResult(result: Map<String, Boolean>) {
        val permission: String = viewModel.permissionUseCase.permissionChecker.getReadStoragePermissionString()
        // A result without the read storage key is ignored. A grant only sets the flag, because
        // deletion resumes from onResume. A denial or a null value shows the permission dialog:
        // check-again requests the permission again and close does nothing.
        if (result.containsKey(permission)) {
            val granted = result[permission]
            if (granted == true) {
                // onResume で削除処理を再開する
                permissionGranted = true
            } else {
                DialogListener.showPermissionDialog(
                    requireContext(),
                    getString(R.string.permission_name_strage),  // ストレージ
                    getString(R.string.permission_name_storage_description),
                    false,
                    object : DialogListener.DialogCallback {
                        override fun onCheckAgain() {
                            requestStoragePermission()
                        }

                        override fun onClose() {
                        }
                    })
            }
        }
    }

}
