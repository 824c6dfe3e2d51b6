package app.hilt

import app.livedata.Event

class UiThreadResultHandler(private val fragment: MenuSettingFragment) : (Event<Unit>) -> Unit {
	override fun invoke(event: Event<Unit>) {
		// No permission to read the music yet: ask for it on the UI thread.
		fragment.requireActivity().runOnUiThread(fragment::showReadPermissionDialog)
	}
}
