package app.ui.callbacks

import android.view.View

class ShowContentAction(
    private val fragment: MusicHistoryFragment
) : (kotlin.Unit) -> Unit {
    /**
     * Despite the name, this shows the loading state: progress bar visible, content hidden.
     */
    override fun invoke(result: Unit) {
        fragment.binding.progressBar.visibility = View.VISIBLE
        fragment.binding.contentLayout.visibility = View.GONE
    }
}
