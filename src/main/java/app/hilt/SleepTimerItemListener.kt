/*
 * Handles a tap on a sleep-timer row by logging the chosen setting and passing the position to the
 * view model.
 */
package app.hilt

import analytics.AnalyticsLogger
import analytics.ArgKey
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel

internal class SleepTimerItemListener(
    private val items: List<Pair<Int, Boolean>>?,
    private val fragment: AdapterFragment,
    private val viewModel: SleepTimerViewModel
) : AdapterFragment.IntListener {
    override fun onSelected(position: Int) {
        items?.let { list ->
            val sleepTime = list[position].first
            val selectedContent = if (sleepTime > 0) {
                fragment.getString(
                    R.string.sleep_timer_minute,
                    sleepTime
                )
            } else {
                fragment.getString(R.string.sleep_timer_off)
            }
            // Logging is skipped when the application or customName is null.
            fragment.dhitsApplication?.also { app: DhitsApplication ->
                val repository = app.repository
                fragment.customName?.let { name ->
                    repository.logOptionalParamEvent(
                        31,
                        name,
                        ArgKey.settingValue,
                        selectedContent
                    )
                }
            }
        }
        // Runs even when items is null, so the selection reaches the view model without a log
        // entry.
        viewModel.selectSleepTime(position)
    }
}
