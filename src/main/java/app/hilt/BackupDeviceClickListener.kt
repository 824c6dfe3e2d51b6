/*
 * Applies the network type chosen in the single-choice dialog when OK is pressed.
 */
package app.hilt

import android.content.DialogInterface

internal class BackupDeviceClickListener(
    private val checkedItems: MutableList<Int>,
    private val fragment: MyPlaylistBackupDevelopFragment,
    private val items: MutableList<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, index: Int) {
        if (checkedItems.isNotEmpty()) {
            // Uses the first checked index, not the button index; first() throws if no type name
            // matches.
            val type = NetworkType.values().first { e -> e.typeName == items[checkedItems[0]] }
            fragment.viewModel.updateNetworkType(type)
            fragment.binding.secondLabel.text = type.typeName
        }
    }
}
