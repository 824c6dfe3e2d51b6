package app.ui.callbacks

import app.adapter.MusicListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel
import databinding.FragmentRecyclerBinding
import app.fragment.CustomDialogFragment
import recycler.DividerDecoration
import app.util.DomainUrls

class TabFragment : HiltFragmentEight() {
    private var binding: FragmentRecyclerBinding by autoClearedValue()

    private val viewModel: MyHitsEditViewModel by viewModels()

    var adapter: MusicListAdapter? = null
    var itemTouchHelper: ItemTouchHelper? = null
    var returnToLibrary = false

    private val layoutResId = R.layout.fragment_recycler
    private val toolbarLayoutResId = R.layout.toolbar_edit

    private val deleteButtonText by lazy { getString(R.string.play_sort_sort_delete) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerBinding.inflate(inflater, container, false)
        val recyclerView = binding.toolbarBinding.recyclerView
        recyclerView.apply {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
            // レイアウトマネージャー
            layoutManager = NoMarginLinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            // 行間のボーダー線を引く
            addItemDecoration(DividerDecoration(requireContext()))
            // 上下左右にパディングを付ける
            val spacing = resources.getDimensionPixelSize(R.dimen.list_margin_width)
            setPadding(spacing, spacing, spacing, spacing)
        }

        this.recyclerView = recyclerView
        setRootView(binding.root)

        // The fetch starts before the observers are attached. LiveData hands its latest value to
        // an observer when it becomes active, so an early result is not lost.
        viewModel.fetch()
        val status = viewModel.status
        val errorCode = viewModel.errorCode
        val progress = viewModel.progress
        // Observers are bound to viewLifecycleOwner, so they are removed with the view and a
        // recreated view does not receive duplicate callbacks.
        progress.observe(viewLifecycleOwner, ResultIdCallback(this))
        errorCode.observe(viewLifecycleOwner, NetworkDisabledCallback(this))
        status.observe(viewLifecycleOwner, IntegerResultHandler(this))
        viewModel.refresh.observe(viewLifecycleOwner, MyHitsEditResultHandler(this, viewModel))
        viewModel.items.observe(viewLifecycleOwner, MyHitsListHandler(this, viewModel))
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setListMode(true)
        // toolbar の ボタンリスナーを設定
        val cancel = getToolbarView()?.findViewById<View>(R.id.toolbar_cancel) as TextView
        cancel.setOnClickListener { activity?.supportFragmentManager?.popBackStack() }
        val complete = getToolbarView()?.findViewById<View>(R.id.toolbar_complete) as TextView
        complete.setOnClickListener { onCompleteClicked() }
    }

    override fun getPageTitle(): String = deleteButtonText

    override fun getToolbarLayoutId(): Int = toolbarLayoutResId

    override fun onDestroyView() {
        // References are dropped before super so the adapter and list do not outlive the destroyed
        // view.
        listAdapter = null
        adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    override fun onDialogPositiveButtonClicked(
        dialog: CustomDialogFragment,
        id: Bundle?,
        code: Int,
    ) {
        parentFragmentManager.popBackStack()
    }

    override fun onResume() {
        super.onResume()
        // This is checked on each resume, so setting returnToLibrary takes effect the next time
        // this fragment resumes.
        if (returnToLibrary) {
            (activity as? BaseActivity)?.toLibrary()
        }
    }

    override fun onStart() {
        super.onStart()
        // This is checked on every start, so the popup comes back each time the screen returns to
        // the foreground until hideMyHitsDeleteDialog reports true.
        if (!viewModel.preferenceUseCase.preferences.hideMyHitsDeleteDialog()) {
            val url = DomainUrls.buildWebUrl(viewModel.application, "url_menu_myhits_edit")
            (activity as? BaseActivity)?.popupWebFragment(
                "", url, null, true,
                "my_hits_delete_dialog_hide",
            )
        }
    }

    /**
     * 完了ボタンがクリックされた際の処理
     */
    private fun onCompleteClicked() {
        viewModel.updatePlaylist()
    }

    companion object {
        val TAG: String = TabFragment::class.java.simpleName
    }

    override fun getLayoutId(): Int = layoutResId
}
