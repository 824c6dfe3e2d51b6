/*
 * Loads the received string into the playlist header's artwork and background views. The two loads
 * are identical except for their fourth argument.
 */
package app.ui.callbacks

import app.util.ImageUtils

public class ArtistNameObserver(
    private val fragment: PlaylistDetailFragment,
) : Function1<String, Unit> {
    override fun invoke(name: String) {
        val context = fragment.requireContext()
        ImageUtils.loadImage(context, fragment.headerBinding.artwork, name, 4, -1)
        ImageUtils.loadImage(fragment.requireContext(), fragment.headerBinding.backgroundImage, name, 1, -1)
    }
}
