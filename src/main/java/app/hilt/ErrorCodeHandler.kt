/*
 * Forwards an error code to showServerError with a null second argument.
 */
package app.hilt

class ErrorCodeHandler(private val owner: AdapterListFragment) : (Int) -> Unit { override fun invoke(p1: Int) {
    owner.showServerError(p1, null)
} }
