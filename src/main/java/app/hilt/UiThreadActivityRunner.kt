package app.hilt

import app.livedata.Event

/** 受け取った値を使ってUIスレッドで処理を実行する */
class UiThreadActivityRunner(private val fragment: SleepTimerFragment) :
    (Event<Long>) -> Unit {

    override fun invoke(longEvent: Event<Long>) {
        // The Long is narrowed to Int, so values outside the Int range wrap before being posted to
        // the UI thread.
        val intValue = longEvent.value.toInt()
        fragment.requireActivity().runOnUiThread(com.google.android.material.sidesheet.b(fragment, intValue, 1))
    }
}
