/*
 * For each non-null server error event, shows an error dialog with its value as the code, plus the
 * model's eventTrigger.
 */
package app.hilt

import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel

class ServerResultHandler(
    private val owner: MyPlaylistServerBackupFragment,
    private val model: MyPlaylistServerManageViewModel) : (Event<*>?) -> Unit {
    /**
     * サーバーへのリクエスト実行結果のエラーダイアログを表示する。
     * @param event サーバーエラーイベント
     */
    override fun invoke(event: Event<*>?) {
        event?.let {
            // Any Number is accepted; a Double such as 3.9 is truncated to code 3.
            val errorCode: Int = (event.value as Number).toInt()
            owner.showErrorDialog(
                errorCode,
                model.eventTrigger
            )
        }
    }
}
