/*
 * Opens the received URL in the owner's web popup, passing true.
 */
package app.ui.callbacks

import app.fragment.BaseFragment

class TitleSelectCallback(private val owner: BaseFragment) : (String) -> Unit {
    override fun invoke(url: String) {
        owner.openPopupWeb(url, true)
    }
}
