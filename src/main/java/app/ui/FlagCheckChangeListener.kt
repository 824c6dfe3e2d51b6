/*
 * Saves a check box's state as a Boolean preference under the given key each time it changes.
 * Nothing is stored when the key is null or the popup fragment has no context.
 */
package app.ui

import android.widget.CompoundButton
import app.util.AppPreferences

internal class FlagCheckChangeListener(private val key: String?, private val fragment: CheckPopupFragment) :
        CompoundButton.OnCheckedChangeListener {

    public override fun onCheckedChanged(buttonView: CompoundButton
                                         ,isChecked: Boolean) {
        key?.let { nonNullKey ->
            fragment.context?.let { nonNullContext ->
                AppPreferences.putBoolean(nonNullContext, nonNullKey, isChecked)
            }
        }
    }
}
