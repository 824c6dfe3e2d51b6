/*
 * Hides the fragment's progress indicator, then pops its parent fragment manager's back stack
 * once.
 */
package app.hilt

import app.fragment.BaseFragment

class BackStackPopHandler(private val fragment: BaseFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        p1 as Unit
        fragment.hideProgress()
        fragment.getParentFragmentManager().popBackStack()
    }
}
