/*
 * Logs a sleep-timer-off tracking event on each invocation, with the fragment's screen name and
 * the sleep_timer_off label as the selection type.
 */
package app.hilt

import analytics.ArgKey
import app.livedata.EventTrigger
import com.ixvano.android.dhits.R

class SleepTimerObserver(private val fragment: SleepTimerFragment) : (EventTrigger.Event?) -> Unit {
    override fun invoke(value: EventTrigger.Event?) {
        fragment.dhitsApplication?.apply {
            repository.run {
                // トラッキング情報：スリープタイマー_解除
                fragment.getString(R.string.sleep_timer_off).let { label ->
                    fragment.screenName?.let {
                        // Nothing is logged when the application or the screen name is null.
                        logOptionalParamEvent(
                            31,
                            it,
                            ArgKey.selectionType,
                            label
                        )
                    }
                }
            }
        }

    }
}
