package app.hilt

import app.livedata.Event

class UiThreadResultHandler(private val fragment: MenuSettingFragment) : (Event<String>) -> Unit {
	override fun invoke(event: Event<String>) {
		// The event's string is never read; the toast is shown on the UI thread.
		fragment.requireActivity().runOnUiThread(fragment::showResultToast)
	}
}
