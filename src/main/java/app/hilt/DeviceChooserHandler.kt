/*
 * Shows a single-choice dialog of every network type name for a non-null event, but only when
 * DisplayUtils permits the click. A shared checkedItems list, seeded with the current type's
 * ordinal, goes to both the row listener and the OK listener; cancel closes without changes.
 */
package app.hilt

import app.livedata.Event
import app.util.CustomAlertDialogBuilder
import app.util.DisplayUtils
import com.ixvano.android.dhits.R

internal class DeviceChooserHandler(
    private val fragment: MyPlaylistBackupDevelopFragment
) : (Event<*>?) -> Unit {
    override fun invoke(eventValue: Event<*>?) {
        eventValue?.let {
            if (DisplayUtils.allowClick()) {
                val currentFragment = fragment
                // Built in values() order, so each row index equals that type's ordinal.
                val items = NetworkType.values().map { typeValue -> typeValue.typeName }.toMutableList()
                // Example: if the stored type is the second constant, row 1 is preselected and
                // checkedItems starts as [1].
                val selectedPosition = currentFragment.viewModel.getNetworkType().ordinal
                val checkedItems: MutableList<Int> = mutableListOf(selectedPosition)
                // With no context, no dialog is built or shown.
                currentFragment.context?.let { context ->
                    CustomAlertDialogBuilder(context).apply {
                        setTitle("UUID")
                        setSingleChoiceItems(
                            items.toTypedArray(),
                            selectedPosition,
                            DialogClickListener(checkedItems, 1)
                        )
                    }.setPositiveButton(
                        R.string.button_ok,
                        BackupDeviceClickListener(checkedItems, currentFragment, items)
                    ).setNegativeButton(R.string.button_cancel, null)
                }?.show()
            }
        }
    }
}
