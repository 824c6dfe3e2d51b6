/*
 * Saves the chosen program cache size when the dialog is confirmed, then shows it in the footer
 * and logs it to analytics.
 */
package app.hilt

import android.content.DialogInterface
import analytics.ArgKey

class CacheSizeSelectListener(
    private val fragment: NotificationOtherFragment,
    private val checkedItems: List<Int>,
): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The size is saved even when no item is checked, but the footer and the log change only
        // when at least one item is checked.
        val bytes = fragment.viewModel.saveSelectProgramCacheSize(checkedItems)
        if (checkedItems.isNotEmpty()) {
            fragment.binding.footerText.text = bytes
            fragment.dhitsApplication?.also {
                val analytics = it.repository
                // A null result is not logged, although the footer still receives it.
                if (bytes != null) {
                    analytics.logOptionalParamEvent(
                        39,
                        "メニュー_通知・キャッシュ・その他一覧_プログラムキャッシュ容量設定",
                        ArgKey.selectionType,
                        bytes,
                    )
                }
            }
        }
    }
}
