package app.ui.callbacks

import app.tasks.ViewUpdateTask

class UiThreadRunner(private val fragment: ComponentHostOne) : (Any) -> Unit {
  override fun invoke(eventPayload: Any) {
    val isDesc = eventPayload as Boolean
    val activity = fragment.activity
    // Nothing runs when the fragment has no activity; otherwise the update is posted to the UI
    // thread.
    activity?.runOnUiThread(
      ViewUpdateTask(
        9,
        fragment,
        isDesc
      )
    )
  }
}
