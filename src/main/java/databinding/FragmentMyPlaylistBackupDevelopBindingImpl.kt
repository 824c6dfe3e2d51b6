/*
 * Binds a backup screen's view model to its views. Three EditTexts mirror title, subtitle and
 * message LiveData in both directions, a label shows progressMessage, and four clickable views
 * post Event(Unit) into backup, restore, delete and cancel. Setters and LiveData callbacks only OR
 * bits into mDirtyFlags under a lock and request a rebind. executeBindings later takes and clears
 * those bits and updates just the views whose bits are set. Each LiveData is registered under a
 * local field id, so its changes come back through onFieldChange to the matching onChangeGroup
 * method. The footer binding is invalidated and rebound along with this one, and it gets the same
 * lifecycle owner.
 */
package databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.InverseBindingListener
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.LifecycleOwner
import app.livedata.Event
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel

class FragmentMyPlaylistBackupDevelopBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<out Any?>
) : FragmentMyPlaylistBackupDevelopBinding(
    bindingComponent,
    root,
    bindings[3] as AppCompatButton?,
    bindings[10] as SingleViewBinding?,
    bindings[6] as EditText?,
    bindings[5] as EditText?,
    bindings[4] as EditText?,
    bindings[9] as LinearLayout?,
    bindings[8] as LinearLayout?,
    bindings[2] as LinearLayout?,
    bindings[7] as TextView?,
    bindings[16] as TextView?
) {

    /**
     * The public constructor maps the inflated view tree into a 21-slot array. Slots come from
     * view tags, from sViewsWithIds (slots 11 to 20) and from sIncludes (slot 10, the footer), and
     * the private constructor casts them to typed fields.
     */
    constructor(view: View, component: DataBindingComponent?) :
        this(component, view, ViewDataBinding.mapBindings(component, view, 21, sIncludes, sViewsWithIds))

    /**
     * These listeners are created on the first bind that has a non-null view model and are reused
     * after that; executeBindings only repoints their value at the current view model.
     */
    var viewModalThirdClickEvent: ThirdClickListener? = null
    var viewModalForthClickEvent: FourthClickListener? = null
    var viewModalFirstClickEvent: FirstClickListener? = null
    var viewModalSecondClickEvent: SecondClickListener? = null

    // Inverse Binding Event Handlers
    val titleTextWatcher: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of viewModel.title.value
            val titleString = TextViewBindingAdapter.getTextString(firstInput)
            this@FragmentMyPlaylistBackupDevelopBindingImpl.mViewModel?.let {
                it.titleMutable?.let {
                    it.value = titleString
                }
            }
        }
    }

    val subtitleTextWatcher: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of viewModel.subtitle.value
            val viewModelSubtitleString = TextViewBindingAdapter.getTextString(this@FragmentMyPlaylistBackupDevelopBindingImpl.secondInput)
            this@FragmentMyPlaylistBackupDevelopBindingImpl.mViewModel?.let {
                it.subtitleMutable?.let {
                    it.value = viewModelSubtitleString
                }
            }
        }
    }

    /**
     * Writes thirdInput's text into messageMutable, the same LiveData that executeBindings reads
     * to fill thirdInput, so this field round-trips both ways.
     */
    val descriptionTextWatcher: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of viewModel.description.value
            val viewModelDescriptionString = TextViewBindingAdapter.getTextString(this@FragmentMyPlaylistBackupDevelopBindingImpl.thirdInput)
            this@FragmentMyPlaylistBackupDevelopBindingImpl.mViewModel?.let {
                it.messageMutable?.let {
                    it.value = viewModelDescriptionString
                }
            }
        }
    }

    /**
     * Starts with every bit set, but the init block's invalidateAll replaces it with 0x40 before
     * any bind runs.
     */
    var mDirtyFlags: Long = -1L

    /**
     * Clearing the tags on the bound views marks them as handled so the mapping does not treat
     * them as unbound tagged views. setContainedBinding ties the footer binding to this one.
     */
    init {
        actionButton.setTag(null)
        setContainedBinding(footer)
        firstInput.setTag(null)
        secondInput.setTag(null)
        thirdInput.setTag(null)
        secondSection.setTag(null)
        thirdSection.setTag(null)
        firstSection.setTag(null)
        (bindings[0] as RelativeLayout).setTag(null)
        (bindings[1] as ConstraintLayout).setTag(null)
        firstLabel.setTag(null)
        setRootTag(root)
        invalidateAll()
    }

    /**
     * Reports pending work if any dirty bit is set here or if the footer still has unbound
     * changes. The lock covers only the read of this binding's own flags.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        if (footer.hasPendingBindings()) {
            return true
        }
        return false
    }

    override fun invalidateAll() {
        synchronized(this) {
            // 0x40 is the full-rebind bit. It matches every mask in executeBindings, and it is the
            // only bit that installs the text watchers.
            mDirtyFlags = 64
        }
        footer.invalidateAll()
        requestRebind()
    }

    /**
     * Local field ids follow the updateLiveDataRegistration calls in executeBindings: 0 is title,
     * 2 subtitle, 3 progressMessage and 4 messageMutable. Their dirty bits are 0x01, 0x04, 0x08
     * and 0x10. An unknown id returns false and leaves the binding untouched.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeGroup0(fieldId)
            }
            1 -> {
                return onChangeGroup1(fieldId)
            }
            2 -> {
                return onChangeGroup2(fieldId)
            }
            3 -> {
                return onChangeGroup3(fieldId)
            }
            4 -> {
                return onChangeGroup4(fieldId)
            }
        }
        return false
    }

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        footer.setLifecycleOwner(lifecycleOwner)
    }

    override fun setVariable(variableId: Int, `object`: Any?): Boolean  {
        var variableSet = true
        // Variable id 2 is the view model; any other id returns false, so the caller knows it was
        // not taken.
        if (2 == variableId) {
            setViewModel(`object` as MyPlaylistBackupDevelopViewModel?)

        }
        else {
            variableSet = false
        }
        return variableSet
    }

    override fun setViewModel(viewModel: MyPlaylistBackupDevelopViewModel?) {
        this.mViewModel = viewModel
        synchronized(this) {
            // 0x20 is in every mask in executeBindings except the 0x40 one. A new view model
            // therefore re-registers all four LiveData and refreshes both the listeners and the
            // text.
            mDirtyFlags = mDirtyFlags  or 0x20L
        }
        notifyPropertyChanged(2)
        super.requestRebind()
    }

    /**
     * Worked case: after setViewModel the flags are 0x20, so every branch runs except the watcher
     * install. If only the title LiveData changes, the flags are 0x01. Then 0x01 and 0x61 is
     * non-zero, so the title is re-read and set, while 0x01 and 0x60 is zero, so the click
     * listeners are left alone.
     */
    override fun executeBindings() {
        var DirtyFlags: Long
        // The flags are read and zeroed under the lock, so changes that arrive during this pass
        // set fresh bits and trigger another rebind instead of being lost.
        synchronized(this) {
            DirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        var viewModelTitle: String? = null
        var viewModalFirstClickEvent: FirstClickListener? = null
        var viewModalForthClickEvent: FourthClickListener? = null
        var viewModalSecondClickEvent: SecondClickListener? = null
        var viewModelLabelTextString: String? = null
        var viewModalThirdClickEvent: ThirdClickListener? = null
        var viewModelSubtitleString: String? = null
        var viewModelDescriptionString: String? = null
        val viewModel = this.mViewModel
        if (DirtyFlags and 0x7d != 0L) {
            if (DirtyFlags and 0x61 != 0L) {
                val viewModelLiveDataTitle = viewModel?.titleMutable
                // Registering under id 0 drops any observer left on a previous view model's
                // LiveData, so only the current one drives updates. With a null view model the
                // registration is cleared and the text becomes null.
                updateLiveDataRegistration(0, viewModelLiveDataTitle)

                viewModelTitle = viewModelLiveDataTitle?.value
            }
            if (DirtyFlags and 0x60 != 0L) {
                if (viewModel != null) {
                    if (this.viewModalFirstClickEvent == null) {
                        this.viewModalFirstClickEvent = FirstClickListener()
                    }
                    this.viewModalFirstClickEvent!!.value = viewModel

                    if (this.viewModalSecondClickEvent == null) {
                        this.viewModalSecondClickEvent = SecondClickListener()
                    }
                    this.viewModalSecondClickEvent!!.value = viewModel

                    if (this.viewModalThirdClickEvent == null) {
                        this.viewModalThirdClickEvent = ThirdClickListener()
                    }
                    this.viewModalThirdClickEvent!!.value = viewModel

                    if (this.viewModalForthClickEvent == null) {
                        this.viewModalForthClickEvent = FourthClickListener()
                    }
                    this.viewModalForthClickEvent!!.value = viewModel

                    viewModalForthClickEvent = this.viewModalForthClickEvent
                    viewModalSecondClickEvent = this.viewModalSecondClickEvent
                    viewModalThirdClickEvent = this.viewModalThirdClickEvent
                    viewModalFirstClickEvent = this.viewModalFirstClickEvent
                } else {
                    viewModalForthClickEvent = null
                    viewModalSecondClickEvent = null
                    viewModalThirdClickEvent = null
                    viewModalFirstClickEvent = null
                }
            }
            if (DirtyFlags and 0x64 != 0L) {
                val viewModelLiveDataSubtitle = viewModel?.subtitleMutable
                updateLiveDataRegistration(2, viewModelLiveDataSubtitle)

                viewModelSubtitleString = viewModelLiveDataSubtitle?.value
            }
            if (DirtyFlags and 0x68 != 0L) {
                val viewModelLiveDataLabelText = viewModel?.progressMessage
                updateLiveDataRegistration(3, viewModelLiveDataLabelText)

                viewModelLabelTextString = viewModelLiveDataLabelText?.value
            }
            if (DirtyFlags and 0x70 != 0L) {
                val viewModelLiveDataDescription = viewModel?.messageMutable
                updateLiveDataRegistration(4, viewModelLiveDataDescription)

                viewModelDescriptionString = viewModelLiveDataDescription?.value
            }
        }
        // The wiring is: actionButton posts backup, thirdSection posts restore, firstSection posts
        // delete and secondSection posts cancel.
        if (DirtyFlags and 0x60L != 0L) {
            this.actionButton.setOnClickListener(viewModalFirstClickEvent)
            this.secondSection.setOnClickListener(viewModalForthClickEvent)
            this.thirdSection.setOnClickListener(viewModalSecondClickEvent)
            this.firstSection.setOnClickListener(viewModalThirdClickEvent)
        }
        if (DirtyFlags and 0x61L != 0L) {
            // TextViewBindingAdapter.setText skips text equal to what is shown, so a value that
            // came from the watcher does not loop back through it.
            TextViewBindingAdapter.setText(this.firstInput, viewModelTitle)
        }
        if (DirtyFlags and 0x40L != 0L) {
            // The watchers are attached only on a full rebind (0x40), so they are installed once
            // per invalidateAll and not on each LiveData change.
            TextViewBindingAdapter.setTextWatcher(this.firstInput, null, null, null, titleTextWatcher)
            TextViewBindingAdapter.setTextWatcher(this.secondInput, null, null, null, subtitleTextWatcher)
            TextViewBindingAdapter.setTextWatcher(this.thirdInput, null, null, null, descriptionTextWatcher)
        }
        if (DirtyFlags and 0x64 != 0L) {
            TextViewBindingAdapter.setText(this.secondInput, viewModelSubtitleString)
        }
        if (DirtyFlags and 0x70 != 0L) {
            TextViewBindingAdapter.setText(this.thirdInput, viewModelDescriptionString)
        }
        if (DirtyFlags and 0x68 != 0L) {
            TextViewBindingAdapter.setText(this.firstLabel, viewModelLabelTextString)
        }
        // The footer is rebound last, in the same pass as this binding's own views.
        ViewDataBinding.executeBindingsOn(this.footer)
    }

    /**
     * Posts the first click event of the view model.
     */
    class FirstClickListener : View.OnClickListener {
        var value: MyPlaylistBackupDevelopViewModel? = null

        /**
         * Each click sets a new Event, so every tap gives a fresh one-shot value even though the
         * payload is always Unit.
         */
        override fun onClick(arg0: View) {
            this.value!!.backup.value = Event(Unit)
        }
    }

    /**
     * Posts the second click event of the view model.
     */
    class SecondClickListener : View.OnClickListener {
        var value: MyPlaylistBackupDevelopViewModel? = null

        override fun onClick(arg0: View) {
            this.value!!.restore.value = Event(Unit)
        }
    }

    /**
     * Posts the third click event of the view model.
     */
    class ThirdClickListener : View.OnClickListener {
        var value: MyPlaylistBackupDevelopViewModel? = null

        override fun onClick(arg0: View) {
            this.value!!.delete.value = Event(Unit)

        }
    }

    /**
     * Posts the fourth click event of the view model.
     */
    class FourthClickListener : View.OnClickListener {
        var value: MyPlaylistBackupDevelopViewModel? = null

        override fun onClick(arg0: View) {

            this.value!!.cancel.value = Event(Unit)
        }
    }

    private fun        onChangeGroup0(fieldId: Int) : Boolean{
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or  0x01L
                }
                return true
            }
        }
        return false

    }

    fun        onChangeGroup1(fieldId: Int) : Boolean{
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or  0x02L
                }
                return true
            }
        }
        return false

    }

    fun        onChangeGroup2(fieldId: Int) : Boolean{
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or  0x04L
                }
                return true
            }
        }
        return false

    }

    fun        onChangeGroup3(fieldId: Int) : Boolean{
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or  0x08L
                }
                return true
            }
        }
        return false

    }

    fun        onChangeGroup4(fieldId: Int) : Boolean{
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or  0x10L
                }
                return true
            }
        }
        return false

    }

    companion object {
        /**
         * 21 matches the slot count passed to mapBindings.
         */
        private val sIncludes: ViewDataBinding.IncludedLayouts = ViewDataBinding.IncludedLayouts(21)

        @JvmField
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            // The ConstraintLayout in slot 1 includes the divider layout, whose binding lands in
            // slot 10 and becomes footer.
            sIncludes.setIncludes(1, arrayOf("divider"), intArrayOf(10), intArrayOf(R.layout.divider))
            // Each id gets its slot in the bindings array. Of these slots, only slot 16
            // (text_uuid) is passed to the superclass.
            sViewsWithIds.put(R.id.app_bar, 11)
            sViewsWithIds.put(R.id.toolbar, 12)
            sViewsWithIds.put(R.id.toolbar_layout, 13)
            sViewsWithIds.put(R.id.toolbar_env, 14)
            sViewsWithIds.put(R.id.scroll_main, 15)
            sViewsWithIds.put(R.id.text_uuid, 16)
            sViewsWithIds.put(R.id.layout_db, 17)
            sViewsWithIds.put(R.id.layout_playlist_title, 18)
            sViewsWithIds.put(R.id.layout_playlist_count, 19)
            sViewsWithIds.put(R.id.layout_music_count, 20)
        }
    }

}
