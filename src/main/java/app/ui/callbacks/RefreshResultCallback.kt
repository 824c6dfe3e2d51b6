/*
 * Stops the swipe-to-refresh spinner, then reports the result code as a server error; a null code
 * throws.
 */
package app.ui.callbacks

import app.ui.callbacks.ComponentHostOne as CloudRightsFragment

class RefreshResultCallback(private val output: CloudRightsFragment) : (Int?) -> Unit {

    override fun invoke(resultCode: Int?) {
        output.binding.recyclerInclude.swipeRefresh.isRefreshing = false
        output.showServerError(resultCode!!, null)
    }
}
