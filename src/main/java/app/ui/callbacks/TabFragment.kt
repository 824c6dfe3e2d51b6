/*
 * Runs an edit screen for a list of tracks, with a padded recycler list and a toolbar holding
 * cancel and complete buttons. onCreateView starts a fetch in the view model, then sends its
 * progress, error code, status, refresh and item LiveData to separate handler objects built with
 * this fragment. Complete shows progress and asks the view model to update the playlist. Cancel,
 * and a dialog's positive button, both pop the back stack. On start a web popup is shown unless a
 * stored preference hides it, and on resume a set returnToLibrary flag sends the activity to the
 * library once.
 */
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

    /**
     * The view model is scoped to this fragment and created on first access; the Lazy is public
     * next to the viewModel getter, so either gives the same instance.
     */
    val viewModelLazy: Lazy<MyHitsEditViewModel> = viewModels()

    val viewModel: MyHitsEditViewModel
        get() = viewModelLazy.value

    var musicAdapter: MusicListAdapter? = null
    var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Read and cleared in onResume, so each time it is set the jump to the library happens only
     * once.
     */
    var returnToLibrary = false

    override val layoutId: Int = R.layout.fragment_recycler
    override val toolbarLayoutId: Int = R.layout.toolbar_edit

    private val deleteButtonText by lazy { getString(R.string.play_sort_sort_delete) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerBinding.inflate(inflater, container, false)
        // The recycler view sits inside the layout reached through toolbarBinding, not directly
        // under the root.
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
            // The same list_margin_width pixel size is applied on all four sides.
            setPadding(spacing, spacing, spacing, spacing)
        }

        this.recyclerView = recyclerView
        // The same view is stored in both inherited properties.
        this.emptyRecyclerView = recyclerView
        setupRootView(binding.root)

        // The fetch starts before the observers are attached; LiveData hands its latest value to
        // an observer once it is active, so an early result still reaches the handlers.
        viewModel.fetch()
        val status = viewModel.status
        val errorCode = viewModel.errorCode
        val progress = viewModel.progress
        progress.observe(viewLifecycleOwner, ResultIdCallback(this))
        errorCode.observe(viewLifecycleOwner, NetworkDisabledCallback(this))
        status.observe(viewLifecycleOwner, IntegerResultHandler(this))
        viewModel.refresh.observe(viewLifecycleOwner, MyHitsEditCompleteHandler(this, viewModel))
        viewModel.items.observe(viewLifecycleOwner, MyHitsListHandler(this, viewModel))
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(deleteButtonText)
        // toolbar の ボタンリスナーを設定
        val cancel = getToolbarView()?.findViewById<View>(R.id.toolbar_cancel) as TextView
        // Cancel pops the activity's fragment manager, while a dialog's positive button pops
        // parentFragmentManager.
        cancel.setOnClickListener { activity?.supportFragmentManager?.popBackStack() }
        val complete = getToolbarView()?.findViewById<View>(R.id.toolbar_complete) as TextView
        complete.setOnClickListener { onCompleteClicked() }
    }

    override val toolbarTitle: String
        get() = deleteButtonText

    override fun onDestroyView() {
        // References to the helper, adapter and list are cleared before super, so none of them
        // outlives the destroyed view.
        itemTouchHelper = null
        musicAdapter = null
        recyclerView = null
        super.onDestroyView()
    }

    override fun onDialogPositiveButtonClicked(
        dialog: CustomDialogFragment?,
        id: Bundle?,
        code: Int,
    ) {
        // Every positive click closes this screen, whatever the dialog, bundle or code.
        parentFragmentManager.popBackStack()
    }

    override fun onResume() {
        super.onResume()
        // For example, if the flag was set while another screen was in front, the next resume
        // clears it and calls toLibrary with "myhits".
        if (returnToLibrary) {
            returnToLibrary = false
            (activity as? BaseActivity)?.toLibrary("myhits")
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, including a return from the background, so the popup keeps
        // appearing until hideMyHitsDeleteDialog returns true; the key
        // "my_hits_delete_dialog_hide" is handed to popupWebFragment.
        if (!viewModel.preferenceUseCase.preferenceRepository.hideMyHitsDeleteDialog()) {
            val url = DomainUrls.buildWebUrl(requireContext(), "url_menu_myhits_edit")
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
        // Progress is shown before the update request, and the outcome reaches the observers
        // registered in onCreateView.
        showProgress()
        viewModel.updatePlaylist()
    }

    companion object {
        /**
         * Holds the simple class name, "TabFragment".
         */
        val TAG: String = TabFragment::class.java.simpleName
    }
}
