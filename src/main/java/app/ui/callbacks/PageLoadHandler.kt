package app.ui.callbacks

import app.livedata.Event

/**
 * Shows an error dialog for an error event that has not been handled yet and stops the refresh indicator.
 */
class PageLoadHandler(private val pageFragment: MusicHistoryFragment) : (Any) -> Unit {
  override fun invoke(event: Any) {
    event as Event<*>

    // Marking the event handled means a redelivered event yields null and shows no second dialog.
    val value = if (event.handled) {
      null
    } else {
      event.handled = true
      event.value
    }

    // With no pending value, the refresh indicator and sections are left unchanged.
    val resId = value as Int? ?: return

    pageFragment.binding.swipeRefresh.isRefreshing = false
    MusicHistoryFragment.showSections(pageFragment)
    pageFragment.showErrorDialog(resId, null)
  }
}
