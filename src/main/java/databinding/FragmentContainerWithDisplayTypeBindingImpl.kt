/*
 * Binds a FavoriteViewModel to a layout with two toggle texts. The view model's favoriteEnabled
 * LiveData decides which of firstText and secondText gets the highlighted color and background,
 * and clicks on the texts write that value back. Replacing the view model, or a change in the
 * observed LiveData, ORs a bit into mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears the flags under the lock, re-registers the LiveData in slot 0 and applies colors and
 * drawables. The two click listeners are attached only on a full rebind, and their ids 1 and 2 are
 * the sources handled in onSelected.
 */
package databinding

import androidx.lifecycle.MutableLiveData
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import app.view.IndexClickListener
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.FavoriteViewModel

/**
 * The private constructor receives the slot array from mapBindings. Slot 0 is the root
 * ConstraintLayout and slots 1 and 2 are the two texts. Slot 4 is the FrameLayout registered under
 * R.id.layout_container. Slot 3, mapped from R.id.layout_filter, is not passed to the superclass.
 */
class FragmentContainerWithDisplayTypeBindingImpl private constructor(
    root: View,
    bindingComponent: DataBindingComponent?,
    bindings: Array<Any?>,
) :
    FragmentContainerWithDisplayTypeBinding(
        bindingComponent,
        root,
        bindings[4] as FrameLayout,
        bindings[1] as TextView,
        bindings[2] as TextView,
    ),
    IndexClickListener.IndexCallback {

    /**
     * mapBindings walks the view tree under root into an array of 5 slots, using sViewsWithIds for
     * views that carry no binding expression.
     */
    constructor(root: View, bindingComponent: DataBindingComponent?) : this(
        root, bindingComponent,
        mapBindings(bindingComponent, root, 5, null, sViewsWithIds)
    )

    // dirty flag
    // bit 0: viewModel.favoriteEnabled changed, bit 1: viewModel replaced, bit 2: full rebind
    var mDirtyFlags = -1L

    // callbacks
    val mCallback10: IndexClickListener
    val mCallback11: IndexClickListener

    /**
     * The binding tags that mapBindings used to locate the views are cleared here. invalidateAll
     * comes last, so the first rebind sees both listeners and the full-rebind flag.
     */
    init {
        (bindings[0] as ConstraintLayout).setTag(null)
        this.firstText.setTag(null)
        this.secondText.setTag(null)
        setRootTag(root)
        // Each listener is built with this binding as its callback and a distinct id. The ids 1
        // and 2 are the values onSelected branches on.
        mCallback10 = IndexClickListener(this, 1)
        mCallback11 = IndexClickListener(this, 2)
        invalidateAll()
    }

    /**
     * Marks every binding as dirty and schedules a rebind.
     */
    override fun invalidateAll() {
        synchronized(this) {
            // This is an assignment, not an OR. 0x4 alone passes both the 0x7 mask and the 0x4
            // listener mask in executeBindings, so the next pass applies every binding and both
            // listeners.
            mDirtyFlags = 0x4L
        }
        requestRebind()
    }

    /**
     * Returns true while any dirty flag is still set.
     */
    override fun hasPendingBindings(): Boolean {
        // mDirtyFlags starts at -1 and init resets it to 0x4, so this returns true from
        // construction until the first executeBindings clears it.
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        // Only variable id 2 is accepted, and any other id returns false. A value for id 2 that is
        // not a FavoriteViewModel fails the cast.
        if (2 == variableId) {
            setViewModel(variable as FavoriteViewModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    override fun setViewModel(viewModel: FavoriteViewModel?) {
        this.mViewModel = viewModel
        synchronized(this) {
            // Bit 0x2 forces the LiveData to be read again and moves the registration to the new
            // view model's favoriteEnabled. A null view model drops the registration, and the
            // texts fall back to the off state.
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        // Id 2 is the same id that setVariable maps to the view model.
        notifyPropertyChanged(2)
        super.requestRebind()
    }

    public override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        // Local field 0 is the only registration, made by updateLiveDataRegistration(0, ...) in
        // executeBindings. A LiveData change is reported with fieldId 0, which sets bit 0x1.
        // Returning true lets the base class schedule the rebind.
        if (localFieldId != 0) {
            return false
        }
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    /**
     * Applies the view model state to the two toggle texts.
     */
    public override fun executeBindings() {
        var dirtyFlags = 0L
        // Flags are copied and cleared under the lock. A change that arrives while the views are
        // being updated sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        var isFavoriteOnFlag: Boolean = false
        var favoriteOnTextColorFavoriteText: Int = 0
        var favoriteOffTextColorFavoriteText2: Int = 0
        var favoriteOnDrawableFavoriteTextAndroidDrawableDrawable: Drawable? = null
        var viewModelFavoriteEnabled: androidx.lifecycle.LiveData<Boolean>? = null
        var favoriteOffDrawableFavoriteText2AndroidDrawableDrawable: Drawable? = null
        var viewModel = mViewModel

        if ((dirtyFlags and 0x7L) != 0L) {


                // read viewModel.favoriteEnabled
                if (viewModel != null) { viewModelFavoriteEnabled = viewModel.favoriteEnabled }

                // Re-registering on each pass keeps slot 0 observing the current view model's
                // LiveData. Passing null when viewModel is null removes the old observer.
                updateLiveDataRegistration(0, viewModelFavoriteEnabled)


                // read viewModel.favoriteEnabled.getValue()
                isFavoriteOnFlag = androidx.databinding.ViewDataBinding.safeUnbox(if (viewModelFavoriteEnabled != null) viewModelFavoriteEnabled.getValue() else null)
            // safeUnbox turns a null value into false, so an unset favoriteEnabled renders as off.
            if((dirtyFlags and 0x7L) != 0L) {
                if(isFavoriteOnFlag) {
                        dirtyFlags = dirtyFlags or 0x10L
                        dirtyFlags = dirtyFlags or 0x40L
                        dirtyFlags = dirtyFlags or 0x100L
                        dirtyFlags = dirtyFlags or 0x400L
                }
                else {
                        dirtyFlags = dirtyFlags or 0x8L
                        dirtyFlags = dirtyFlags or 0x20L
                        dirtyFlags = dirtyFlags or 0x80L
                        dirtyFlags = dirtyFlags or 0x200L
                }
            }


                // read isFavoriteOnFlag ? @color/alvono_white : @color/alvono_dark_gray
                favoriteOnTextColorFavoriteText = (if(isFavoriteOnFlag) getColorFromResource(firstText, R.color.alvono_white) else getColorFromResource(firstText, R.color.alvono_dark_gray))
                // read isFavoriteOnFlag ? @color/alvono_dark_gray : @color/alvono_white
                favoriteOffTextColorFavoriteText2 = (if(isFavoriteOnFlag) getColorFromResource(secondText, R.color.alvono_dark_gray) else getColorFromResource(secondText, R.color.alvono_white))
                // read isFavoriteOnFlag ? @drawable/selector_rounded_corner : @drawable/selector_rounded_corner_gray
                favoriteOnDrawableFavoriteTextAndroidDrawableDrawable = (if(isFavoriteOnFlag) androidx.appcompat.content.res.AppCompatResources.getDrawable(firstText.getContext(), R.drawable.selector_rounded_corner) else androidx.appcompat.content.res.AppCompatResources.getDrawable(firstText.getContext(), R.drawable.selector_rounded_corner_gray))
                // read isFavoriteOnFlag ? @drawable/selector_rounded_corner_gray : @drawable/selector_rounded_corner
                favoriteOffDrawableFavoriteText2AndroidDrawableDrawable = (if(isFavoriteOnFlag) androidx.appcompat.content.res.AppCompatResources.getDrawable(secondText.getContext(), R.drawable.selector_rounded_corner_gray) else androidx.appcompat.content.res.AppCompatResources.getDrawable(secondText.getContext(), R.drawable.selector_rounded_corner))
        }
        if ((dirtyFlags and 0x7L) != 0L) {
                // When favoriteEnabled is true, firstText is white on selector_rounded_corner and
                // secondText is dark gray on selector_rounded_corner_gray. When it is false or
                // null, both pairs swap, so exactly one text looks selected.
                this.firstText.setTextColor(favoriteOnTextColorFavoriteText);
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.firstText, favoriteOnDrawableFavoriteTextAndroidDrawableDrawable);
                this.secondText.setTextColor(favoriteOffTextColorFavoriteText2);
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.secondText, favoriteOffDrawableFavoriteText2AndroidDrawableDrawable);
        }
        // Bit 0x4 is set only by invalidateAll, so the listeners are attached on a full rebind and
        // not on every value change.
        if ((dirtyFlags and 0x4L) != 0L) {
                this.firstText.setOnClickListener(mCallback10);
                this.secondText.setOnClickListener(mCallback11);
        }
    }

    // source 1 switches favorites on, source 2 switches them off
    override fun onSelected(sourceId: Int) {
        // The view model is read once; with no view model, clicks do nothing.
        val viewModel = mViewModel
        when(sourceId) {
            1 -> {
                // viewModel != null
                val viewModelFavoriteEnabled = (viewModel)
                if (viewModelFavoriteEnabled != null) {
                    // viewModel.favoriteEnabledSource.getValue() != true
                    val viewModelFavoriteEnabledSourceJavaLangBooleanTrue = (viewModelFavoriteEnabled.favoriteEnabled as MutableLiveData<Boolean>).getValue()
                    val viewModelFavoriteEnabledSourceJavaLangBooleanTrueOne = (true)
                    // The cast requires favoriteEnabled to be a MutableLiveData at runtime.
                    // Comparing first skips setValue when the value is already true, because a
                    // write would notify observers, set bit 0x1 through onFieldChange and trigger
                    // a rebind. A null value differs from true, so it is written.
                    if (viewModelFavoriteEnabledSourceJavaLangBooleanTrue != viewModelFavoriteEnabledSourceJavaLangBooleanTrueOne) {

                        // viewModel.favoriteEnabledSource = true
                        (viewModelFavoriteEnabled.favoriteEnabled as MutableLiveData<Boolean>).setValue((viewModelFavoriteEnabledSourceJavaLangBooleanTrueOne))
                    }
                }
            }
            2 -> {
                // viewModel != null
                val viewModelFavoriteEnabled = (viewModel)
                if (viewModelFavoriteEnabled != null) {
                    // viewModel.favoriteEnabledSource.getValue() != false
                    val viewModelFavoriteEnabledSourceJavaLangBooleanFalse = (viewModelFavoriteEnabled.favoriteEnabled as MutableLiveData<Boolean>).getValue()
                    val viewModelFavoriteEnabledSourceJavaLangBooleanFalseOne = (false)
                    // The same guard applies for false. A null value is not equal to false, so the
                    // first source-2 click writes false, even though safeUnbox already showed the
                    // off state.
                    if (viewModelFavoriteEnabledSourceJavaLangBooleanFalse != viewModelFavoriteEnabledSourceJavaLangBooleanFalseOne) {

                        // viewModel.favoriteEnabledSource = false
                        (viewModelFavoriteEnabled.favoriteEnabled as MutableLiveData<Boolean>).setValue((viewModelFavoriteEnabledSourceJavaLangBooleanFalseOne))
                    }
                }
            }
        }
    }

    companion object {
        // Initialized in static block
        val sViewsWithIds: android.util.SparseIntArray?
        init {
            // Views listed here have no binding expressions, and mapBindings stores them in the
            // given slots. Slot 4 is the container passed to the superclass.
            sViewsWithIds = android.util.SparseIntArray()
                .also { sViewsWithIds ->
                    sViewsWithIds.put(R.id.layout_filter, 3)
                    sViewsWithIds.put(R.id.layout_container, 4)
                }
        }
    }
}
