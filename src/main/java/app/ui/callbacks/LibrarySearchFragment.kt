/*
 * Search-input screen: the toolbar's edit text drives a list of stored search history entries
 * filtered by the typed text, and submitting a word logs it and opens WordSearchFragment. The view
 * model keeps searchText and searchWords across view recreation, and SearchHistoryAdapterListener
 * edits that same list and calls back into openSearchResult and showEmptyHistory. onCreateView
 * builds the recycler, onActivityCreated wires the toolbar's edit text and cancel button, onResume
 * creates the handler and rebuilds the suggestions, and onDestroyView drops the view references.
 */
package app.ui.callbacks

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import analytics.ArgKey
import app.adapter.SearchAdapter
import recycler.DividerDecoration
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.LibrarySearchInputViewModel
import app.domain.SearchConditionMatcher
import databinding.FragmentRecyclerBinding
import java.util.ArrayList

class LibrarySearchFragment : HiltFragmentFive(), View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

    private var searchEditText: EditText? = null

    private var cancelButton: TextView? = null
    private var inputMethodManager: InputMethodManager? = null

    override val screenName: String? = "\u30e9\u30a4\u30d6\u30e9\u30ea_\u691c\u7d22"

    val viewModel by viewModels<LibrarySearchInputViewModel>()

    private var searchAdapter: SearchAdapter? = null

    /**
     * Only valid while the view exists, so updateSuggestions must not run before onCreateView or
     * after onDestroyView.
     */
    var binding: FragmentRecyclerBinding by autoClearedValue()
        private set

    override val layoutId: Int = R.layout.fragment_recycler

    override val toolbarLayoutId: Int = R.layout.toolbar_search

    override val toolbarTitle: String? by lazy { getString(R.string.label_page_search) }

    /**
     * Created in onResume and nulled in onDestroyView; while it is null, showEmptyHistory swaps
     * the list without notifying the adapter.
     */
    private var handler: Handler? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        searchEditText = (getToolbarView()?.findViewById<View>(R.id.toolbar_edit) as? EditText)?.apply {
            setOnEditorActionListener(this@LibrarySearchFragment)
            // ViewModelに保持している検索文字列から画面復帰後の検索文字列を設定する
            if (viewModel.searchText != null) {
                setText(viewModel.searchText)
            }
            // Attached after setText, so restoring the saved text raises no afterTextChanged.
            addTextChangedListener(textWatcher)
            onFocusChangeListener = this@LibrarySearchFragment
            // With the focus listener already set, gaining focus here raises the soft keyboard
            // through onFocusChange.
            requestFocus()
        }
        cancelButton = (getToolbarView()?.findViewById<View>(R.id.toolbar_cancel) as? TextView)?.apply {
            setOnClickListener(this@LibrarySearchFragment)
        }
    }

    override fun onClick(view: View) = when (view.id) {
        R.id.toolbar_cancel -> {
            parentFragmentManager.popBackStack()
        }
        else -> { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerBinding.inflate(inflater, container, false).apply {
            toolbarBinding.recyclerView.apply {
                setHasFixedSize(true)
                isVerticalScrollBarEnabled = true
                layoutManager = NoMarginLinearLayoutManager(requireContext())
                overScrollMode = View.OVER_SCROLL_NEVER
                addItemDecoration(DividerDecoration(requireContext()))
            }
            emptyRecyclerView = toolbarBinding.recyclerView
        }
        setupToolbar(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        searchEditText?.setOnEditorActionListener(null)
        searchEditText = null
        cancelButton?.setOnClickListener(null)
        cancelButton = null
        // With the adapter nulled, a refresh already posted by showEmptyHistory finds nothing to
        // notify.
        searchAdapter = null
        handler = null
        super.onDestroyView()
    }

    /**
     * Consumes the search action on the edit text even when the text is empty, so an empty submit
     * does nothing; other actions and views return false.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (view == null) {
            return false
        }
        when (view.id) {
            R.id.toolbar_edit -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(view.text.toString())) {
                        return true
                    }
                    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
                    openSearchResult(view.text.toString())
                    return true
                }
            }
            else -> { return false }
        }
        return false
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        } else {
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onPause() {
        // Hides the keyboard for whichever view holds focus, not only the edit text.
        activity?.currentFocus?.let {
            inputMethodManager?.hideSoftInputFromWindow(it.windowToken, 0)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A new handler is made on each resume, and showEmptyHistory posts its adapter refresh to
        // it.
        handler = Handler(Looper.getMainLooper())
        val editable = searchEditText?.text
        // Rebuilds the list from the current text; if the edit text was not found, the text is
        // null and all history is listed.
        updateSuggestions(editable?.toString())
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val text = s.toString()
            // Text equal to what updateSuggestions last stored needs no rebuild, so repeated
            // callbacks with unchanged text are skipped.
            if (text == viewModel.searchText) {
                return
            }
            if (TextUtils.isEmpty(s.toString())) {
                // updateSuggestions then replaces searchWords with a fresh history list and checks
                // it for emptiness again, so the list installed here is overwritten.
                showEmptyHistory()
            }
            updateSuggestions(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // do nothing
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // do nothing
        }
    }

    fun updateSuggestions(value: String?) {
        val model = viewModel
        // Stored first so afterTextChanged can skip unchanged text.
        model.searchText = value
        val searchCondition: List<String> = model.preferenceUseCase.preferenceRepository.searchCondition
        val list = ArrayList<AdapterItem>()
        for (s in searchCondition) {
            // 入力があれば一致する履歴だけを残す
            if (!value.isNullOrEmpty() && !SearchConditionMatcher.matches(s, value)) {
                continue
            }
            // Type 284 marks a history keyword; SearchHistoryAdapterListener opens results from
            // its "keyword" value on tap.
            val item = AdapterItem(284)
            item["keyword"] = s
            list.add(item)
        }
        // searchWords gets its own list, which the listener later shrinks by position or clears.
        val words = ArrayList<AdapterItem>()
        words.addAll(list)
        model.searchWords = words
        // showEmptyHistory runs before searchAdapter is built, so the adapter receives the list
        // that method installs.
        // With no input, the empty-history message is installed only if no history was listed. A
        // type 106 item is appended in either case.
        if (TextUtils.isEmpty(value)) {
            showEmptyHistory()
        }
        // A new adapter is built on every call, with clicks routed back to this fragment through
        // SearchHistoryAdapterListener.
        searchAdapter = SearchAdapter(requireContext(), viewModel.searchWords, value, SearchHistoryAdapterListener(this))
        if (TextUtils.isEmpty(value)) {
            searchAdapter?.addItem(AdapterItem(106))
        }
        binding.toolbarBinding.recyclerView.adapter = searchAdapter
    }

    fun openSearchResult(value: String?) {
        // Null or empty words are neither logged nor searched.
        if (TextUtils.isEmpty(value)) {
            return
        }
        val application: DhitsApplication? = dhitsApplication
        if (application != null) {
            val logger = application.repository
            val name = screenName
            // Event 13 is sent only when the application, the screen name and the word are all
            // present; the search opens either way.
            if (value != null && name != null) {
                logger.logOptionalParamEvent(13, name, ArgKey.searchKeyword, value)
            }
        }
        val bundle = Bundle()
        bundle.putString("word", value)
        val fragment: Fragment = WordSearchFragment()
        fragment.arguments = bundle
        showFragment(fragment, WordSearchFragment.TAG)
    }

    fun showEmptyHistory() {
        // Example: after the history is cleared, searchWords is null, so it becomes a one-item
        // list holding the type 297 message, and any adapter still bound is notified later through
        // the handler.
        val words = viewModel.searchWords
        if (words == null || words.isEmpty()) {
            val model = viewModel
            val item = AdapterItem(297)
            item["message"] = model.librarySearchUseCase.resourcesRepository.getString(R.string.search_history_empty_text)
            val list = ArrayList<AdapterItem>()
            list.add(item)
            model.searchWords = list
            // Posted rather than called, so when updateSuggestions calls this, the notify runs
            // after the new adapter is in place; a null handler or adapter skips it.
            handler?.post { searchAdapter?.notifyDataSetChanged() }
        }
    }

    companion object {
        val TAG: String = LibrarySearchFragment::class.java.simpleName
    }
}
