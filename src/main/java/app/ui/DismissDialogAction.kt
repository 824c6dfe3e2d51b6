package app.ui

import app.livedata.Event

/**
 * Closes the loading dialog when the process it shows is over (refreshEvent).
 */
class DismissDialogAction(private val fragment: LoadingDialogFragment) : (Event<*>?) -> Unit {
    override fun invoke(event: Event<*>?) {
        event?.run {
            fragment.dismissAllowingStateLoss()
        }
    }
}
