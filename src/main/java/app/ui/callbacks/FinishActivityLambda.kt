/*
 * Closes the fragment's host activity with a slide, and does nothing when no base activity is
 * found.
 */
package app.ui.callbacks

import androidx.fragment.app.Fragment
import app.navigation.getBaseActivity

/**
 * Lambda式
 */
class FinishActivityLambda(private val fragment: Fragment) : (Unit) -> Unit {
    override fun invoke(value: Unit) {
        fragment.getBaseActivity()?.slideFinishActivity()
    }
}
