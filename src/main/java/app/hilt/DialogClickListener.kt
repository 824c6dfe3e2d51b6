/*
 * Reacts to a dialog click according to kind: 0 launches backup deletion in the view model's
 * scope, and any other kind stores the clicked index in a list the caller supplies.
 */
package app.hilt

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel
import kotlinx.coroutines.launch

internal class DialogClickListener(
    private val data: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            // バックアップを削除する
            0 -> {
                (data as MyPlaylistBackupDevelopViewModel).run {
                    viewModelScope.launch {
                        execDeleteBackups()
                    }
                }
            }
            // 選択された項目をcheckedItemsに保持する
            else -> {
                (data as MutableList<Int>).run {
                    // Clearing first leaves only the latest index. For example, tapping 2 after 0
                    // leaves [2].
                    clear()
                    add(which)
                }
            }
        }
    }
}
