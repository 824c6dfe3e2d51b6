package app.ui.callbacks

import app.ui.FooterMenuFragment

/**
 * Opens the search screen under SearchFragment.TAG when the footer menu reports navigation.
 */
internal class NavigationCallback(private val host: MyHitsFragment) : FooterMenuFragment.DismissListener {
    override fun onNavigate() {
        host.addFragmentToActivity(SearchFragment(), SearchFragment.TAG)
    }
}
