/*
 * Shows library search results for a word taken from the fragment's arguments. When the view is
 * created, the word is normalised and its single quotes are doubled. A coroutine in the view
 * model's scope then runs the search. The items LiveData drives the adapter through a callback
 * bound to this fragment and view model.
 */
package app.ui.callbacks

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.adapter.ListItemAdapter
import app.util.TextHelper
import app.viewmodel.LibrarySearchViewModel
import app.viewmodel.LibrarySearchViewModelFactory
import app.viewmodel.SetSearchResultCoroutine
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.autoClearedValue
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentRecyclerBinding
import app.fragment.CustomDialogFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import recycler.DividerDecoration

@Suppress("unused")
@AndroidEntryPoint
class WordSearchFragment : HiltFragmentFour() {

    @Inject
    lateinit var viewModelAssistedFactory: LibrarySearchViewModel.LibrarySearchViewModelProvider

    /**
     * requireArguments throws if the fragment has no arguments; if the word is missing, null is
     * passed to the factory.
     */
    private val viewModel by viewModels<LibrarySearchViewModel> {
        LibrarySearchViewModelFactory(viewModelAssistedFactory, requireArguments().getString("word"))
    }

    var adapter: ListItemAdapter? = null

    override val layoutId = R.layout.fragment_recycler

    /**
     * Because it is lazy, the title is fixed on first read: the query, even an empty one, or the
     * search label when there is no query.
     */
    override val toolbarTitle: String by lazy {
        if (viewModel.query != null) {
            viewModel.query ?: ""
        } else {
            getString(R.string.label_page_search)
        }
    }

    var binding: FragmentRecyclerBinding by autoClearedValue()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerBinding.inflate(inflater, container, false)
        binding.toolbarBinding.recyclerView.also {
            it.setHasFixedSize(true)
            // スクロールバーの表示
            it.isVerticalScrollBarEnabled = true
            it.layoutManager = NoMarginLinearLayoutManager(requireContext())
            it.overScrollMode = View.OVER_SCROLL_NEVER
            // 境界線
            it.addItemDecoration(DividerDecoration(requireContext()))
            this.emptyRecyclerView = it
        }

        viewModel.query?.let {
            if (it.isNotEmpty()) {
                // The search is skipped when the normalised query is empty, so only text left
                // after normalising is searched.
                if (!TextUtils.isEmpty(TextHelper.normalizeSearchText(it))) {
                    // シングルクォートをエスケープする
                    val query: String = TextHelper.normalizeSearchText(it).replace("'", "''", false)
                    // It is launched in the view model's scope, so the search keeps running if the
                    // view is destroyed before it finishes.
                    viewModel.viewModelScope.launch {
                        SetSearchResultCoroutine(
                            viewModel,
                            query
                        )()
                    }
                }
            }
        }
        // It is observed with the view's lifecycle owner, so updates stop when the view is
        // destroyed and start again with the next view.
        viewModel.itemsView.observe(viewLifecycleOwner) { AdapterDataCallback(this, viewModel)(it) }

        setupToolbar(binding.root)
        return binding.root
    }

    /**
     * The adapter reference is dropped so that it is not held past the view's lifetime.
     */
    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    override fun onDialogPositiveButtonClicked(
        dialog: CustomDialogFragment?,
        parameters: Bundle?,
        key: Int
    ) {
        // Key 201 does nothing, 202 goes to the library, 203 dismisses the dialog, and all other
        // keys go to the base class.
        when (key) {
            201 -> {
            }
            202 -> goLibrary()
            203 -> {
                dialog?.dismiss()
            }
            else -> super.onDialogPositiveButtonClicked(dialog, parameters, key)
        }
    }

    companion object {
        val TAG = WordSearchFragment::class.java.simpleName
    }
}
