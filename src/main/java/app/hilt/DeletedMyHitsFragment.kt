/*
 * Shows the user's removed My Hits songs as a checkable list and hands the list to the view model
 * to bring them back. onResume picks a path from the user status: it either shows a single message
 * row or starts viewModel.deletedMyHitsSync(). The view model's LiveData, observed in
 * onCreateView, then drives the list, the complete button's enabled state, server errors, the
 * empty message and leaving the screen. The items, adapter and listView fields are shared by
 * showMessage, showItems and itemListener, and are dropped in onDestroyView.
 */
package app.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.adapter.ClickHandler
import app.adapter.MusicListAdapter
import app.library.adapter.MyHitsEditHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.DeletedMyHitsViewModel
import databinding.FragmentRecyclerBinding
import app.fragment.ActionClickListener
import recycler.DividerDecoration

/**
 * 削除したmyHITS一覧画面
 *
 */
class DeletedMyHitsFragment : HiltInjectedFragmentC() {
    companion object {
        private val TAG = DeletedMyHitsFragment::class.java.simpleName
    }

    /** リサイクラービュー */
    private var listView: EmptyRecyclerView? = null
    /** アダプター */
    private var adapter: MusicListAdapter? = null
    /** リスト表示アイテム */
    private var items: MutableList<AdapterItem>? = null
    /** 仕切り線 */
    private var itemDecoration: DividerDecoration? = null

    /** 状態保存用 */
    val savedState: Bundle = Bundle()

    override val screenName: String? = "メニュー_通知・キャッシュ・その他一覧_削除したmyヒッツ一覧画面"

    val viewModel: DeletedMyHitsViewModel by viewModels()

    var binding: FragmentRecyclerBinding by autoClearedValue()

    /** メニューに表示するタイトル */
    private val menuTitleLazy = lazy { getString(R.string.menu_deleted_myhits) }

    /** メニューに表示するタイトル */
    override val toolbarTitle: String?
        get() {
            // The title is lazy so getString runs only when the title is first read, by which time
            // the fragment has a Context.
            return menuTitleLazy.value
        }

    /** レイアウトリソースID */
    override val layoutId: Int = R.layout.fragment_recycler

    /** ツールバーレイアウトリソースID */
    override val toolbarLayoutId: Int = R.layout.toolbar_edit

