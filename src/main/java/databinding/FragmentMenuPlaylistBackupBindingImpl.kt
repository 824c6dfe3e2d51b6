/*
 * Binds the playlist backup menu screen to an EventChannelViewModel: three rows get click
 * listeners, and each listener posts an Event to one of the view model's three event streams. The
 * constructor maps the layout into a 15-slot view array, takes the rows from slots 1 to 3 and the
 * root from slot 0, then marks everything dirty. setItem() stores the model and sets a dirty bit,
 * and executeBindings() later consumes the bits and rewires the listeners. Each listener object is
 * created once per binding and kept in a holder field; only its target model changes.
 */
package databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

import app.livedata.Event
import app.viewmodel.EventChannelViewModel

class FragmentMenuPlaylistBackupBindingImpl private constructor(bindingComponent: androidx.databinding.DataBindingComponent?, root: android.view.View, bindings: Array<Any>) : FragmentMenuPlaylistBackupBinding(bindingComponent, root
        , bindings[1] as android.widget.LinearLayout
) {
    /**
     * Dirty bits are 0x1 for a changed item and 0x2 for a full rebind; the value is all ones until
     * init's invalidateAll() sets it to 0x2.
     */
    var mDirtyFlags: Long = -1
    val backupLayout: android.widget.LinearLayout
    val restoreLayout: android.widget.LinearLayout

    /**
     * Slots 4 to 14 come from sViewsWithIds; the first four are the tagged views used in init.
     */
    constructor(view: View, component: DataBindingComponent?) : this(component, view, ViewDataBinding.mapBindings(component, view, 15, null, sViewsWithIds))

    init {
        // Tags are cleared once the views are mapped, and the final invalidateAll() schedules the
        // first binding.
        actionLayout.setTag(null)
        (bindings[0] as RelativeLayout).setTag(null)
        this.backupLayout = bindings[2] as android.widget.LinearLayout
        this.backupLayout.setTag(null)
        this.restoreLayout = bindings[3] as android.widget.LinearLayout
        this.restoreLayout.setTag(null)
        setRootTag(root)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Replaces the flags instead of ORing them, dropping any pending item bit; the
            // full-rebind bit still passes the 0x3 mask.
            mDirtyFlags = 0x2L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean  {
        var variableSet = true
        // Only variable id 2 is handled; any other id is left unset and reports false.
        if (2 == variableId) {
            setItem(variable as EventChannelViewModel?)
        }
        else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * Stores the model, marks bit 0x1, notifies observers of id 2 and schedules executeBindings().
     */
    override fun setItem(item: app.viewmodel.EventChannelViewModel?) {
        this.mItem = item
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(2)
        super.requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false
    }

    override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes made during binding
            // schedule a new pass.
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val item = this.item

        var backupListener: OnBackupClickListener? = null
        var restoreListener: OnRestoreClickListener? = null
        var tutorialListener: OnTutorialClickListener? = null
        // With a null item, all three listeners stay null, so the rows below lose their click
        // handlers.
        if ((dirtyFlags and 0x3L) != 0L && item != null) {
            // Listeners are created once and re-pointed at the current item.
            backupListener = this.backupClickListener
            if (backupListener == null) {
                backupListener = OnBackupClickListener()
                this.backupClickListener = backupListener
            }
            backupListener.value = item

            restoreListener = this.restoreClickListener
            if (restoreListener == null) {
                restoreListener = OnRestoreClickListener()
                this.restoreClickListener = restoreListener
            }
            restoreListener.value = item

            tutorialListener = this.tutorialClickListener
            if (tutorialListener == null) {
                tutorialListener = OnTutorialClickListener()
                this.tutorialClickListener = tutorialListener
            }
            tutorialListener.value = item
        }
        if ((dirtyFlags and 0x3L) != 0L) {
            // actionLayout (the backup row) fires the first event, backupLayout (the restore row)
            // the second and restoreLayout (the tutorial row) the third.
            actionLayout.setOnClickListener(backupListener)
            this.backupLayout.setOnClickListener(restoreListener)
            this.restoreLayout.setOnClickListener(tutorialListener)
        }
    }
    // Listener Stub Implementations
    class OnTutorialClickListener : android.view.View.OnClickListener{
        lateinit  var value : app.viewmodel.EventChannelViewModel
        /**
         * executeBindings() sets value before it attaches the listener; each click posts a new
         * Event wrapping Unit to the third event data.
         */
        override fun onClick(view: android.view.View) { value.getThirdEventData().setValue(Event(Unit))
        }
    }
    class OnRestoreClickListener : android.view.View.OnClickListener{
        lateinit  var value : app.viewmodel.EventChannelViewModel
        /**
         * Each click posts a new Event wrapping Unit to the second event data.
         */
        override fun onClick(view: android.view.View) { value.getSecondEventData().setValue(Event(Unit))
        }
    }
    class OnBackupClickListener : android.view.View.OnClickListener{
        lateinit  var value : app.viewmodel.EventChannelViewModel
        /**
         * Each click posts a new Event wrapping Unit to the first event data.
         */
        override fun onClick(view: android.view.View) { value.getFirstEventData().setValue(Event(Unit))
        }
    }
    companion object {
        /**
         * Maps layout view ids to binding slots 4 to 14 for mapBindings().
         */
        @JvmField
        val sViewsWithIds: SparseIntArray = SparseIntArray()
        init {
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.coordinator_layout, 4)
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.app_bar, 5)
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.toolbar, 6)
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.toolbar_layout, 7)
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.toolbar_env, 8)
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.scroll_main, 9)
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.text_disc_space_info, 10)
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_my_playlist_restore, 11)
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.text_restore_description, 12)
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_my_playlist_backup_tutorial, 13)
            sViewsWithIds.put(com.ixvano.android.dhits.R.id.text_tutorial_description, 14)
        }
    }
    // holder for OnBackupClickListener
    var backupClickListener: OnBackupClickListener? = null
    // holder for OnRestoreClickListener
    var restoreClickListener: OnRestoreClickListener? = null
    // holder for OnTutorialClickListener
    var tutorialClickListener: OnTutorialClickListener? = null

}
