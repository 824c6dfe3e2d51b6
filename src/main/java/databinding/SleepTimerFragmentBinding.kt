/*
 * Binds a SleepTimerViewModel to a layout that embeds an included toolbar binding and lets its
 * image view cancel the sleep timer. Dirty bits are 0x1 for the included binding, 0x2 for the view
 * model and 0x4 for a full invalidation. setViewModel and invalidateAll set these bits and request
 * a rebind, and executeBindings consumes them. The included binding is kept in step: invalidation,
 * the lifecycle owner and each binding pass are forwarded to it, and its pending work counts as
 * this binding's.
 */
package databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import app.livedata.Event
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel

class SleepTimerFragmentBinding private constructor(bindingComponent: DataBindingComponent?,
    root: View, views: Array<Any?>) : SleepTimerBinding(bindingComponent, root, views[2] as ImageView,
    views[3] as FragmentRecyclerNoneToolbarBinding, views[9] as TextView) {
    /**
     * The starting -1 is replaced by 4 once init calls invalidateAll.
     */
    var dirtyFlags: Long = -1
    var clickListener: SleepTimerClickListener? = null
    /**
     * includes tells mapBindings that slot 3 holds the included toolbar layout, which becomes
     * toolbarBinding. viewsWithIds places the id-only views.
     */
    constructor(root: View, bindingComponent: DataBindingComponent?) : this(bindingComponent, root,
        mapBindings(bindingComponent, root, 10, includes, viewsWithIds))
    init {
        this.imageView.setTag(null)
        // The included binding is attached here, before the invalidateAll that is forwarded to it.
        setContainedBinding(toolbarBinding)
        (views[0] as RelativeLayout).setTag(null)
        (views[1] as LinearLayout).setTag(null)
        setRootTag(root)
        invalidateAll()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true
            }
        }
        // Pending work in the included binding counts too, so this binding reports idle only when
        // both are.
        if (this.toolbarBinding.hasPendingBindings()) {
            return true
        }
        return false
    }

    override fun invalidateAll() {
        synchronized(this) {
            dirtyFlags = 4
        }
        // The included binding is invalidated as well, so it fully rebinds in the same pass.
        toolbarBinding!!.invalidateAll()
        requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return when (localFieldId) {
            0 -> onChangeToolbarBinding(`object` as FragmentRecyclerNoneToolbarBinding?, fieldId)
            else -> false
        }
    }

    /**
     * Sets bit 0 when the included binding reports a value change. executeBindings runs the
     * included binding on every pass whatever this bit holds.
     */
    private fun onChangeToolbarBinding(ToolbarBinding: FragmentRecyclerNoneToolbarBinding?,
        fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    dirtyFlags = dirtyFlags or 0x1L
                }
                return true
            }
        }
        return false
    }

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        // Forwarded so the included binding's LiveData observers use the same lifecycle owner.
        toolbarBinding!!.setLifecycleOwner(lifecycleOwner)
    }

    override fun setViewModel(viewModel: SleepTimerViewModel?) {
        this.viewModel = viewModel
        synchronized(this) {
            dirtyFlags = dirtyFlags or 2L
        }
        notifyPropertyChanged(2)
        super.requestRebind()
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        return when (variableId) {
            2 -> {
                setViewModel(value as SleepTimerViewModel?)
                true
            }
            else -> false
        }
    }

    override fun executeBindings() {
        var dirtyFlagsLocal: Long
        synchronized(this) {
            dirtyFlagsLocal = dirtyFlags
            dirtyFlags = 0L
        }
        val viewModel = this.viewModel
        var viewModelContainerClickSleepTimerDatabindingExt062: SleepTimerClickListener? = null
        // Mask 6 covers the view model bit 0x2 and the invalidate bit 0x4, so a change flagged
        // only 0x1 skips the listener work. Example: setViewModel right after init gives 4 or 2 =
        // 6.
        if (dirtyFlagsLocal and 6L != 0L && viewModel != null) {
            viewModelContainerClickSleepTimerDatabindingExt062 = clickListener
            if (viewModelContainerClickSleepTimerDatabindingExt062 == null) {
                viewModelContainerClickSleepTimerDatabindingExt062 = SleepTimerClickListener()
                clickListener = viewModelContainerClickSleepTimerDatabindingExt062
            }
            viewModelContainerClickSleepTimerDatabindingExt062.viewModel = viewModel
        }
        if (dirtyFlagsLocal and 6L != 0L) {
            // A null local removes the image view's listener when there is no view model.
            this.imageView.setOnClickListener(viewModelContainerClickSleepTimerDatabindingExt062)
        }
        // The included binding runs its own pending bindings after this one, on every pass.
        ViewDataBinding.executeBindingsOn(toolbarBinding)
    }

    class SleepTimerClickListener : View.OnClickListener {
        var viewModel: SleepTimerViewModel? = null

        /**
         * In order, it posts cancelEvent, resets the selected sleep time to 0 and unregisters the
         * timer through the player repository. The !! throws without a view model, but the
         * listener is only attached when one exists.
         */
        override fun onClick(arg0: View) {
            viewModel!!.let {
                it.cancelEvent.value = Event(Unit)
                it.selectSleepTime(0)
                it.playerUseCase.playerRepository.sleepTimerUnregister()
            }
        }
    }

    companion object {
        /**
         * Layout slot 1, the LinearLayout, includes fragment_recycler_none_toolbar, and its root
         * lands in views slot 3.
         */
        private val includes: ViewDataBinding.IncludedLayouts? = ViewDataBinding.IncludedLayouts(10).apply {
            setIncludes(1, arrayOf("fragment_recycler_none_toolbar"), intArrayOf(3),
                intArrayOf(R.layout.fragment_recycler_none_toolbar))
        }

        @JvmField
        val viewsWithIds: SparseIntArray? = SparseIntArray().apply {
            put(R.id.coordinator_layout, 4)
            put(R.id.app_bar, 5)
            put(R.id.toolbar, 6)
            put(R.id.toolbar_layout, 7)
            put(R.id.toolbar_env, 8)
            put(R.id.text_remainder, 9)
        }
    }
}
