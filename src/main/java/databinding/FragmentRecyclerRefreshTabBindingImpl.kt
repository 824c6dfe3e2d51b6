/*
 * Binds a two-state filter: firstText selects true and secondText selects false for the view
 * model's showHistory LiveData, and the two views are styled opposite each other from that one
 * boolean. Clicks reach onSelected through two IndexClickListener instances built with this
 * binding as their callback and with indexes 1 and 2. onSelected writes showHistory; the
 * registered LiveData then reports the change through onFieldChange, which sets dirty bit 0x01,
 * and executeBindings restyles both views. Setting the view model sets 0x02, and invalidateAll
 * sets 0x04, the only bit that attaches the click listeners.
 */
package databinding

import androidx.lifecycle.MutableLiveData
import android.graphics.drawable.Drawable
import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.ViewBindingAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryViewModel
import app.view.IndexClickListener

class FragmentRecyclerRefreshTabBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<out Any?>
) : FragmentRecyclerRefreshTabBinding(
    bindingComponent,
    root,
    bindings[9] as FrameLayout?,
    bindings[1] as TextView?,
    bindings[2] as TextView?
), IndexClickListener.IndexCallback {

    /**
     * Maps the view tree into 10 slots. sViewsWithIds gives slots 3 to 9, and slot 9 is passed to
     * the superclass as a FrameLayout.
     */
    constructor(view: View, component: DataBindingComponent?) :
        this(component, view, ViewDataBinding.mapBindings(component, view, 10, null, sViewsWithIds))

    var mDirtyFlags: Long = -1L

    val offClickListener: IndexClickListener
    val onClickListener: IndexClickListener

    init {
        (bindings[0] as RelativeLayout).setTag(null)
        firstText.setTag(null)
        secondText.setTag(null)
        setRootTag(root)
        // Indexes 2 and 1 are the two cases onSelected handles, so offClickListener sets
        // showHistory to false and onClickListener sets it to true.
        offClickListener = IndexClickListener(this, 2)
        onClickListener = IndexClickListener(this, 1)
        invalidateAll()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    override fun invalidateAll() {
        synchronized(this) {
            // 4 is the full-rebind bit. It falls inside the 0x07 mask and is the only bit that
            // attaches the click listeners.
            mDirtyFlags = 4
        }
        requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                // Only local field id 0 (showHistory) is registered, so any other id is ignored
                // and returns false.
                return onChangeViewModelIsFirstFilterSelected(fieldId)
            }
        }
        return false
    }


    override fun setVariable(variableId: Int, `object`: Any?): Boolean  {
        var variableSet = true
        if (2 == variableId) {
            setViewModel(`object` as ProgramHistoryViewModel?)

        }
        else {
            variableSet = false
        }
        return variableSet
    }

    override fun setViewModel(viewModel: ProgramHistoryViewModel?) {
        this.mViewModel = viewModel
        synchronized(this) {
            // 0x02 falls inside 0x07, so a new view model re-registers showHistory and restyles
            // both views on the next bind.
            mDirtyFlags = mDirtyFlags  or 0x02L
        }
        notifyPropertyChanged(2)
        super.requestRebind()
    }

    private fun onChangeViewModelIsFirstFilterSelected(localFieldId: Int): Boolean {
        if (localFieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x01L
            }
            return true
        }
        return false
    }


    /**
     * Worked case: when showHistory is true, firstText gets white text on selector_rounded_corner
     * and secondText gets dark gray text on selector_rounded_corner_gray.
     */
    override fun executeBindings() {
        var DirtyFlags: Long
        var filterSelectedValue1: Boolean
        var filterSelectedValue: Boolean
        var firstInputBackground: Drawable? = null
        var secondInputColor: Int = 0
        var secondInputBackground: Drawable? = null
        var firstInputColor: Int = 0
        synchronized(this) {
            DirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        val viewModel = this.mViewModel
        // Every bit in 0x07 enters this branch. Any LiveData change, view model swap or full
        // invalidation therefore re-reads the value and recomputes all four styles.
        if (DirtyFlags and 0x07L != 0L) {
            val viewModelLiveDataIsFirstFilterSelected = viewModel?.showHistory
            // Registering under id 0 moves the observer to the current view model's showHistory; a
            // null view model clears the registration.
            updateLiveDataRegistration(0, viewModelLiveDataIsFirstFilterSelected)

             // A null view model or null value unboxes to false. False gives firstText the gray
             // background with dark gray text and secondText the opposite style.
             filterSelectedValue = ViewDataBinding.safeUnbox(viewModelLiveDataIsFirstFilterSelected?.value)
             if (DirtyFlags and 0x07L != 0L) {
                 filterSelectedValue1 = ViewDataBinding.safeUnbox(filterSelectedValue)
                 if (filterSelectedValue1) {
                     DirtyFlags = DirtyFlags or 0x10L
                     DirtyFlags = DirtyFlags or 0x40L
                     DirtyFlags = DirtyFlags or 0x100L
                 } else {
                     DirtyFlags = DirtyFlags or 0x08L
                     DirtyFlags = DirtyFlags or 0x20L
                     DirtyFlags = DirtyFlags or 0x80L
                 }
                 filterSelectedValue1 = ViewDataBinding.safeUnbox(filterSelectedValue)
                 if (filterSelectedValue1) {
                     DirtyFlags = DirtyFlags or 0x0400L
                 } else {
                     DirtyFlags = DirtyFlags or 0x0200L
                 }
             }
             // All four style values come from the same boolean, so the two views always show
             // opposite states.
             filterSelectedValue1 = ViewDataBinding.safeUnbox(filterSelectedValue)
             if (filterSelectedValue1) {
                 secondInputBackground = AppCompatResources.getDrawable(this.secondText.getContext(), R.drawable.selector_rounded_corner_gray)
             } else {
                 secondInputBackground = AppCompatResources.getDrawable(this.secondText.getContext(), R.drawable.selector_rounded_corner)
             }
             filterSelectedValue1 = ViewDataBinding.safeUnbox(filterSelectedValue)
             if (filterSelectedValue1) {
                 firstInputColor = ViewDataBinding.getColorFromResource(this.firstText, R.color.alvono_white)
             } else {
                 firstInputColor = ViewDataBinding.getColorFromResource(this.firstText, R.color.alvono_dark_gray)
             }
             filterSelectedValue1 = ViewDataBinding.safeUnbox(filterSelectedValue)
             if (filterSelectedValue1) {
                 firstInputBackground = AppCompatResources.getDrawable(this.firstText.getContext(), R.drawable.selector_rounded_corner)
             } else {
                 firstInputBackground = AppCompatResources.getDrawable(this.firstText.getContext(), R.drawable.selector_rounded_corner_gray)
             }
             filterSelectedValue1 = ViewDataBinding.safeUnbox(filterSelectedValue)
             if (filterSelectedValue1) {
                 secondInputColor = ViewDataBinding.getColorFromResource(this.secondText, R.color.alvono_dark_gray)
             } else {
                 secondInputColor = ViewDataBinding.getColorFromResource(this.secondText, R.color.alvono_white)
             }
         }
        if (DirtyFlags and 0x07L != 0L) {
             this.firstText.setTextColor(firstInputColor)
            ViewBindingAdapter.setBackground(this.firstText, firstInputBackground)
            this.secondText.setTextColor(secondInputColor)
            ViewBindingAdapter.setBackground(this.secondText, secondInputBackground)
        }
        // The listeners are attached only on a full rebind because they are fixed for the
        // binding's lifetime and do not depend on the view model.
        if (DirtyFlags and 0x04L != 0L) {
            this.firstText.setOnClickListener(onClickListener)
            this.secondText.setOnClickListener(offClickListener)
        }
    }

    /**
     * Writes only when the value differs, so repeated taps on the selected view do not notify
     * observers again. A null value counts as different for both indexes: index 1 sets true and
     * index 2 sets false. Nothing happens when there is no view model or the index is neither 1
     * nor 2.
     */
    override fun onSelected(index :Int) {
        val viewModel = this.mViewModel
        when (index) {
            1 ->{
                if (viewModel != null) {
                    val viewModelFirstFilterSelected = viewModel.showHistory as MutableLiveData<Boolean>
                    if (viewModelFirstFilterSelected.value != true) {
                        viewModelFirstFilterSelected.value =  true
                    }
                }
            }
            2 ->{
                if (viewModel != null) {
                    val viewModelFirstFilterSelected1 = viewModel.showHistory as MutableLiveData<Boolean>
                    if (viewModelFirstFilterSelected1.value != false) {
                        viewModelFirstFilterSelected1.value =  false
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            // Each id gets its slot in the bindings array. Of these slots, only layout_container
            // (slot 9) is passed to the superclass constructor.
            sViewsWithIds.put(R.id.coordinator_layout, 3)
            sViewsWithIds.put(R.id.app_bar, 4)
            sViewsWithIds.put(R.id.toolbar, 5)
            sViewsWithIds.put(R.id.toolbar_layout, 6)
            sViewsWithIds.put(R.id.toolbar_env, 7)
            sViewsWithIds.put(R.id.layout_filter, 8)
            sViewsWithIds.put(R.id.layout_container, 9)
        }
    }
}
