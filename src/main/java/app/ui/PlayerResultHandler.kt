/*
 * Shows the numeric value of each non-null event as a server error on the owning fragment.
 */
package app.ui

import app.fragment.BaseFragment
import app.livedata.Event

 class PlayerResultHandler(private val  owner: BaseFragment) : (Event<*>?) -> Unit{

    override fun invoke(event: Event<*>?) {
        event?.let {
            val value = it.value as Number
            owner.showServerError(value.toInt(), null)
        }
    }
}
