/*
 * Passes the value of each non-null event to the fragment's showServerError, with null as its
 * second argument.
 */
package app.ui

import app.livedata.Event

class ProgramIndexHandler(private val fragment: VideoProgramPageFragment)
    : Function1<Event<Int>?, Unit> {

    override fun invoke(value: Event<Int>?) {
        value?.let {
            fragment.showServerError(it.value, null)
        }
    }
}
