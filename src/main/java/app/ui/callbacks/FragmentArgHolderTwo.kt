/*
 * Lets the user name a playlist and edit its song list, then saves both through
 * PlaylistEditViewModel. The view model is built from the optional "playlist" argument set by
 * newInstance, and a null playlist gives the new-playlist toolbar title. Typing a different title
 * or getting new songs back from the add screen sets viewModel.initialized; after that, cancel and
 * the back key ask for confirmation instead of finishing at once. Complete copies the field's
 * title into the view model and starts checkTitleAndMakeNewPlaylist, whose outcomes return through
 * the LiveData observers registered in onCreateView. The adapter and onActivityResult share
 * viewModel.list, which onActivityResult refills in place.
 */
package app.ui.callbacks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.Playlist
import com.ixvano.android.dhits.ui.autoClearedValue
import app.adapter.PlaylistEditAdapter
import app.navigation.getBaseActivity
import app.util.DialogFactory
import app.viewmodel.PlaylistEditViewModel
import app.viewmodel.PlaylistEditViewModelFactoryProvider
import databinding.EditTitleBaseBinding
import app.fragment.CustomDialogFragment
import recycler.DividerDecoration

class FragmentArgHolderTwo : HiltFragmentE(),
    TextView.OnEditorActionListener, View.OnFocusChangeListener {

    companion object {
        val TAG = FragmentArgHolderTwo::class.java.simpleName

        /**
         * With a null playlist no arguments bundle is attached, so the view model factory later
         * reads a null playlist and the screen behaves as a new playlist.
         */
        fun newInstance(playlist: Playlist?): FragmentArgHolderTwo {
            val fragment = FragmentArgHolderTwo()
            if (playlist != null) {
                val bundle = Bundle()
                bundle.putParcelable("playlist", playlist)
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    override val layoutId: Int = R.layout.fragment_playlist_edit
    override val toolbarLayoutId: Int = R.layout.toolbar_edit

    // Resolved once on first access
    private val toolbarTitleText: String by lazy {
        // Reading viewModel here creates it on first toolbar title access, so
        // viewModelAssistedFactory must already be set by then.
        val resId = when (viewModel.playlist == null) {
            true -> R.string.play_new_playlist
            else -> R.string.play_edit_playlist
        }
        getString(resId)
    }

    override val toolbarTitle: String
        get() = toolbarTitleText
    val screenTitle: String = "unknown"

    /** Set by the fragment component (FragmentComponentImpl.injectPlaylistEditFragment). */
    lateinit var viewModelAssistedFactory: PlaylistEditViewModel.ViewModelFactory

    /**
     * Created on first access, which reads the lateinit factory and the "playlist" argument at
     * that moment; access before the factory is set throws.
     */
    val viewModel: PlaylistEditViewModel by viewModels {
        PlaylistEditViewModelFactoryProvider(viewModelAssistedFactory, arguments?.getParcelable<Playlist>("playlist"))
    }

    var binding by autoClearedValue<EditTitleBaseBinding>()

    var musicAdapter: PlaylistEditAdapter? = null

    var inputMethodManager: InputMethodManager? = null

    var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Only afterTextChanged acts, and it never sets initialized back to false, so retyping the
     * original title still counts as edited.
     */
    private val titleWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val stringId = s.toString()
            // Mark as edited once the title differs from the current one
            if (stringId != viewModel.playlistTitle) {
                viewModel.initialized = true
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * With initialized false the activity finishes at once. Otherwise a yes/no dialog is shown; if
     * createMessageDialog returns null, nothing is shown and the screen stays open.
     */
    private fun showExitDialogOrFinish() {
        when (viewModel.initialized) {
            true -> {
                DialogFactory.createMessageDialog(
                    context,
                    R.string.dialog_title_confirm,
                    R.string.dialog_message_playlist_check,
                    arrayOf(R.string.button_yes, R.string.button_no)
                ).let {
                    if (it != null) {
                        it.setCallback(object : CustomDialogFragment.Callback {
                            override fun onDialogDismiss(
                                holder: CustomDialogFragment?,
                                extra: Bundle?,
                                type: Int
                            ) {
                            }

                            override fun onDialogNegativeButtonClicked(
                                holder: CustomDialogFragment?,
                                extra: Bundle?,
                                type: Int
                            ) {
                                // No only closes the dialog and keeps the user on the edit screen.
                                holder?.dismiss()
                            }

                            override fun onDialogPositiveButtonClicked(
                                holder: CustomDialogFragment?,
                                extra: Bundle?,
                                type: Int
                            ) {
                                // Yes closes the dialog and then finishes the activity, discarding
                                // the edits.
                                holder?.dismiss()
                                getBaseActivity(this@FragmentArgHolderTwo)?.slideFinishActivity()
                            }

                            // Neutral and dismiss callbacks do nothing, so dismissing the dialog
                            // in any other way leaves the screen open.
                            override fun onDialogNeutralButtonClicked(
                                holder: CustomDialogFragment?,
                                extra: Bundle?,
                                type: Int
                            ) {
                            }
                        }, 0, screenTitle)
                        it.show(parentFragmentManager, "dialog")
                    }
                }
            }

            else -> {
                getBaseActivity(this)?.slideFinishActivity()
            }
        }
    }

    /**
     * Back and cancel: an edited screen asks before closing.
     */
    fun closeWithResult() {
        showExitDialogOrFinish()
    }

    /**
     * Both toolbar buttons hide the keyboard first, using the tapped view's window token.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (getToolbarView()?.findViewById<View>(R.id.toolbar_cancel) as TextView).setOnClickListener { v ->
            inputMethodManager?.hideSoftInputFromWindow(v.windowToken, 0)
            closeWithResult()
        }
        (getToolbarView()?.findViewById<View>(R.id.toolbar_complete) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputMethodManager?.hideSoftInputFromWindow(v.getWindowToken(), 0)
                // The title is read from the field at tap time rather than tracked by the watcher,
                // so the view model holds exactly the submitted text.
                viewModel.playlistTitle = binding.editTitle.getText().toString()
                // TextUtils.isEmpty is also true for null, so an empty field shows a toast and
                // returns without saving.
                if (TextUtils.isEmpty(viewModel.playlistTitle)) {
                    showToastMessage("タイトルが入力されていません")
                    return
                }
                // The check's answer comes back through viewModel.exists, handled by
                // PlaylistAddHandler.
                viewModel.playlistTitle?.let { viewModel.checkTitleAndMakeNewPlaylist(it) }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 30: result of the music add screen
        if (requestCode == 30) {
            // The title extra replaces the view model title whatever the result code, and becomes
            // null if the extra or the intent is missing.
            viewModel.playlistTitle = data?.getStringExtra("title")
            val extractMusicListNullable = data?.getParcelableArrayListExtra<Music>("music_list")
            // Example: with three songs in music_list and two in new_music_list, an OK result
            // gives five rows and marks the screen as edited; any other result code keeps the
            // three.
            if (resultCode == -1) { // RESULT_OK
                val newMusicListNullable = data?.getParcelableArrayListExtra<Music>("new_music_list")
                if (newMusicListNullable != null) {
                    if (newMusicListNullable.size > 0) {
                        extractMusicListNullable?.addAll(newMusicListNullable)
                        viewModel.initialized = true
                    }
                }
            }

            val list = arrayListOf<AdapterItem>()
            when (extractMusicListNullable) {
                // Without a returned music list the method stops here, leaving viewModel.list and
                // the adapter unchanged.
                null -> return
                else -> {
                    extractMusicListNullable.forEach { music ->
                        // 287: music row view type
                        val item = AdapterItem(287)
                        item["music"] = music
                        list.add(item)
                    }
                }
            }
            // The shared list is cleared and refilled in place rather than replaced, so the
            // adapter built on the same list sees the new rows; emitting on mutableSaved then
            // notifies observers.
            viewModel.list.let { vmList ->
                vmList.clear()
                vmList.addAll(list)
                viewModel.mutableSaved.value = Unit
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = EditTitleBaseBinding.inflate(inflater, container, false)
        // Kept for the keyboard calls in the other methods, each of which skips its work when this
        // is null.
        inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        binding.root.isFocusableInTouchMode = true
        // The root must be focusable in touch mode to get key events; only the back key release is
        // consumed, and it runs the same confirm-or-finish path as cancel.
        binding.root.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // 4: KEYCODE_BACK, 1: ACTION_UP
                if (keyCode == 4 && event.action == 1) {
                    showExitDialogOrFinish()
                    return true
                }
                return false
            }
        })
        val recyclerView = binding.includedToolbar.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.setVerticalScrollBarEnabled(true)
        recyclerView.setLayoutManager(NoMarginLinearLayoutManager(requireContext()))
        recyclerView.addItemDecoration(
            DividerDecoration(requireContext()))
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // Stored in the inherited field as well as used locally below.
        this.recyclerView = recyclerView
        binding.let { binding ->
            viewModel.playlistTitle.let { stringNullable ->
                when (stringNullable) {
                    // A null title clears the field instead of showing any text.
                    null -> binding.editTitle.setText(null as CharSequence?)
                    else -> binding.editTitle.setText(stringNullable)
                }
            }
            binding.editTitle.setOnEditorActionListener(this)
            binding.editTitle.addTextChangedListener(titleWatcher)
            binding.editTitle.onFocusChangeListener = this

            // The title check decides between saving at once and asking first; the save then
            // reports a new playlist's id (count) or an updated one (close), and submitted closes.
            viewModel.exists.observe(viewLifecycleOwner, PlaylistAddHandler(this@FragmentArgHolderTwo, viewModel))
            viewModel.count.observe(viewLifecycleOwner, PlaylistCreatedHandler(this@FragmentArgHolderTwo))
            viewModel.close.observe(viewLifecycleOwner, ToastPlaylistUpdateLambda(this@FragmentArgHolderTwo))
            viewModel.error.observe(viewLifecycleOwner, PlaylistUpdateFailureHandler(this@FragmentArgHolderTwo))
            viewModel.submitted.observe(viewLifecycleOwner) {
                getBaseActivity(this@FragmentArgHolderTwo)?.slideFinishActivity()
            }
            // Fires after onActivityResult refills the list, letting AdapterRefreshHandler redraw
            // the rows.
            viewModel.saved.observe(viewLifecycleOwner, AdapterRefreshHandler(this@FragmentArgHolderTwo))

            setupToolbar(binding.root)

            // The adapter holds viewModel.list itself, so it must be created after the view model
            // exists and sees later changes to that list.
            musicAdapter =
                PlaylistEditAdapter(requireContext(), viewModel.list, PlaylistEditListener(this@FragmentArgHolderTwo))
            // 22: the "add songs" header row
            val menu = AdapterItem(22)
            musicAdapter?.let {
                it.headers.add(menu)
            }
            // ItemMoveCallback gets this fragment so row drags and moves can be reported back to
            // it.
            val helper = ItemTouchHelper((ItemMoveCallback(this)))
            itemTouchHelper = helper
            helper.attachToRecyclerView(recyclerView)
            recyclerView.setAdapter(musicAdapter)
            val onCreateView = binding.getRoot()
            return onCreateView
        }

    }

    override fun onDestroyView() {
        // The adapter is dropped with the view; onCreateView builds a new one on the next view
        // creation.
        musicAdapter = null
        super.onDestroyView()
    }

    /**
     * A search action on the title field only hides the keyboard and is consumed; other actions on
     * that field return false as well.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        // Only the title field is handled. For others, false lets the default editor
        // action run.
        if (v.id == binding.editTitle.id) {
            if (3 == actionId) { // IME_ACTION_SEARCH
                inputMethodManager?.hideSoftInputFromWindow(v.getWindowToken(), 0)
                handled = true
            }
        }
        return handled
    }

    /**
     * The fragment is registered as the title field's focus listener: gaining focus shows the
     * keyboard, and losing it hides the keyboard and expands the app bar.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        inputMethodManager?.let { im ->
            when (hasFocus) {
                true -> {
                    im.showSoftInput(v, 2)
                }
                else -> {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0)
                    appBarLayout?.setExpanded(true)
                }
            }
        }
    }

    override fun onPause() {
        // The token comes from whatever view has focus in the activity; with no focused view the
        // token is null.
        inputMethodManager?.let { manager: InputMethodManager ->
            manager.hideSoftInputFromWindow(requireActivity().getCurrentFocus()?.windowToken, 0)
        }
        super.onPause()
    }

    /**
     * Row callbacks used by the edit list: removal by position, tapping the add row, entering edit
     * mode, and starting a drag for a given holder.
     */
    interface PlaylistItemListener {
        fun onItemRemoved(position: Int)

        fun onAddClicked()

        fun onEditModeEntered()

        fun onStartDrag(holder: PlaylistEditAdapter.PlaylistEditViewHolder)
    }
}
