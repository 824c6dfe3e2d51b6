/*
 * Logs a screen view through the app repository each time the dialog shows; skipped if either is
 * null.
 */
package app.hilt

import android.content.DialogInterface

class DialogShowListener(private val host: MenuSettingFragment) : DialogInterface.OnShowListener {
    /** {@inheritDoc} */
    override fun onShow(dialog: DialogInterface?) {
        host.dhitsApplication?.repository?.logScreenViewWithContract("メニュー_設定一覧ページ_画質")
    }
}
