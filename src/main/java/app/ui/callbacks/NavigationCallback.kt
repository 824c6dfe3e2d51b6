package app.ui.callbacks

import app.ui.FooterMenuFragment

/**
 * Opens the sort and delete screen (TabFragment) once the footer menu has closed.
 */
internal class NavigationCallback(private val host: MyHitsFragment) : FooterMenuFragment.DismissListener {
    override fun onDismiss() {
        host.addFragmentToActivity(TabFragment(), TabFragment.TAG)
    }
}
