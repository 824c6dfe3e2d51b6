/*
 * For a non-null event, shows the error message for the error number it carries, with null as the
 * second argument; a null event does nothing.
 */
package app.home

import app.livedata.Event

class ResumeSeekHandler(val owner: HomeFragment) :
    (Event<Int>?) -> Unit {
    override operator fun invoke(result: Event<Int>?) {
        result?.let { event ->
            val errorNo: Int = event.value
            owner.showErrorMessage(errorNo, null)
        }
    }
}
