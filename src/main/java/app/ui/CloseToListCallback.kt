/*
 * On a non-null event, logs event 60 with the dialog's music code when both the application and
 * that code are present. It then publishes an empty "close_to_list_code" result on the activity's
 * fragment manager and dismisses the dialog.
 */
package app.ui

import android.os.Bundle
import app.livedata.Event

class CloseToListCallback(private val fragment: LoadingDialogFragment) : Function1<Event<*>?, Unit> {

    override fun invoke(event: Event<*>?) {
        event?.run {
            // イベントログ送信
            fragment.dhitsApplication()?.let { application ->
                val repository = application.repository
                fragment.musicCode?.let {
                    repository.logEvent(60, it)
                }
            }

            // 一覧へ戻ることを通知
            fragment.requireActivity().supportFragmentManager.setFragmentResult(
                "close_to_list_code",
                Bundle()
            )
            // 閉じる
            fragment.dismiss()
        }
    }
}
