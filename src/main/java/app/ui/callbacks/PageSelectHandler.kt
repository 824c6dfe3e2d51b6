package app.ui.callbacks

/**
 * Shows an error dialog for the received message resource id.
 */
class PageSelectHandler(private val fragment: ProgramHistoryVideoFragment) : (Any) -> Unit {
  override fun invoke(value: Any) {
    // The payload must be an Int string resource id; any other type throws ClassCastException.
    val resourceId = value as Int
    fragment.showErrorDialog(resourceId, null)
  }
}
