/*
 * For each non-null event, shows the fragment's error dialog, reading the event value as a Number
 * converted to an Int.
 */
package app.ui

import app.fragment.BaseFragment
import app.livedata.Event

class DialogResultCallback(private val fragment: BaseFragment) : Function1<Event<*>?, Unit> {

    override fun invoke(event: Event<*>?) {
        event?.run {
            fragment.showErrorDialog(
                (value as Number).toInt(),
                null
            )
        }
    }
}
