/*
 * Maps a server response code to a title and message string pair. For a matched code, it shows an
 * OK-only message dialog through the fragment.
 */
package app.ui

import com.ixvano.android.dhits.R
import app.util.DialogFactory

/**
 * サーバーレスポンスエラーコードのダイアログ処理
 * @param fragment 呼び出し元フラグメントのインスタンス
 */
class ErrorCodeDialogLambda(private val fragment: VideoPlayerFragment) :
    Function1<Int, Unit> {

    override fun invoke(p1: Int)  {
                // -1 marks no match; any code other than 11, 12, 13 or 14 leaves both at -1.
                var titleId = -1
                var messageId = -1

                when (p1) {
                    11 -> {
                        titleId = R.string.dialog_title_server_error
                        messageId = R.string.dialog_message_server_error
                    }
                    // Codes 12 and 13 share the same title and message.
                    12, 13 -> {
                        titleId = R.string.dialog_title_network_disabled
                        messageId = R.string.dialog_message_network_disabled
                    }
                    14 -> {
                        titleId = R.string.dialog_certificate_title
                        messageId = R.string.dialog_certificate_error
                    }
                    else -> {}
                }
                // Only titleId is checked, because every matched branch sets both ids together;
                // for unmatched codes no dialog is shown.
                if (titleId >= 0) {
                    val dialog = DialogFactory.createMessageDialog(
                        fragment.context,
                        titleId,
                        messageId,
                        arrayOf(R.string.button_ok)
                    )
                    // The dialog is shown with request code 0 and the fragment as its listener.
                    fragment.showDialog(dialog, 0, fragment)
                }
    }
}
