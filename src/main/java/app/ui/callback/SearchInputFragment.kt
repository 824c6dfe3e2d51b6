/*
 * Search keyword input screen. A toolbar edit box drives SearchInputViewModel, and a recycler view
 * inside the toolbar layout shows suggestions, history and message rows. Typing reaches the view
 * model's search through the text watcher. The keyboard search key or a chosen word opens
 * SearchResultFragment. The view model's LiveData are watched by callback objects created in
 * onCreateView, which call back into this fragment's public members. Views and the handler are set
 * up across onCreateView, onActivityCreated and onResume and released in onDestroyView; the
 * keyboard follows focus and is hidden on pause.
 */
package app.ui.callback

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
import androidx.fragment.app.viewModels
import app.adapter.SearchAdapter
import app.util.DisplayUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.SearchInputViewModel
import databinding.FragmentRecyclerBinding
import com.ixvano.android.dhits.data.AdapterItem
import analytics.ArgKey
import recycler.DividerDecoration

/**
 * 検索キーワードの入力画面。
 */
@Suppress("DEPRECATION")
class SearchInputFragment : HiltFragmentI(), View.OnClickListener, TextView.OnEditorActionListener,
    View.OnFocusChangeListener {

    /**
     * Scoped to this fragment by viewModels(); getViewModel and the viewModel property both return
     * this same instance.
     */
    private val viewModelLazy: SearchInputViewModel by viewModels()
    fun getViewModel(): SearchInputViewModel {
        return viewModelLazy
    }

    private val bindingValue = autoClearedValue<FragmentRecyclerBinding>(this)
    var binding: FragmentRecyclerBinding by bindingValue
    override val layoutId: Int get() {
        return R.layout.fragment_recycler
    }

    /**
     * These toolbar views and helpers are nullable because onDestroyView sets each of them back to
     * null.
     */
    var searchEdit: EditText? = null
    var cancelButton: TextView? = null
    var inputMethodManager: InputMethodManager? = null
    /**
     * Created anew in each onResume, and emptied of pending posts and nulled in onDestroyView.
     */
    var handler: Handler? = null
    var suggestionAdapter: SearchAdapter? = null

    override val toolbarLayoutId: Int = R.layout.toolbar_search
    /**
     * Lazy, so getString runs only when the title is first read rather than at construction.
     */
    private val toolbarTitleLazy: Lazy<String> = lazy {
        getString(R.string.label_page_search)
    }
    override val toolbarTitle: String get() = toolbarTitleLazy.value

    /**
     * The same fixed title is the screen name and the label logged with each opened search.
     */
    private val title: String = "検索"
    override val screenName: String get() = title

    /**
     * setupToolbar ran in onCreateView before this point, which is the toolbar that getToolbarView
     * searches for the edit box and cancel button.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        inputMethodManager = requireActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        getToolbarView()?.findViewById<EditText?>(R.id.toolbar_edit)?.let {
            searchEdit = it
            it.setOnEditorActionListener(this)
        }
        // The stored keyword is restored before the text watcher is attached, so putting it back
        // does not start a search.
        if (getViewModel().keyword != null) {
            searchEdit?.setText(getViewModel().keyword)
        }
        searchEdit?.addTextChangedListener(textWatcher)
        searchEdit?.onFocusChangeListener = this
        // Called after the focus listener is set, so gaining focus here goes through onFocusChange
        // and can raise the keyboard.
        searchEdit?.requestFocus()
        getToolbarView()?.findViewById<TextView?>(R.id.toolbar_cancel)?.let {
            cancelButton = it
            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.toolbar_cancel -> {
                // The cancel tap is ignored unless DisplayUtils.checkInterval(1000) returns true.
                if (!DisplayUtils.checkInterval(1000)) return
                // 前の画面に戻る
                parentFragmentManager.popBackStack()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerBinding.inflate(inflater, container, false)
        binding.run {
            // The list sits in the toolbar binding and is also stored as emptyRecyclerView, which
            // onDestroyView clears.
            val recyclerView: EmptyRecyclerView = toolbarBinding.recyclerView
            recyclerView.setHasFixedSize(true)
            recyclerView.isVerticalScrollBarEnabled = true
            recyclerView.layoutManager = NoMarginLinearLayoutManager(recyclerView.context)
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            recyclerView.addItemDecoration(DividerDecoration(recyclerView.context))
            emptyRecyclerView = recyclerView
            setupToolbar(binding.root)
        }
        // All five observers are tied to viewLifecycleOwner, so they stop with the view and are
        // registered again each time the view is recreated.
        getViewModel().apply {
            suggestions.observe(viewLifecycleOwner, SuggestionListObserver(this@SearchInputFragment, this))
            suggestionItems.observe(viewLifecycleOwner, SuggestionAdapterObserver(this@SearchInputFragment, this))
            errorCodes.observe(viewLifecycleOwner, ErrorCodeHandler(this@SearchInputFragment))
            jsonResult.observe(viewLifecycleOwner, JsonResultCallback(this@SearchInputFragment))
            listUpdate.observe(viewLifecycleOwner, ListUpdateHandler(this@SearchInputFragment))
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Listeners and view references are dropped before super, and pending handler posts are
        // removed so none of them runs against a destroyed view.
        searchEdit?.setOnEditorActionListener(null)
        searchEdit = null
        cancelButton?.setOnClickListener(null)
        cancelButton = null
        suggestionAdapter = null
        emptyRecyclerView = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroyView()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var result = false
        // Only the search action on toolbar_edit is handled; an empty box consumes the action
        // without searching, and any other action returns false so it is handled elsewhere.
        if (null != v && R.id.toolbar_edit == v.id && EditorInfo.IME_ACTION_SEARCH == actionId) {
            // enterキーによる検索実行
            if (TextUtils.isEmpty(v.text.toString())) return true
            inputMethodManager?.hideSoftInputFromWindow(v.windowToken, 0)
            openSearchResult(v.text.toString())
            result = true
        }
        return result
    }

    /**
     * フォーカス変更通知のコールバック
     * @param v フォーカスの変更があったView
     * @param hasFocus フォーカスを取得した場合はtrue
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // フォーカスを取得した場合、キーボードを表示
            inputMethodManager?.showSoftInput(v, InputMethodManager.SHOW_FORCED)
        } else {
            // フォーカスを失った場合、キーボードを隠す
            inputMethodManager?.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    override fun onPause() {
        val activity = activity ?: return

        // The keyboard is hidden for whatever view has focus, so it does not stay open while the
        // fragment is paused.
        if (activity.currentFocus != null) {
            inputMethodManager?.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
        }
        super.onPause()
    }

    /**
     * 入力文字の変更を検知し、キーワード検索を行う。
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Nothing happens when the text equals the stored keyword; for example, with keyword "ab",
        // typing down to "a" runs search("a"), while clearing to "" empties the suggest items,
        // reloads suggestions, then runs search("").
        override fun afterTextChanged(s: Editable) {
            val keyword = s.toString()
            if (keyword != getViewModel().keyword) {
                if (TextUtils.isEmpty(s.toString())) {
                    // 入力が空になった場合はサジェストを読み直す
                    getViewModel().suggestItems.value = emptyList()
                    getViewModel().loadSuggestions()
                }
                // キーワード検索
                getViewModel().search(s.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A fresh main-looper handler is created on every resume.
        handler = Handler(Looper.getMainLooper())
        // Repeats the search for the box's current text on every resume; the argument is null when
        // no edit box was found.
        getViewModel().search(searchEdit?.text?.toString())
    }

    /**
     * 検索単語を元に検索結果画面を起動する
     */
    fun openSearchResult(keyword: String?) {
        // A null or empty keyword opens nothing and logs nothing.
        if (TextUtils.isEmpty(keyword)) return
        // 検索結果画面を起動する
        val bundle = Bundle()
        // The keyword is passed to the result screen under the "word" argument key.
        bundle.putString("word", keyword)
        val fragment = SearchResultFragment().apply {
            arguments = bundle
        }
        addFragment(fragment, SearchResultFragment.TAG)
        // The search is logged only when dhitsApplication is available, with the fixed code 12,
        // the screen title and the keyword.
        dhitsApplication?.run {
            val logger = repository
            if (keyword != null) {
                logger.logOptionalParamEvent(
                    12, title,
                    ArgKey.searchKeyword, keyword
                )
            }
        }
    }

    /**
     * JvmName keeps this getter's JVM name apart from the getViewModel function, which would
     * otherwise have the same signature.
     */
    @get:JvmName("getViewModelProperty")
    val viewModel: SearchInputViewModel
        get() = getViewModel()

    /**
     * Alias of suggestionAdapter, so both names read and write one field.
     */
    var searchAdapter: SearchAdapter?
        get() = suggestionAdapter
        set(value) { suggestionAdapter = value }

    /** Posts the suggest request a moment after typing stops. */
    var suggestionHandler: Handler? = null

    /**
     * Forwards the keyword straight to the view model's requestSuggestions.
     */
    fun requestSuggestions(keyword: String?) = getViewModel().requestSuggestions(keyword)

    /** A history or suggested word: it goes into the search box and its results open. */
    fun search(keyword: String) {
        // Setting the text also fires the text watcher, so the view model searches the word too
        // when it differs from its stored keyword.
        searchEdit?.setText(keyword)
        openSearchResult(keyword)
    }

    /**
     * Forwards the result code and extras unchanged to showErrorDialog.
     */
    fun showResultCode(resultCode: Int, extras: Bundle?) = showErrorDialog(resultCode, extras)

    /** Shows the message rows in place of the list. */
    fun showMessageItems(list: List<AdapterItem>) {
        val recyclerView = binding.toolbarBinding.recyclerView
        // Each call builds a new adapter from the given rows, the current keyword and a
        // SearchHistoryCallback, replacing the one held in suggestionAdapter.
        suggestionAdapter = SearchAdapter(requireContext(), list, getViewModel().keyword, SearchHistoryCallback(this))
        recyclerView.adapter = suggestionAdapter
    }

    companion object {
        /**
         * JvmField exposes TAG as a plain static field to Java callers.
         */
        @JvmField
        val TAG: String = SearchInputFragment::class.java.simpleName
    }

}
