/*
 * Shows the non-member empty-state text in the track fragment, and does nothing while the fragment
 * has no context.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

internal class EmptyNonMemberAction(private val fragment: MusicTrackFragment) : (Unit) -> Unit {
    override fun invoke(ignored: Unit) {
        val context = fragment.context
        if (context != null) {
            val message = context.getString(R.string.empty_non_member)
            fragment.showEmptyMessage(message)
        }
    }
}
