/*
 * Function that shows a server error with the given integer on any BaseFragment.
 */
package app.ui

import app.fragment.BaseFragment
class IndexHandler(
    private val fragment: BaseFragment
) : Function1<Int, Unit> {
    override operator fun invoke(value: Int) {
        fragment.showServerError(value, null)
    }
}
