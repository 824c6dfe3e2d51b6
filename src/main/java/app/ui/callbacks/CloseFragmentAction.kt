/*
 * Reports RESULT_OK with an empty Intent to the target fragment, if one is set, then pops the back
 * stack to close this fragment.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

internal class CloseFragmentAction(private val fragment: Fragment) : (Unit) -> Unit {
    override fun invoke(ignored: Unit) {
        val target = fragment.targetFragment
        if (target != null) {
            target.onActivityResult(fragment.targetRequestCode, Activity.RESULT_OK, Intent())
        }
        fragment.parentFragmentManager.popBackStack()
    }
}
