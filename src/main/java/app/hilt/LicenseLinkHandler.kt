package app.hilt

import app.livedata.Event

/**
 * ライセンス情報リンククリック
 */
class LicenseLinkHandler(private val fragment: ApplicationInformationFragment) : (Event<Unit>?) -> Unit {
	override fun invoke(event: Event<Unit>?) {
		event ?: return
		// The value is never read; every emission opens the license page without a title.
		val url = ApplicationInformationFragment.FILE_URL + ApplicationInformationFragment.LICENSE_FILE_PATH
		fragment.openWebFragment(url = url, title = null)
	}
}
