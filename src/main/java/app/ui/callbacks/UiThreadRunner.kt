package app.ui.callbacks

import app.adapter.DownloadAdapter

class UiThreadRunner(private val fragment: ComponentHostOne) : (Any) -> Unit {
  override fun invoke(eventPayload: Any) {
    val isDesc = eventPayload as Boolean
    val activity = fragment.activity
    // Nothing runs when the fragment has no activity; otherwise the update is posted to the UI
    // thread.
    activity?.runOnUiThread {
      // The list's rows take taps only while the flag is on.
      val adapter = fragment.binding.recyclerInclude.recyclerView.adapter
      (adapter as? DownloadAdapter)?.enabled = isDesc
      adapter?.notifyDataSetChanged()
    }
  }
}
