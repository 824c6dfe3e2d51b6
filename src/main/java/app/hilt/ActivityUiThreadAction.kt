/*
 * Turns an event's numeric value into an Int and runs SleepTimerLabelUpdater with it on the
 * fragment activity's UI thread.
 */
package app.hilt

import app.livedata.Event

// Event の値を受け取り、UI スレッドで処理を実行する
internal class ActivityUiThreadAction(private val fragment: MenuSettingFragment) : (Event<*>) -> Unit {
    override fun invoke(event: Event<*>) {
        fragment.requireActivity().runOnUiThread(
            SleepTimerLabelUpdater(fragment, (event.value as Number).toInt())
        )
    }
}
