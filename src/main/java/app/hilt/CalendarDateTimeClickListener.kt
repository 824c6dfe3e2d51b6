/*
 * When the dialog button is clicked, builds a timestamp from the date and time pickers and saves
 * it in preferences as the virtual calendar datetime. The label then shows the value read back
 * through the owner's view model.
 */
package app.hilt

import android.content.Context
import android.content.DialogInterface
import android.widget.DatePicker
import android.widget.TimePicker
import app.util.AppPreferences
import app.util.TextHelper
import java.util.GregorianCalendar

/**
 * 仮想日時選択後にラベルを更新するリスナークラス
 */
class CalendarDateTimeClickListener(private val datePicker : DatePicker, private val timePicker: TimePicker,
    private val context: Context,
    private val owner: MenuSettingFragment
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        val year = datePicker.year
        val month = datePicker.month
        val dayOfMonth = datePicker.dayOfMonth
        val hour = timePicker.hour
        val minute = timePicker.minute
        val calendar = GregorianCalendar()
        // Calls set(year, month, day, hour, minute). Seconds and milliseconds keep the current
        // time's values from GregorianCalendar(), and month is the picker's zero-based month, as
        // Calendar expects.
        calendar[year, month, dayOfMonth, hour] = minute
        AppPreferences.store.putLong(context,
            "virtual_calendar_datetime", calendar.timeInMillis)
        owner.binding.textValue2.text =
            TextHelper.formatOpenDate(owner.viewModel.getVirtualCalendarDatetime())
    }
}
