/*
 * When invoked, shows the phone permission explanation dialog with PermissionRationaleHandler for
 * the fragment; it does nothing once the fragment has no context.
 */
package app.ui.callbacks

import app.util.DialogListener
import app.ui.callbacks.ComponentHostOne as CloudRightsFragment
import com.ixvano.android.dhits.R

class PhonePermissionHandler(private val fragment: CloudRightsFragment) : (Unit) -> Unit {
    override fun invoke(unused: Unit) {
        val ctx = fragment.context ?: return
        DialogListener.show(ctx, 
            ctx.getString(R.string.permission_name_phone),
            ctx.getString(R.string.permission_name_phone_description),
            false, 
            PermissionRationaleHandler(fragment))
    }
}
