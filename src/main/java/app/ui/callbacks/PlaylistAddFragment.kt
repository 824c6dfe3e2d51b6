/*
 * Screen for picking songs to add to a playlist, returning the result to its target fragment
 * through onActivityResult. The title, body and music_list arguments seed the view model in
 * onCreateView. The first load in onActivityCreated, every text change and the keyboard search
 * action all call fetchMusicsByReadingMultiple. PlaylistAddResultHandler handles the results
 * observed from searchResultsView. Cancel and complete both send title, body and music_list back
 * and pop the back stack; complete also adds the adapter's musicList as new_music_list with
 * RESULT_OK.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.adapter.PlaylistAddAdapter
import app.coroutines.hideKeyboard
import app.coroutines.hideSoftInputIfFocused
import app.coroutines.showKeyboard
import app.navigation.getBaseActivity
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import databinding.FragmentPlaylistAddBinding
import recycler.DividerDecoration
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.PlaylistAddViewModel

class PlaylistAddFragment : HiltFragmentC(), TextView.OnEditorActionListener, View.OnFocusChangeListener {
    /**
     * Fragment-scoped view model carrying lastWord, lastQuery and selectedMusics from the
     * arguments to the returned Intent.
     */
    val viewModel by viewModels<PlaylistAddViewModel>()
    /**
     * completeWithResult reads this for new_music_list, and a null adapter there sends a null
     * extra; onDestroyView clears it.
     */
    var listAdapter: PlaylistAddAdapter? = null
    /**
     * Lazy, so getString runs only at the first toolbarTitle read, once the fragment is attached.
     */
    private val screenTitle: String by lazy { getString(R.string.play_add_music) }

    override val toolbarLayoutId: Int = R.layout.toolbar_edit

    override val layoutId: Int = R.layout.fragment_playlist_add

    override val toolbarTitle: String
        get() = screenTitle

    /**
     * While a slide-in menu is open, cancel only closes that menu; otherwise the unchanged
     * arguments go back with RESULT_CANCELED and the screen is popped.
     */
    fun closeWithResult() {
        val activity = getBaseActivity(this)
        if (activity?.existsSlideInMenu() == true) {
            getBaseActivity(this)?.hideSlideInMenu()
        } else {
            val intent = Intent()
            intent.putExtra("title", viewModel.lastWord)
            intent.putExtra("body", viewModel.lastQuery)
            intent.putExtra("music_list", viewModel.selectedMusics)
            // With no target fragment nothing is delivered, but the back stack is still popped.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, intent)
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * The complete button: the checked songs go back to the target fragment as new_music_list,
     * with RESULT_OK.
     */
    fun completeWithResult() {
        val intent = Intent()
        intent.putExtra("title", viewModel.lastWord)
        intent.putExtra("body", viewModel.lastQuery)
        intent.putExtra("music_list", viewModel.selectedMusics)
        intent.putParcelableArrayListExtra("new_music_list", listAdapter?.musicList)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        parentFragmentManager.popBackStack()
    }

    /**
     * The sort button: the slide-in menu of sort orders, the current one highlighted.
     */
    fun showSortMenu() {
        // The options are rebuilt from the view model each time, so the highlighted order reflects
        // the current state.
        getBaseActivity(this)?.showSlideInMenu(null, viewModel.buildSortOptions(), SearchHistoryItemClickListener(this))
    }

    /**
     * リスナー設定。
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)

        (getToolbarView()?.findViewById<View>(R.id.toolbar_cancel) as TextView).setOnClickListener {
            closeWithResult()
        }

        (getToolbarView()?.findViewById<View>(R.id.toolbar_complete) as TextView).setOnClickListener {
            completeWithResult()
        }

        // First fetch with a null reading, before the user has typed anything.
        viewModel.fetchMusicsByReadingMultiple(null)
    }

    /**
     * Must be assigned in onCreateView before any read, since the delegate holds no binding until
     * then.
     */
    var binding: FragmentPlaylistAddBinding by autoClearedValue()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentPlaylistAddBinding.inflate(inflater, container, false)
        binding.includedToolbar.emptyText.text = getString(R.string.empty_search)
        val ru: EmptyRecyclerView = binding.includedToolbar.recyclerView
        // リストの高さは固定で外部から制限されています。
        ru.setHasFixedSize(true)
        ru.isVerticalScrollBarEnabled = true
        ru.layoutManager = NoMarginLinearLayoutManager(requireContext())
        ru.overScrollMode = View.OVER_SCROLL_NEVER
        ru.addItemDecoration(DividerDecoration(requireContext())) //区切り線
        emptyRecyclerView = ru
        val bsb = binding
        bsb.editSearch.apply {
            setOnEditorActionListener(this@PlaylistAddFragment)
            // Keyboard actions, text edits and focus changes from the search field all come back
            // to this fragment.
            addTextChangedListener(textWatcher)
            onFocusChangeListener = this@PlaylistAddFragment
        }
        bsb.layoutSortSection.setOnClickListener { showSortMenu() }
        val args = arguments
        // Without arguments all three stay null, and both close paths send them back unchanged.
        viewModel.lastWord = args?.getString("title")
        viewModel.lastQuery = args?.getString("body")
        viewModel.selectedMusics = args?.getParcelableArrayList("music_list")
        // 検索結果の表示を監視
        viewModel.searchResultsView.observe(viewLifecycleOwner,
            PlaylistAddResultHandler(this, viewModel)
        )
        setupToolbar(binding.root)
        return binding.root
    }

    /**
     * Only afterTextChanged acts: each edit refetches with the whole current text, which is an
     * empty string once the field is cleared.
     */
    val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {
            viewModel.fetchMusicsByReadingMultiple(editable.toString())
        }

    }

    override fun onDestroyView() {
        // Drops the adapter along with the view, so a later completeWithResult sends a null
        // new_music_list until a new adapter is set.
        listAdapter = null
        super.onDestroyView()
    }

    override fun onEditorAction(textView: TextView, i: Int, event: KeyEvent?): Boolean {
        var result = false
        // Only the search action from the search field is consumed; anything else returns false
        // so default handling continues.
        if (textView.id == R.id.edit_search) {
            // キーボードの検索ボタンが押されたとき
            if (EditorInfo.IME_ACTION_SEARCH == i) {
                hideKeyboard(activity, textView)
                viewModel.fetchMusicsByReadingMultiple(textView.text.toString())
                result = true
            }
        }
        return result
    }

    /**
     * Gaining focus opens the soft keyboard and losing it closes it; here only the search field
     * registers this listener.
     */
    override fun onFocusChange(view: View, b: Boolean) {
        if (b) {
            showKeyboard(activity, view)
        } else {
            hideKeyboard(activity, view)
        }
    }

    override fun onPause() {
        // Closes the soft keyboard before pausing, and only when the activity has a focused view.
        activity?.run {
            if (currentFocus != null) {
                hideSoftInputIfFocused(activity)
            }
        }
        super.onPause()
    }

    companion object {
        /**
         * Simple class name, used as the tag for this fragment.
         */
        val TAG = PlaylistAddFragment::class.java.simpleName
    }
}
