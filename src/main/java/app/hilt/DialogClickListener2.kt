package app.hilt

import android.content.DialogInterface
import app.util.DialogListener

/**
 * type decides how data is cast: 0 expects a MutableList<Int>, 1 a nullable DialogCallback. A
 * mismatched data type throws ClassCastException on click.
 */
class DialogClickListener2<T>(
    private val data: T,
    private val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                // パラメータの型をキャストする
                @Suppress("UNCHECKED_CAST")
                val checkedItems = data as MutableList<Int>
                // ダイアログ選択の状態をパラメータに保存
                checkedItems.clear()
                // The list is cleared first, so it always holds only the last clicked index.
                checkedItems.add(which)
            }
            1 -> {
                // パラメータの型をキャストする
                val cls = data as DialogListener.DialogCallback?
                // ダイアログクローズの通知
                cls?.onClose()
            }
        }
    }
}
