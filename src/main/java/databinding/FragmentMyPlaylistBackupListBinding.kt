/*
 * Binds a MyPlaylistBackupListViewModel to the playlist backup list screen. Four LiveData values
 * drive the action button's enabled state, the progress indicator, and the visibility and text of
 * three labels; a click on the action button posts a backup event to the view model. Each LiveData
 * has its own registration slot and dirty bit, and replacing the view model sets a bit that
 * re-reads all four. executeBindings snapshots and clears the flags, recomputes only the groups
 * whose mask intersects them, then applies the views. One cached ViewModelClickListener serves
 * every view model, with its target swapped on each change.
 */
package databinding

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.LiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.livedata.Event
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel

/**
 * The slot layout from mapBindings: 0 is the root RelativeLayout, 1 to 3 the texts, 4 the progress
 * indicator and 5 the action button. 11 is the refresh layout and 12 the list. Slots 6 to 10 are
 * filled only for the views in sViewsWithIds.
 */
class FragmentMyPlaylistBackupListBinding private constructor(
    root: View,
    bindingComponent: DataBindingComponent?,
    bindings: Array<Any?>,
) :
    MyPlaylistBackupListBinding(
        bindingComponent,
        root,
        bindings[5] as AppCompatButton,
        bindings[4] as CircularProgressIndicator,
        bindings[12] as EmptyRecyclerView,
        bindings[11] as SwipeRefreshLayout,
        // firstText is the note (binding_1), secondText "is selected" (binding_3) and thirdText
        // the chosen backup (binding_2).
        bindings[1] as AppCompatTextView,
        bindings[3] as AppCompatTextView,
        bindings[2] as AppCompatTextView,
    ) {

    /**
     * Walks the views under root into 13 slots.
     */
    constructor(root: View, bindingComponent: DataBindingComponent?) : this(
        root, bindingComponent,
        mapBindings(bindingComponent, root, 13, null, sViewsWithIds)
    )

    // variables
    var viewModelClickHandlerProvider: ViewModelClickListener? = null
    // dirty flag
    // bits 0-3: viewModel.selectedName / hasSelection / hasItemsLive / canBackupLive changed,
    // bit 4: viewModel replaced, bit 5: full rebind
    var mDirtyFlags = -1L

    /**
     * invalidateAll at the end replaces the initial -1 with the full-rebind bit 0x20, so the first
     * pass sets every view.
     */
    init {
        this.actionButton.setTag(null)
        this.progressIndicator.setTag(null)
        (bindings[0] as RelativeLayout).setTag(null)
        this.firstText.setTag(null)
        this.thirdText.setTag(null)
        this.secondText.setTag(null)
        setRootTag(root)
        invalidateAll()
    }

    /**
     * Marks every binding as dirty and schedules a rebind.
     */
    override fun invalidateAll() {
        synchronized(this) {
            // 0x20 is part of every group mask used in executeBindings, from 0x30 to 0x3f. The
            // next pass therefore recomputes all groups, re-registers all four LiveData and
            // rebuilds the click handler.
            mDirtyFlags = 0x20L
        }
        requestRebind()
    }

    /**
     * Returns true while any dirty flag is still set.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (2 == variableId) {
            setViewModel(variable as MyPlaylistBackupListViewModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    override fun setViewModel(viewModel: MyPlaylistBackupListViewModel?) {
        this.mViewModel = viewModel
        synchronized(this) {
            // Bit 0x10 is also in each group mask, so a new or null view model re-reads every
            // LiveData and re-targets the click listener. notifyPropertyChanged(2) uses the
            // variable id that setVariable accepts.
            mDirtyFlags = mDirtyFlags or 0x10L
        }
        notifyPropertyChanged(2)
        super.requestRebind()
    }

    /**
     * Slot 3 handler for canBackupLive. It sets bit 0x8 only for fieldId 0, the id that a LiveData
     * change is reported with, so only firstText's visibility is recomputed.
     */
    fun onChangeViewModelCanBackupLive(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x8L
            }
            return true
        }
        return false
    }

    /**
     * Slot 1 handler. Bit 0x2 re-reads hasSelection and updates only the action button's enabled
     * state.
     */
    fun onChangeViewModelHasSelection(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x2L
            }
            return true
        }
        return false
    }

    /**
     * Slot 2 handler. Bit 0x4 refreshes only the progress indicator's visibility.
     */
    fun onChangeViewModelHasItemsLive(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x4L
            }
            return true
        }
        return false
    }

    public override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        // Local field ids match the updateLiveDataRegistration slots in executeBindings: 0 is
        // selectedName, 1 hasSelection, 2 hasItemsLive and 3 canBackupLive. Returning true lets
        // the base class schedule a rebind, and an unknown slot returns false.
        when (localFieldId) {
            0 -> {
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 0x1L
                    }
                    return true
                }
                return false
            }
            1 -> return onChangeViewModelHasSelection(fieldId)
            2 -> return onChangeViewModelHasItemsLive(fieldId)
            3 -> return onChangeViewModelCanBackupLive(fieldId)
        }
        return false
    }

    /**
     * Applies the view model state to the button, the loading view and the texts.
     */
    public override fun executeBindings() {
        var dirtyFlags = 0L
        synchronized(this) {
            // The flags are snapshotted and cleared under the lock. Bits set by changes during the
            // pass survive for the next one.
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        var androidxDatabindingViewDataBindingSafeUnboxLoadingStateSafeUnboxViewModel: Boolean = false
        var viewModelCanBackupLiveValue: Boolean? = null
        var androidxDatabindingViewDataBindingSafeUnboxEmptyStateSafeUnboxViewModel: Boolean = false
        var viewModelCanBackupLive: LiveData<Boolean>? = null
        var viewModelHasSelectionValue: Boolean? = null
        var viewModelHasItemsLive: LiveData<Boolean>? = null
        var viewModelHasItemsLiveValue: Boolean? = null
        var viewModelSelectedNameValue: String? = null
        var viewModelSelectedNameValueIsEmptyViewGONEViewVISIBLE: Int = 0
        var viewModel = mViewModel
        var viewModelCanBackupLiveValueAndroidxDatabindingViewDataBindingSafeUnboxCanBackupLiveValue: Boolean = false
        var viewModelCanBackupLiveValueInt2: Int = 0
        var viewModelClickHandler: ViewModelClickListener? = null
        var viewModelHasSelection: LiveData<Boolean>? = null
        var viewModelHasItemsLiveValueInt16: Int = 0
        var viewModelSelectedNameValueIsEmpty: Boolean = false
        var viewModelSelectedName: LiveData<String>? = null

        if ((dirtyFlags and 0x3fL) != 0L) {
            // The click handler is rebuilt only on a view model change or a full rebind (0x30).
            // With a null view model it stays null, so the button's listener is removed below.
            if ((dirtyFlags and 0x30L) != 0L && viewModel != null) {
                // reuse the cached click listener and point it at the current view model
                var clickListener = viewModelClickHandlerProvider
                if (clickListener == null) {
                    clickListener = ViewModelClickListener()
                    viewModelClickHandlerProvider = clickListener
                }
                // The shared listener is pointed at the current view model before being attached,
                // because onClick requires value to be set.
                clickListener.value = viewModel
                viewModelClickHandler = clickListener
            }
            if ((dirtyFlags and 0x31L) != 0L) {


                    // read viewModel.selectedName
                    if (viewModel != null) { viewModelSelectedName = viewModel.selectedName }

                    // Each updateLiveDataRegistration call moves its slot's observer to the
                    // current LiveData, or removes it when the view model is null.
                    updateLiveDataRegistration(0, viewModelSelectedName)


                    // read viewModel.selectedName.getValue()
                    viewModelSelectedNameValue = if (viewModelSelectedName != null) viewModelSelectedName.getValue() else null


                    // read viewModel.selectedName.getValue().isEmpty(), false when null
                    viewModelSelectedNameValueIsEmpty = viewModelSelectedNameValue?.isEmpty() ?: false
                // An empty name gives GONE for both thirdText and secondText. A null name,
                // including when there is no view model, is not treated as empty and leaves both
                // VISIBLE with no text. Any other name shows both.
                if((dirtyFlags and 0x31L) != 0L) {
                    if(viewModelSelectedNameValueIsEmpty) {
                            dirtyFlags = dirtyFlags or 0x80L
                    }
                    else {
                            dirtyFlags = dirtyFlags or 0x40L
                    }
                }
                    // read viewModel.selectedName.getValue().isEmpty() ? View.GONE : View.VISIBLE
                    viewModelSelectedNameValueIsEmptyViewGONEViewVISIBLE = (if (viewModelSelectedNameValueIsEmpty) android.view.View.GONE else android.view.View.VISIBLE)
            }
            // A null hasSelection value unboxes to false, so the action button stays disabled
            // until the view model reports true.
            if ((dirtyFlags and 0x32L) != 0L) {


                    // read viewModel.hasSelection
                    if (viewModel != null) { viewModelHasSelection = viewModel.hasSelection }

                    updateLiveDataRegistration(1, viewModelHasSelection)


                    // read viewModel.hasSelection.getValue()
                    viewModelHasSelectionValue = if (viewModelHasSelection != null) viewModelHasSelection.getValue() else null


                    // read androidx.databinding.ViewDataBinding.safeUnbox( viewModel.hasSelection.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxLoadingStateSafeUnboxViewModel = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasSelectionValue)
            }
            if ((dirtyFlags and 0x34L) != 0L) {


                    // read viewModel.hasItemsLive
                    if (viewModel != null) { viewModelHasItemsLive = viewModel.hasItemsLive }

                    updateLiveDataRegistration(2, viewModelHasItemsLive)


                    // read viewModel.hasItemsLive.getValue()
                    viewModelHasItemsLiveValue = if (viewModelHasItemsLive != null) viewModelHasItemsLive.getValue() else null


                    // read androidx.databinding.ViewDataBinding.safeUnbox( viewModel.hasItemsLive.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxEmptyStateSafeUnboxViewModel = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasItemsLiveValue)
                // A hasItemsLive value of true shows the progress indicator; false or null hides
                // it with GONE.
                if((dirtyFlags and 0x34L) != 0L) {
                    if(androidxDatabindingViewDataBindingSafeUnboxEmptyStateSafeUnboxViewModel) {
                            dirtyFlags = dirtyFlags or 0x800L
                    }
                    else {
                            dirtyFlags = dirtyFlags or 0x400L
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox( viewModel.hasItemsLive.getValue()) ? View.VISIBLE : View.GONE
                    viewModelHasItemsLiveValueInt16 = (if (androidxDatabindingViewDataBindingSafeUnboxEmptyStateSafeUnboxViewModel) android.view.View.VISIBLE else android.view.View.GONE)
            }
            if ((dirtyFlags and 0x38L) != 0L) {


                    // read viewModel.canBackupLive
                    if (viewModel != null) { viewModelCanBackupLive = viewModel.canBackupLive }

                    updateLiveDataRegistration(3, viewModelCanBackupLive)


                    // read viewModel.canBackupLive.getValue()
                    viewModelCanBackupLiveValue = if (viewModelCanBackupLive != null) viewModelCanBackupLive.getValue() else null


                    // read androidx.databinding.ViewDataBinding.safeUnbox( viewModel.canBackupLive.getValue())
                    viewModelCanBackupLiveValueAndroidxDatabindingViewDataBindingSafeUnboxCanBackupLiveValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCanBackupLiveValue)
                // canBackupLive is inverted into firstText's visibility: true gives GONE, while
                // false or null gives VISIBLE.
                if((dirtyFlags and 0x38L) != 0L) {
                    if(viewModelCanBackupLiveValueAndroidxDatabindingViewDataBindingSafeUnboxCanBackupLiveValue) {
                            dirtyFlags = dirtyFlags or 0x200L
                    }
                    else {
                            dirtyFlags = dirtyFlags or 0x100L
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox( viewModel.canBackupLive.getValue()) ? View.GONE : View.VISIBLE
                    viewModelCanBackupLiveValueInt2 = (if (viewModelCanBackupLiveValueAndroidxDatabindingViewDataBindingSafeUnboxCanBackupLiveValue) android.view.View.GONE else android.view.View.VISIBLE)
            }
        }
        // When the view model is null, passing null here clears any listener set on an earlier
        // pass.
        if ((dirtyFlags and 0x30L) != 0L) {
                this.actionButton.setOnClickListener(viewModelClickHandler);
        }
        if ((dirtyFlags and 0x32L) != 0L) {
                this.actionButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxLoadingStateSafeUnboxViewModel);
        }
        if ((dirtyFlags and 0x34L) != 0L) {
                this.progressIndicator.setVisibility(viewModelHasItemsLiveValueInt16);
        }
        if ((dirtyFlags and 0x38L) != 0L) {
                this.firstText.setVisibility(viewModelCanBackupLiveValueInt2);
        }
        // setText and both visibility calls share mask 0x31, so the selected-name text and
        // secondText always change together.
        if ((dirtyFlags and 0x31L) != 0L) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdText, viewModelSelectedNameValue);
                this.thirdText.setVisibility(viewModelSelectedNameValueIsEmptyViewGONEViewVISIBLE);
                this.secondText.setVisibility(viewModelSelectedNameValueIsEmptyViewGONEViewVISIBLE);
        }
    }

    companion object {
        // Initialized in static block
        val sViewsWithIds: android.util.SparseIntArray?
        init {
            // Views without binding expressions go into slots 6 to 12; of these, 11 and 12 are
            // passed to the superclass.
            sViewsWithIds = android.util.SparseIntArray()
                .also { sViewsWithIds ->
                    sViewsWithIds.put(R.id.app_bar, 6)
                    sViewsWithIds.put(R.id.toolbar, 7)
                    sViewsWithIds.put(R.id.toolbar_layout, 8)
                    sViewsWithIds.put(R.id.toolbar_env, 9)
                    sViewsWithIds.put(R.id.text_title, 10)
                    sViewsWithIds.put(R.id.swipe_refresh, 11)
                    sViewsWithIds.put(R.id.rv_my_playlist, 12)
                }
        }
    }

    // Posts a one-shot backup event to the view model when the action button is clicked.
    class ViewModelClickListener : android.view.View.OnClickListener{
        /**
         * Reassigned on each view model change, so the one listener always targets the current
         * view model.
         */
        var value: MyPlaylistBackupListViewModel? = null
        override fun onClick(view: android.view.View){
            // Each click wraps Unit in a new Event and sets it on backupEventsLive. setValue must
            // be called on the main thread, which holds for click callbacks.
            this.value!!.backupEventsLive.setValue(Event(Unit))
        }
    }
}
