/*
 * Dismisses the loading dialog, allowing state loss, whenever a non-null event arrives.
 */
package app.ui

import app.livedata.Event

class DismissOnResultCallback(private val fragment: LoadingDialogFragment) : Function1<Event<*>?, Unit> {

    override fun invoke(event: Event<*>?) {
        event?.run {
            fragment.dismissAllowingStateLoss()
        }
    }
}
