/*
 * Saves a CheckDialogFragment checkbox's state to AppPreferences under the given key on every
 * change.
 */
package app.dialog

import android.content.Context
import android.widget.CompoundButton
import app.util.AppPreferences

class CheckedChangeListener(
    private val fragment: CheckDialogFragment,
    private val key: String) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // requireContext throws if the fragment is no longer attached.
        val context: Context = fragment.requireContext()
        AppPreferences.setBoolean(context, key, isChecked)
    }
}
