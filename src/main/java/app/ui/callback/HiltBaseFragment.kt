package app.ui.callback

/** Base of the free-word search result screen. */
typealias HiltBaseFragment = HiltFragmentI
