/*
 * Shows the loading indicator and hides the contents in the music history fragment.
 */
package app.ui.callbacks

import android.view.View

class ShowContentAction(
    private val fragment: MusicHistoryFragment
) : (kotlin.Unit) -> Unit {
    override fun invoke(result: Unit) {
        fragment.binding.progressLoading.visibility = View.VISIBLE
        fragment.binding.layoutContents.visibility = View.GONE
    }
}