    /**
    メッセージを表示する。
     */
    private fun showMessage(message: String) {
        // Returns quietly while detached, because building the adapter below needs a Context.
        val context = context ?: return
        // The message goes in only when nothing is listed, so a list of, say, three songs is never
        // replaced by it.
        if (items == null || items!!.isEmpty()) {
            // The message is one adapter row, built with 297, that carries its text under the key
            // "message".
            val item = AdapterItem(297).apply {
                put("message", message)
            }
            if (items == null) {
                items = arrayListOf()
            }
            items?.add(item)
            // リスト
            listView?.run {
                layoutManager = NoMarginLinearLayoutManager(context)
            }
            // The divider is taken off so no divider line is drawn with the lone message row.
            itemDecoration?.let {
                listView?.removeItemDecoration(it)
            }
            // A new adapter is built around the current items and the same itemListener that song
            // rows use.
            adapter = MusicListAdapter(requireContext(), items, itemListener).also {
                listView?.adapter = it
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * onCreateView()後処理。
     *
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (toolbar?.findViewById<View>(R.id.toolbar_cancel) as? TextView)?.setOnClickListener(ActionClickListener(this, 7))
        (toolbar?.findViewById<View>(R.id.toolbar_complete) as? TextView)?.setOnClickListener(ClickHandler(this, 7))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerBinding.inflate(inflater, container, false)
        // Ties the binding's LiveData updates to the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        val recycler = binding.toolbarBinding.recyclerView

        viewModel.also { vm ->
            recycler.setHasFixedSize(true)
            recycler.isVerticalScrollBarEnabled = true
            recycler.layoutManager = NoMarginLinearLayoutManager(recycler.context)
            // スクロール時の光るエフェクトを出さない
            recycler.overScrollMode = View.OVER_SCROLL_NEVER
            // 仕切り線を引く
            itemDecoration = DividerDecoration(requireContext()).apply {
                recycler.addItemDecoration(this)
            }
            listView = recycler
            adapter = null

            // Every observer uses viewLifecycleOwner, so it stops when the view is destroyed and
            // is not added twice when the view is recreated.
            vm.myHits.observe(viewLifecycleOwner) { showItems(it) }
            // The complete button works once a song is checked.
            vm.selectedCount.observe(viewLifecycleOwner) { count ->
                toolbar?.findViewById<View>(R.id.toolbar_complete)?.isEnabled = count > 0
            }
            // Every result code closes the progress display and is passed to showServerError.
            vm.resultCode.observe(viewLifecycleOwner) { code ->
                hideProgress()
                showServerError(code, null)
            }
            // A total of zero shows the common empty message; any other total leaves the display
            // to the myHits observer.
            vm.totalCount.observe(viewLifecycleOwner) { total ->
                if (total == 0) {
                    showMessage(getString(R.string.empty_common))
                }
            }
            // Done: back to the My Hits list, which now holds the songs again.
            vm.deleteEvent.observe(viewLifecycleOwner) {
                hideProgress()
                goLibrary()
            }
        }

        setupRootView(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the view references so nothing keeps the destroyed view alive.
        items = null
        adapter = null
        listView = null
        super.onDestroyView()
    }

    /**
     * onResume()後処理。
     *
     */
    override fun onResume() {
        super.onResume()
        // Disabled on each resume until the selectedCount observer sees a count above zero.
        toolbar?.findViewById<View>(R.id.toolbar_complete)?.isEnabled = false

        // Status -1 shows the not-logged-in message, 0, 1 or 2 show the non-member message, and
        // any other value, for example 3, starts the sync.
        when (viewModel.loginUseCase.getUserStatus()) {
            -1 -> {
                // requireContext throws when the fragment is detached, so the null check comes
                // first.
                if (context != null) {
                    val message = requireContext().getString(R.string.empty_non_login)
                    showMessage(message)
                }
            }
            0, 1, 2 -> {
                if (context != null) {
                    val message = requireContext().getString(R.string.empty_non_member)
                    showMessage(message)
                }
            }
            else -> {
                viewModel.deletedMyHitsSync()
            }
        }

    }

    /**
     * The complete button: the checked songs come back into My Hits.
     */
    fun restoreChecked() {
        showProgress()
        // If no list was ever shown, an empty list is passed to restore.
        viewModel.restore(items ?: emptyList())
    }

    /**
     * The removed songs, each with a check to bring it back.
     */
    private fun showItems(list: List<AdapterItem>) {
        // An empty list is ignored so that what is on screen stays; the totalCount observer
        // handles the empty case instead.
        if (list.isEmpty()) return
        // Copied into a mutable list because the listener writes rows back into it by position.
        items = list.toMutableList()
        // The old divider is removed before a new one is added, so each call leaves only one
        // divider decoration attached.
        itemDecoration?.let { listView?.removeItemDecoration(it) }
        itemDecoration = DividerDecoration(requireContext()).also { listView?.addItemDecoration(it) }
        adapter = MusicListAdapter(requireContext(), items, itemListener).also {
            listView?.adapter = it
        }
        adapter?.notifyDataSetChanged()
    }

    /** リストアイテム変更時のリスナー */
    private val itemListener = object : MusicListAdapter.MusicListListener {
        override fun onItemClick(position: Int) {
            // The position indexes items, the same list the adapter was built with.
            val item = items?.get(position)
            val music = item?.get("music") as Music?
            music?.myHits?.let { myHits ->
                myHits.displayFlag = !myHits.isDisplay
            }
            item?.put("music", music)
            item?.let { items?.set(position, it) }
            adapter?.notifyItemChanged(position)
            // The count is recomputed over the whole list, and its result feeds the observer that
            // enables the complete button.
            viewModel.updateSelectedCount(items)
        }

        override fun onCheckedChange(position: Int, check: Boolean) {
            val item = items?.get(position)
            val music = item?.get("music") as Music?
            music?.myHits?.displayFlag = check
            item?.put("music", music)
            item?.let { items?.set(position, it) }
            adapter?.notifyItemChanged(position)
            viewModel.updateSelectedCount(items)
        }

        override fun onHolderTouch(holder: MyHitsEditHolder?) {
        }
    }
}
