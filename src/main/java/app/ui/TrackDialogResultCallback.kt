/*
 * For each non-null event, shows a server error on the fragment, converting the event value from
 * Number to Int.
 */
package app.ui

import app.fragment.BaseFragment
import app.livedata.Event

class TrackDialogResultCallback(private val fragment: BaseFragment) : Function1<Event<*>?, Unit> {

    override fun invoke(event: Event<*>?) {
        event?.run {
            fragment.showServerError(
                (value as Number).toInt(),
                null
            )
        }
    }
}
