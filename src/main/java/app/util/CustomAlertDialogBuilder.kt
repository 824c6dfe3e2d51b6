package app.util

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import com.ixvano.android.dhits.R

/**
 * カスタマイズ対応ダイアログ生成
 * ダイアログの外タップ時のキャンセル不可対応
 */
class CustomAlertDialogBuilder(context: Context) :
    AlertDialog.Builder(context, R.style.CustomDialogStyle) {

    /**
     * Applied in create(), so every dialog from this builder ignores outside taps and routes key
     * events to BackKeyListener.
     */
    override fun create(): AlertDialog {
        return super.create().apply {
            // ダイアログの外タップ時のキャンセルを不可にする
            setCanceledOnTouchOutside(false)
            // キーイベントリスナーを設定
            setOnKeyListener(BackKeyListener())
        }
    }
}

/**
 * Consumes the back key, so the dialog is closed only through its buttons.
 */
class BackKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
