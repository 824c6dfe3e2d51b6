package app.hilt

import app.livedata.Event

/** 受け取った値を使ってUIスレッドで処理を実行する */
class UiThreadActivityRunner(private val fragment: SleepTimerFragment) :
    (Event<Long>) -> Unit {

    override fun invoke(longEvent: Event<Long>) {
        // The remaining time is re-read from the stored sleep setting on the UI thread.
        fragment.requireActivity().runOnUiThread { SleepTimerTextUpdater(fragment, fragment.viewModel)(longEvent) }
    }
}
