/*
 * Binds one row of the playlist backup list to a MyPlaylist: the image URL goes to the icon, the
 * title to one text view and the item's error text to the subtitle, which is hidden when empty.
 * setItem() or invalidateAll() sets a dirty bit, and executeBindings() reads the model fields and
 * applies them when either bit is set. A MyPlaylistBackupListViewModel can be passed in as a
 * variable, but nothing reads it.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter

import app.model.MyPlaylist
import app.util.ImageUtils
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel

class ItemListMyPlaylistBackupBindingImpl private constructor(
    bindingComponent: androidx.databinding.DataBindingComponent?,
    root: android.view.View,
    bindings: Array<Any?>
) :
    ItemListMyPlaylistBackupBinding(bindingComponent, root, bindings[1] as ImageView?, bindings[3] as TextView?,
        bindings[2] as TextView?) {
    /**
     * Dirty bits are 0x1 for a changed item and 0x4 for a full rebind; the value is all ones until
     * init runs invalidateAll().
     */
    var mDirtyFlags: Long = -1

    /**
     * The row has four views and no extra id map: slot 1 is the icon, slots 2 and 3 are the text
     * views and slot 0 is the root layout.
     */
    constructor(view: View, component: DataBindingComponent?) : this(
        component, view,
        ViewDataBinding.mapBindings(component, view, 4, null, null)
    )

    init {
        icon.setTag(null)
        subtitle.setTag(null)
        title.setTag(null)
        (bindings[0] as ConstraintLayout?)!!.setTag(null)
        setRootTag(root)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Assigns 4 outright, discarding a pending 0x1; 4 still passes the 0x5 mask in
            // executeBindings().
            mDirtyFlags = 4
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

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (1 == variableId) {
            setItem(variable as MyPlaylist?)
        } else if (2 == variableId) {
            // The view model is accepted but not bound by this layout.
            variable as MyPlaylistBackupListViewModel?
        } else {
            variableSet = false
        }
        return variableSet
    }

    override fun setItem(item: MyPlaylist?) {
        // Stores the model, marks bit 0x1, notifies observers of id 1 and schedules
        // executeBindings().
        this.item = item
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(1)
        super.requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    override fun executeBindings() {
        var dirtyFlags: Long = 0
        var itemTitle: String? = null
        var item: MyPlaylist? = item
        var itemSubtitle: String? = null
        var itemThumbnailUrl: String? = null
        var itemSubtitleIsEmpty = false
        // 0 is View.VISIBLE, and it stays that way unless the subtitle is empty.
        var subtitleVisibility = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        if (item != null) {
            // read item.imageUrl
            itemThumbnailUrl = item.imageUrl
            // read item.title
            itemTitle = item.title
            // read item.error
            itemSubtitle = item.error
        }
        // A null subtitle counts as not empty, so it stays visible with null text; "" is hidden
        // and "x" is shown.
        if (itemSubtitle != null) {
            // read item.subtitle.isEmpty()
            itemSubtitleIsEmpty = itemSubtitle.isEmpty()
        }
        // 0x5 covers both the item bit 0x1 and the full-rebind bit 0x4.
        if (dirtyFlags and 0x5L != 0L) {
            if (itemSubtitleIsEmpty) {
                dirtyFlags = dirtyFlags or 0x10L
            } else {
                dirtyFlags = dirtyFlags or 0x8L
            }
            // An empty subtitle is hidden.
            if (itemSubtitleIsEmpty) {
                subtitleVisibility = View.GONE
            }
        }

        if (dirtyFlags and 0x5L != 0L) {
            // The image loads only when a URL is present; a null URL leaves the icon untouched.
            if (itemThumbnailUrl != null) {
                val context = icon.context
                ImageUtils.loadImage(context, icon, itemThumbnailUrl, 4, -1)
            }
            // Visibility is set on every pass, so a row rebound with a non-empty subtitle becomes
            // visible again.
            TextViewBindingAdapter.setText(subtitle, itemSubtitle)
            this.subtitle.setVisibility(subtitleVisibility)
            TextViewBindingAdapter.setText(title, itemTitle)
        }
    }
}
