/*
 * Shows the empty_non_login toast when invoked, and does nothing if the fragment has no context.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

class LoginRequiredHandler(private val owner: ProgramHistoryVideoFragment) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        owner.apply {
            context?.let {
                showToast(it.getString(R.string.empty_non_login))
            }
        }
    }
}
