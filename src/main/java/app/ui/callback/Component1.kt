package app.ui.callback

/** Base of the memories tab. */
typealias Component1 = HiltFragmentI
