/*
 * Lists cached items with checkboxes and deletes the selected ones after a confirmation dialog.
 * onCreateView builds the RecyclerView and observes two view model streams. A cacheItems update
 * rebuilds the adapter, and a cacheDeleteResult emission hides progress and reloads.
 * checkLoginState shows a login or membership message or requests the list, and showEmptyMessage
 * puts a single message row in place when nothing is loaded. The toolbar complete button follows
 * the adapter's checked state and opens the dialog whose positive callback starts the deletion.
 */
package app.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.adapter.CloudItemAdapter
import app.fragment.CustomDialogFragment
import app.settings.AppSettings
import app.util.DialogFactory
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudResource
import databinding.FragmentRecyclerBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.DeleteMyHitsCacheViewModel
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import recycler.DividerDecoration

@AndroidEntryPoint
class InformationListFragment : DeleteMyHitsCacheFragmentBase() {
    /**
     * Returned through the bundle override and created once per fragment instance; nothing here
     * puts values in it.
     */
    private val extras = Bundle()
    override val screenName: String
        get() = "メニュー_通知・キャッシュ・その他一覧_myヒッツキャッシュ削除一覧画面"

    private val viewModel: DeleteMyHitsCacheViewModel by viewModels()
    var binding by autoClearedValue<FragmentRecyclerBinding>()
    /**
     * Holds the adapter attached most recently by a cacheItems update or by showEmptyMessage, and
     * onDestroyView nulls it. showConfirmDialog reads whichever adapter this is.
     */
    var adapter: CloudItemAdapter? = null
    /**
     * Tracks the divider currently attached so it can be removed before a new one is added or
     * before a message-only list is shown; without this, dividers would stack.
     */
    private var itemDecoration: DividerDecoration? = null
    override val layoutId = R.layout.fragment_recycler
    override val toolbarLayoutId = R.layout.toolbar_edit
    override val bundle: Bundle
        get() = extras
    override val toolbarTitle: String
        get() = getString(R.string.label_delete)

