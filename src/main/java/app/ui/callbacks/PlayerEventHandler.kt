/*
 * Shows a server error for the code in each non-null event. A null event is ignored.
 */
package app.ui.callbacks

import app.fragment.BaseFragment
import app.livedata.Event

/** エラーイベントを受けてエラー表示を行う。 */
class PlayerEventHandler(private val owner: BaseFragment) : Function1<Event<*>?, Unit> {
	override fun invoke(event: Event<*>?) {
		if (event == null) return
		// A Long or Double value is converted to Int.
		val errorCode = (event.value as Number).toInt()
		owner.showServerError(errorCode, null)
	}
}
