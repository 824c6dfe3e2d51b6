/*
 * Stores a virtual calendar status derived from the first checked index and refreshes the owner's
 * status label. With no checked item, nothing is stored and the label is unchanged.
 */
package app.hilt

import android.content.Context
import android.content.DialogInterface
import app.util.AppPreferences

/**
 * 仮想カレンダー状態選択後にラベルを更新するリスナークラス
 */
class CalendarStatusClickListener(
    private val checkedItems: ArrayList<Int>,
    private val context: Context,
    private val owner: MenuSettingFragment
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        if (!checkedItems.isEmpty()) {
            AppPreferences.store.putInt(context,
                when(checkedItems[0]) {
                    1 -> 1
                    2 -> 3
                    else -> 0
                }, "virtual_calendar_status")
            owner.binding.textValue3.text =
                owner.viewModel.getVirtualCalendarStatusText()
        }
    }
}
