/*
 * Converts the event's numeric value to Int and shows it through showServerError, with null as the
 * second argument; null events are ignored.
 */
package app.ui.callback

import app.livedata.Event
import app.fragment.BaseFragment

/** コード結果エラーハンドラ。 */
class CodeResultHandler(val owner: SearchResultFragment) : (Event<Int>?) -> Unit {
    override fun invoke(event: Event<Int>?) {
        event?.let { evt ->
            val code = (evt.value as Number).toInt()
            owner.showServerError(code, null)
        }
    }
}
