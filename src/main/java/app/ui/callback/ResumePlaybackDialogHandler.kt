/*
 * Shows a confirmation dialog when an event carries a playback task and its saved Resume. Choosing
 * resume applies that Resume and choosing not to resume applies a new Resume(); both then start
 * playback through owner.playVideo. Cancelling calls viewModel.cancelVideoResume instead.
 */
package app.ui.callback

import app.livedata.Event
import app.util.CustomAlertDialogBuilder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

/** 続きから再生ダイアログ表示。 */
class ResumePlaybackDialogHandler(
    val owner: SearchResultFragment,
    val viewModel: ItemVideoViewModel
) : (Event<Pair<VideoPlayingTask, Resume>>?) -> Unit {
    override fun invoke(event: Event<Pair<VideoPlayingTask, Resume>>?) {
        // A null event or a null value shows nothing.
        event?.value?.let { pair ->
            val currentTask = pair.first
            val resume = pair.second
            val context = owner.requireContext()
            val builder = CustomAlertDialogBuilder(context)
                .setTitle(R.string.dialog_title_resume_confirm)
                .setMessage(R.string.dialog_message_resume_program)
                .setPositiveButton(
                    R.string.button_resume,
                ) { _, _ ->
                    currentTask.setResume(resume)
                    owner.playVideo(currentTask)
                }
                .setNegativeButton(
                    R.string.button_not_resume,
                ) { _, _ ->
                    currentTask.setResume(Resume())
                    owner.playVideo(currentTask)
                }
                .setOnCancelListener { viewModel.cancelVideoResume() }
            val dialog = builder.create()
            // The dialog is tied to the fragment's activity before it is shown.
            dialog.ownerActivity = owner.requireActivity()
            // The screen-view log is skipped when the application or its repository is null.
            owner.dhitsApplication?.repository?.logScreenViewWithContract("続きから再生確認ダイアログ_プレイリスト再生時")
            dialog.show()
        }
    }
}
