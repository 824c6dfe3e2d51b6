/*
 * Shows the playlist-updated message as a toast from the fragment.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

class ToastPlaylistUpdateLambda(
    val fragment: FragmentArgHolderTwo,
) : Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {
        // requireContext throws if the fragment has no context.
        val message = fragment.requireContext().getString(R.string.toast_message_update_playlist)
        fragment.showToastMessage(message)
    }
}
