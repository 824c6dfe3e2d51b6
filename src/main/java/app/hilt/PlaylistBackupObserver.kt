/*
 * For each non-null event, hides the keyboard and, if DisplayUtils.allowClick permits, marks the
 * view model as processing and starts creating playlists in the background.
 */
package app.hilt

import androidx.lifecycle.viewModelScope
import app.coroutines.hideKeyboard
import app.livedata.Event
import app.util.DisplayUtils
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaylistBackupObserver(
    private val fragment: MyPlaylistBackupDevelopFragment,
    private val viewModel: MyPlaylistBackupDevelopViewModel
) : (Event<*>?) -> Unit {
    override fun invoke(value: Event<*>?) {
        // プレイリストバックアップを作成する
        value?.let {
            fragment.requireActivity().hideKeyboard()
            if (DisplayUtils.allowClick()) {
                viewModel.isProcessing.value = true
                // The target count comes from countText, and a null text gives 0.
                viewModel.targetCount.value = viewModel.countText.value?.toInt() ?: 0

                // The work runs on the IO dispatcher and is not awaited, so the toast below
                // appears as soon as it is launched.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.execDummyCreateOne()
                }
                fragment.showToastMessage("プレイリスト作成開始")
            }
        }

    }
}
