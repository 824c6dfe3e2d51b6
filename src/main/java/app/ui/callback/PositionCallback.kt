/*
 * Shows a server error on the fragment for each non-null event, converting its Number value to an
 * Int code.
 */
package app.ui.callback

import app.livedata.Event

class PositionCallback(private val fragment: app.fragment.BaseFragment) :(Event<Number>?) -> Unit{
    override fun invoke(event:Event<Number>?):Unit{
        event?.also {
            fragment.showServerError(it.value.toInt(),null)
        }
    }

}
