/*
 * Shows BaseFragment's error dialog for the error code carried in a non-null Event; null events
 * are ignored.
 */
package app.ui.callbacks

import app.fragment.BaseFragment
import app.livedata.Event

class OffsetResultCallback(private val output: BaseFragment) : Function1<Event<Int>?, Unit> {

    override fun invoke(event: Event<Int>?) {
        if (event != null) {
            val errorCode = event.value.toInt()
            output.showErrorDialog(errorCode, null)
        }
    }
}
