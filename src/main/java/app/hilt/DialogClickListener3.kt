/*
 * Dialog button handler whose type decides the action and how owner and data are cast. Type 0
 * saves the EditText's text as the development user of a MenuSettingFragment. Any other type logs
 * a playback-stop event and plays a VideoPlayingTask after giving it a new Resume.
 */
package app.hilt

import android.content.DialogInterface
import android.widget.EditText
import app.ui.callbacks.ProgramHistoryVideoFragment
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask

class DialogClickListener3(
    private val type: Int,
    private val owner: Any?,
    private val data: Any?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val v = owner as EditText
                val fragment = data as MenuSettingFragment
                fragment.viewModel.preferenceUseCase.preferenceRepository.saveDevelopmentUser(v.text.toString())
                // The title shows the value read back from the repository, not the typed text
                // directly.
                fragment.binding.textTitle.text = fragment.viewModel.preferenceUseCase.preferenceRepository.getDevelopmentUser()
            }

            else -> {
                val fragment = owner as ProgramHistoryVideoFragment
                val task = data as VideoPlayingTask
                fragment.dhitsApplication?.repository?.logPlaybackStopEvent(
                    "続きから再生確認ダイアログ_プレイリスト再生時",
                    "MV"
                )
                task.setResume(Resume())
                fragment.playVideo(task)
            }
        }
    }
}
