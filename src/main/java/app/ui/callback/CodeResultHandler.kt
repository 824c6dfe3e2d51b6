package app.ui.callback

import app.livedata.Event
import app.fragment.BaseFragment

/** コード結果エラーハンドラ。 */
class CodeResultHandler(val owner: SearchResultFragment) : (Event<Int>?) -> Unit {
    override fun invoke(event: Event<Int>?) {
        event?.let { evt ->
            val code = (evt.value as Number).toInt()
            val TAG = BaseFragment.LOG_CODE
            owner.showServerError(code, null)
        }
    }
}
