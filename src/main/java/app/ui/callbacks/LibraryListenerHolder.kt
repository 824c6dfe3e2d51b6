/*
 * Hosts the library tab. It builds a RecyclerView of library entries from two resource arrays,
 * sends clicks on those entries to LibraryListenerFactory, and opens library search when the
 * search text is tapped. When the tab refreshes, it asks for the read-storage permission. A
 * granted result syncs the library through the base activity, and a denied one opens a permission
 * dialog. Choosing to check again re-runs the request, while closing the dialog sets
 * permissionDialogClosed, which stops requestStoragePermission from launching again for this
 * fragment instance.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import app.adapter.LibraryAdapter
import app.util.DialogListener
import app.navigation.getBaseActivity
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.Library
import databinding.FragmentLibraryBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.LibraryViewModel
import recycler.DividerDecoration

@StabilityInferred(parameters = 0)
class LibraryFragment : HiltFragmentTwo(), View.OnClickListener {
    companion object

    private val viewModel: LibraryViewModel by viewModels()
    var binding: FragmentLibraryBinding by autoClearedValue(this)

    override val layoutId: Int
        get() = R.layout.fragment_library

    override val screenName: String
        get() = "ライブラリ_ライブラリ"

    override fun onPermissionResult(result: Map<String, Boolean>) {
        val storagePermission = viewModel.permissionUseCase.repository.getReadStoragePermissionString()
        // Results that do not include the read-storage permission string are ignored entirely, so
        // neither the sync nor the dialog happens.
        if (result.containsKey(storagePermission)) {
            if (result[storagePermission] == true) {
                // パーミッションが許可された時の処理
                getBaseActivity(this)?.syncLibrary()
            } else {
                DialogListener.showPermissionDialog(requireContext(), getString(R.string.permission_name_strage), getString(R.string.permission_name_storage_description), false, object : DialogListener.DialogCallback {
                    override fun onCheckAgain() {
                        requestStoragePermission()
                    }

                    override fun onClose() {
                        // Nothing in this class sets it back to false, so later refreshes of this
                        // instance stop asking for the permission.
                        permissionDialogClosed = true
                    }
                })
            }
        }
    }

    /**
     * Starts false for every new fragment instance, so a recreated fragment can ask for the
     * permission again.
     */
    private var permissionDialogClosed = false

    fun requestStoragePermission() {
        // パーミッションが許可されていない場合のみリクエストを実行
        if (!permissionDialogClosed && !viewModel.permissionUseCase.repository.hasReadStoragePermission()) {
            // The launcher is called with a safe call, so nothing is launched while
            // permissionLauncher is null.
            permissionLauncher?.launch(arrayOf(viewModel.permissionUseCase.repository.getReadStoragePermissionString()))
        }
    }

    /**
     * Called when the pager settles on this tab: the local library needs the storage permission
     * before it can be read.
     */
    fun refreshContent() {
        requestStoragePermission()
    }

    /**
     * 項目選択リスナー。
     */
    interface ItemActionListener {
        /**
         * 項目クリック時に呼び出される。
         * @param library ライブラリデータ
         * @param position クリック項目
         */
        fun onItemClick(library: Library, position: Int)
    }

    /**
     * クリックを検出する。
     * @param v ビュー
     */
    override fun onClick(v: View) {
        // Only the search text registers this listener; clicks from any other view id fall through
        // and do nothing.
        when (v.id) {
            R.id.text_search -> {
                addFragmentToActivity(LibrarySearchFragment(), LibrarySearchFragment.TAG)
            }
        }
    }

    /**
     * 基底クラスのonCreateView()を呼び出して、レイアウトの処理を行う。
     * 生成されたLayoutの処理を行う。
     * @param inflater LayoutInflater
     * @param container ViewGroup インフレートするView の親となるView
     * @param savedInstanceState Bundle
     * @return View インフレートされたView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentLibraryBinding.inflate(inflater, container, false)
        binding.textSearch.setOnClickListener(this)
        val recyclerView = binding.includedToolbar.recyclerView
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true)
        recyclerView.isVerticalScrollBarEnabled = true
        recyclerView.layoutManager = NoMarginLinearLayoutManager(requireContext())
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.addItemDecoration(DividerDecoration(requireContext()))

        // The RecyclerView is kept in emptyRecyclerView, and the adapter below is attached through
        // that field rather than the local variable.
        emptyRecyclerView = recyclerView
        context?.also {
            // ライブラリ一覧取得
            val items = viewModel.resourcesUseCase.getLibraryList(R.array.library_texts, R.array.library_icons)
            // アダプター作成
            val callback = LibraryListenerFactory(this)
            val libraryItemAdapter = LibraryAdapter(it, items, callback)
            emptyRecyclerView?.adapter = libraryItemAdapter
        }
        return binding.root
    }

    /** Viewが削除される */
    override fun onDestroyView() {
        // Only delegates to the base class; no extra teardown is done here.
        super.onDestroyView()
    }
}