    /**
     * Wraps the default factory with Hilt's fragment factory so the viewModels delegate can create
     * the injected view model.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * The adapter calls this when its checked state changes, and the toolbar complete button's
     * enabled state follows isChecked.
     */
    val itemListener = object : CloudItemAdapter.CheckedListener {
        override fun onCheckedChanged(isChecked: Boolean) {
            toolbar?.findViewById<View>(R.id.toolbar_complete)?.isEnabled = isChecked
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (toolbar?.findViewById<View>(R.id.toolbar_cancel) as? TextView)?.apply {
            // Cancel leaves the screen by popping the back stack without deleting anything.
            setOnClickListener { parentFragmentManager.popBackStack() }
        }
        (toolbar?.findViewById<View>(R.id.toolbar_complete) as? TextView)?.apply {
            isEnabled = false
            setOnClickListener { showConfirmDialog() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        FragmentRecyclerBinding.inflate(inflater, container, false)
            .apply {
                binding = this
                val contentView = toolbarBinding
                recyclerView = contentView.recyclerView
                contentView.recyclerView.apply {
                    setHasFixedSize(true)
                    isVerticalScrollBarEnabled = true
                    // recyclerViewの部分はMarginを無しにする
                    layoutManager = NoMarginLinearLayoutManager(context)
                    overScrollMode = View.OVER_SCROLL_NEVER
                    // Keeps a reference to the first divider so later reloads and showEmptyMessage
                    // can remove it.
                    itemDecoration = DividerDecoration(requireContext()).also {
                        addItemDecoration(it)
                    }
                }
                // No adapter exists until cacheItems delivers data, so showConfirmDialog returns
                // early until then.
                adapter = null
                // On each cacheDeleteResult emission the complete button is disabled again, and
                // checkLoginState fetches the list afresh so the new contents are shown.
                viewModel.cacheDeleteResult.observe(
                    viewLifecycleOwner,
                    Observer {
                        // Dismisses the progress shown by DeleteMyHitsDialogListener.
                        hideProgress()
                        toolbar?.findViewById<View>(R.id.toolbar_complete)?.isEnabled = false
                        checkLoginState()
                    }
                )

                viewModel.cacheItems.observe(
                    viewLifecycleOwner,
                    Observer { items ->
                        val list = items ?: listOf()
                        // A null value becomes listOf() and takes the empty branch, which attaches
                        // an adapter holding one item whose "message" entry is the
                        // empty_no_radio_cache text.
                        adapter = if (list.isEmpty()) {
                            // リストのアイテム数が0
                            showEmptyMessage(getString(R.string.empty_no_radio_cache))
                            val itemList = ArrayList<AdapterItem>()
                            AdapterItem(297).apply {
                                put("message", getString(R.string.empty_no_radio_cache))
                            }.also {
                                itemList.add(it)
                            }
                            // The message row is shown without dividers, so the current decoration
                            // is removed but not replaced.
                            contentView.recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
                            itemDecoration?.let {
                                contentView.recyclerView.removeItemDecoration(it)
                            }
                            CloudItemAdapter(
                                requireContext(),
                                itemList,
                                itemListener
                            ).also {
                                contentView.recyclerView.adapter = it
                                it.notifyDataSetChanged()
                            }
                        } else {
                            // recyclerViewを更新する
                            CloudItemAdapter(
                                requireContext(),
                                list,
                                itemListener
                            ).also {
                                // The select-all row heads the list.
                                it.headers.add(AdapterItem(17))
                                contentView.recyclerView.adapter = it
                                // Removes the divider attached in onCreateView or by an earlier
                                // reload before attaching a new one.
                                itemDecoration?.let {
                                    contentView.recyclerView.removeItemDecoration(it)
                                }
                                itemDecoration = DividerDecoration(requireContext()).also { divider ->
                                    contentView.recyclerView.addItemDecoration(divider)
                                }
                                it.notifyDataSetChanged()
                            }
                        }
                    }
                )
            }
        // Runs the login check on every view creation, and that check is what first asks for the
        // list.
        checkLoginState()
        setupToolbar(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops view-bound references before the base class tears the view down, so they do not
        // outlive the view.
        adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    /**
     * Maps the stored user status to a screen state. No context or no user info gives -1 and the
     * non-login message. Statuses 0, 1 and 2 give the non-member message. Any other value, for
     * example 3, requests the cached list from the view model.
     */
    private fun checkLoginState() {
        // ログイン状態チェック
        when (context?.let { AppSettings.UserInfoStore.getUserInfo(it) }?.userStatus ?: -1) {
            0, 1, 2 -> {
                if (context != null) {
                    // 登録/解除ユーザが許可しない
                    showEmptyMessage(requireContext().getString(R.string.empty_non_member))
                }
            }
            -1 -> {
                if (context != null) {
                    // 未ログインのメッセージを表示する
                    showEmptyMessage(requireContext().getString(R.string.empty_non_login))
                }
            }
            else -> {
                // myヒッツキャッシュ一覧を取得
                viewModel.getMyHitsCachedMusics()
            }
        }
    }

    /**
     * 一覧が空の場合にメッセージを表示する
     */
    fun showEmptyMessage(baseMessage: String) {
        // Reads the latest cacheItems snapshot. The message row is added only when that snapshot
        // is null or empty, so with 5 loaded items the call leaves the list untouched.
        val itemList = viewModel.cacheItems.value?.toMutableList() ?: arrayListOf()
        if (itemList.isEmpty()) {
            AdapterItem(297).apply {
                put("message", baseMessage)
            }.also {
                itemList.add(it)
                // Swaps the layout manager and strips the divider so the message row is drawn
                // without a separator.
                binding.toolbarBinding.recyclerView.layoutManager =
                    NoMarginLinearLayoutManager(context)
                itemDecoration?.let {
                    binding.toolbarBinding.recyclerView.removeItemDecoration(it)
                }
                adapter =
                    CloudItemAdapter(
                        context,
                        itemList,
                        itemListener
                    )
                binding.toolbarBinding.recyclerView.adapter = adapter
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun showConfirmDialog() {
        // There is nothing to confirm while no adapter is attached or the adapter holds no rows.
        if (adapter?.itemCount == null || adapter?.itemCount == 0) {
            return
        }
        adapter?.let { adapter ->
            // ダイアログを表示する
            val dialog = DialogFactory.createMessageDialogFromStrings(
                getString(R.string.delete_cache_sure),
                """${getString(R.string.message_delete_confirm)}${
                    getString(
                        R.string.message_delete_confirm_detail_radio
                    )
                }""".trim().replace("\n", ""),
                arrayOf(getString(R.string.dialog_ok), getString(R.string.dialog_cancel)),
                null
            ) ?: return
            // The selection is taken from the adapter when the dialog is built and passed to the
            // listener, which deletes those items on confirmation.
            dialog.setCallback(
                DeleteMyHitsDialogListener(
                    this,
                    adapter.getSelectCloudResourceList()
                ), 0, screenName
            )
            dialog.show(parentFragmentManager, "dialog")
        }
    }

    /**
     * Callback bound to one fragment and one selection. Positive shows progress and starts the
     * deletion, and the cacheDeleteResult observer later hides that progress. Negative only
     * dismisses, and neutral or dismiss events do nothing.
     */
    internal class DeleteMyHitsDialogListener(
        val fragment: InformationListFragment,
        val selectedList: List<CloudResource>
    ) : CustomDialogFragment.Callback {
        override fun onDialogPositiveButtonClicked(
            dialog: CustomDialogFragment?,
            bundle: Bundle?,
            i: Int
        ) {
            // プログレスダイアログを表示する
            fragment.showProgress()
            // myヒッツキャッシュを削除する
            fragment.viewModel.deleteCachedRadios(selectedList)
            dialog?.dismiss()
        }

        override fun onDialogNegativeButtonClicked(
            dialog: CustomDialogFragment?,
            bundle: Bundle?,
            i: Int
        ) {
            dialog?.dismiss()
        }

        override fun onDialogNeutralButtonClicked(dialog: CustomDialogFragment?, bundle: Bundle?, i: Int) {
        }

        override fun onDialogDismiss(dialog: CustomDialogFragment?, bundle: Bundle?, i: Int) {
        }

    }

    companion object {
        @JvmStatic
        val TAG = InformationListFragment::class.java.simpleName
    }
}
