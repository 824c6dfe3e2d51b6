/*
 * Writes a sleep-timer label to the cache text view: minutes text for positive values, otherwise
 * the off text, so 0 and negative values both show off.
 */
package app.hilt

import com.ixvano.android.dhits.R

class SleepTimerLabelUpdater(
    private val host: MenuSettingFragment,
    private val regularMinutes: Int
) : Runnable {

    /** {@inheritDoc} */
    override fun run() {
        val label = if (regularMinutes > 0) {
            host.resources.getString(R.string.sleep_timer_minute, regularMinutes)
        } else {
            host.resources.getString(R.string.sleep_timer_off)
        }
        host.binding.textCurrentProgramCache.text = label
    }
}
