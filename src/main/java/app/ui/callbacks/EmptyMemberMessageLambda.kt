/*
 * Shows the fragment's empty non-member message as a toast.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

class EmptyMemberMessageLambda(
    val fragment: ProgramHistoryVideoFragment
) : Function1<Unit, Unit> {

    override fun invoke(p1: Unit) {
        val ctx = fragment.context
        // No toast is shown when the fragment has no context.
        if (ctx != null) {
            val message = ctx.getString(R.string.empty_non_member)
            fragment.showToast(message)
        }
    }
}
