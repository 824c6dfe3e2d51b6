/*
 * Each observed value shows the storage permission dialog with its name and description strings,
 * false, and a close listener bound to the fragment. Nothing shows without a context.
 */
package app.ui.callbacks

import app.util.DialogListener
import com.ixvano.android.dhits.R

class StoragePermissionHandler(private val fragment: ComponentHostOne) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        fragment.context?.let { context ->
            DialogListener.showPermissionDialog(
                context,
                context.getString(R.string.permission_name_strage),
                context.getString(R.string.permission_name_storage_description),
                false,
                DialogCloseListener(fragment)
            )
        }
    }
}
