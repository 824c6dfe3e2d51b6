/*
 * When the dialog is shown, logs a fixed screen-view name through the repository, unless the
 * application or repository is null.
 */
package app.hilt

import android.content.DialogInterface

class SettingsDialogShowListener(private val fragment: MenuSettingFragment) :
    DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        fragment.dhitsApplication?.repository?.let {
            it.logScreenViewWithContract("メニュー_設定一覧ページ_音質")
        }
    }
}
