/*
 * Makes the tapped row of a single-choice dialog the only checked index, discarding the previous
 * one.
 */
package app.hilt

import android.content.DialogInterface

internal class CheckedItemListener(
    private val checkedItems: MutableList<Int>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, index: Int) {
        NotificationOtherFragment.run {
            checkedItems.clear()
            checkedItems.add(index)
        }
    }
}
