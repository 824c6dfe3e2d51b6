/*
 * Binds an ApplicationInformationViewModel to a layout whose only live binding is a click listener
 * on the container view. setViewModel and invalidateAll set bits in dirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock. When either bit is
 * set, it attaches the listener to the container, or removes it when there is no view model. The
 * listener object is created once and reused, and only its view model is swapped on each pass.
 */
package databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import app.livedata.Event
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.ApplicationInformationViewModel

class FragmentMenuApplicationInformationBindingImpl private constructor(bindingComponent: DataBindingComponent?,
    root: View, views: Array<Any?>) : FragmentMenuApplicationInformationBinding(bindingComponent, root,
    views[1] as LinearLayout, views[8] as TextView) {
    /**
     * Bit 0 (1) marks a new view model and bit 1 (2) a full invalidation. The starting -1 is
     * replaced by 2 as soon as init calls invalidateAll.
     */
    var dirtyFlags: Long = -1

    var clickListener: ApplicationInformationClickListener? = null

    /**
     * mapBindings gathers the root's nine views into views, using sViewsWithIds for views found by
     * id. Slot 1 becomes container and slot 8 the version text handed to the superclass.
     */
    constructor(root: View, bindingComponent: DataBindingComponent?) : this(bindingComponent, root,
        mapBindings(bindingComponent, root, 9, null, sViewsWithIds))

    init {
        // Clears the tags mapBindings read to find these views, then tags the root and schedules
        // the first full pass.
        container.setTag(null)
        (views[0] as RelativeLayout).setTag(null)
        setRootTag(root)
        invalidateAll()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if(dirtyFlags != 0L)
                return true
        }

        return false
    }

    /**
     * Writing 2 rather than OR-ing is enough, because mask 3 in executeBindings treats bit 1 as
     * rebind everything.
     */
    override fun invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2
        }
        requestRebind()
    }

    /**
     * No observable fields are registered by this binding, so every field change is reported as
     * not handled.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) =
        when(localFieldId) {
            else -> false
        }

    override fun setViewModel(viewModel: ApplicationInformationViewModel?) {
        this.viewModel = viewModel
        synchronized(this) {
            dirtyFlags = dirtyFlags or 1L
        }
        notifyPropertyChanged(2)
        super.requestRebind()
    }

    /**
     * Variable id 2 is the view model. Any other id changes nothing and returns false.
     */
    override fun setVariable(variableId: Int, value: Any?) =
        when(variableId) {
            2 -> setViewModel(value as ApplicationInformationViewModel?).let { true }
            else -> false
        }

    override fun executeBindings() {
        var dirtyFlagsLocal: Long
        // Takes and clears the pending bits in one locked step, so a change made during the pass
        // sets fresh bits for a later pass.
        synchronized(this) {
            dirtyFlagsLocal = dirtyFlags
            dirtyFlags = 0L
        }

        val viewModel= this.viewModel
        var viewModelLoadStateApplicationInformationTransplantsViewModelApplicationDatabindingExt0790: ApplicationInformationClickListener? = null

        // Example: setViewModel after init leaves 2 or 1 = 3, and 3 and 3 is nonzero. The cached
        // listener, created here on first use, is then pointed at the new view model.
        if(dirtyFlagsLocal and 3L != 0L && viewModel != null) {
            viewModelLoadStateApplicationInformationTransplantsViewModelApplicationDatabindingExt0790 = clickListener
            if(viewModelLoadStateApplicationInformationTransplantsViewModelApplicationDatabindingExt0790 == null) {
                viewModelLoadStateApplicationInformationTransplantsViewModelApplicationDatabindingExt0790 = ApplicationInformationClickListener()
                clickListener = viewModelLoadStateApplicationInformationTransplantsViewModelApplicationDatabindingExt0790
            }
            viewModelLoadStateApplicationInformationTransplantsViewModelApplicationDatabindingExt0790.viewModel = viewModel
        }

        // With a null view model the local stays null, so the container's listener is removed
        // instead of still pointing at an old model.
        if(dirtyFlagsLocal and 3L != 0L) {
            container.setOnClickListener(viewModelLoadStateApplicationInformationTransplantsViewModelApplicationDatabindingExt0790)
        }
        return
    }

    class ApplicationInformationClickListener: View.OnClickListener {
        var viewModel: ApplicationInformationViewModel? = null

        /**
         * Posts a fresh Event to publicState. The !! throws if there is no view model, but
         * executeBindings attaches the listener only when one is set.
         */
        override fun onClick(v: View) {
            viewModel!!.let {
                it.publicState.value = Event(Unit)
            }
        }
    }

    companion object {
        @JvmField
        val sViewsWithIds: SparseIntArray? = SparseIntArray().apply {
            put(R.id.coordinator_layout, 2)
            put(R.id.app_bar, 3)
            put(R.id.toolbar, 4)
            put(R.id.toolbar_layout, 5)
            put(R.id.toolbar_env, 6)
            put(R.id.scroll_main, 7)
            put(R.id.text_version, 8)
        }
    }
}
