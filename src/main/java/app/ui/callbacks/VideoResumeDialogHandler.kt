/*
 * Asks whether to resume a video from a saved position before playing it. Each event that holds a
 * task and a Resume builds a dialog on the owner's context. Both buttons log a dialog button event
 * and then play the same task; they differ only in the Resume set on it. Showing the dialog also
 * logs a screen view.
 */
package app.ui.callbacks

import app.fragment.BaseFragment
import app.livedata.Event
import app.util.CustomAlertDialogBuilder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

/**
 * 続きからの再生を確認するダイアログを表示します。
 */
internal class VideoResumeDialogHandler(
    private val owner: BaseFragment,
    private val viewModel: ItemVideoViewModel
) :
    (Event<Pair<VideoPlayingTask, Resume>>?) -> Unit {

    override fun invoke(event: Event<Pair<VideoPlayingTask, Resume>>?) {
        // A null event, or one without a value, shows no dialog.
        event?.value?.let { pair ->
            val context = owner.requireContext()
            // Resume plays the task from pair.second. Not resuming plays it from the start, and
            // cancelling drops the pending resume in the view model.
            val task = pair.first
            val dialog = CustomAlertDialogBuilder(context).setTitle(R.string.dialog_title_resume_confirm)
                .setMessage(R.string.dialog_message_resume_program)
                .setPositiveButton(R.string.button_resume) { _, _ ->
                    owner.dhitsApplication?.repository?.sendDialogButtonEvent(DIALOG_NAME, "MV")
                    task.setResume(pair.second)
                    owner.playVideo(task)
                }
                .setNegativeButton(R.string.button_not_resume) { _, _ ->
                    owner.dhitsApplication?.repository?.sendDialogButtonEvent(DIALOG_NAME, "MV")
                    task.setResume(Resume())
                    owner.playVideo(task)
                }
                .setOnCancelListener { viewModel.cancelVideoResume() }
                .create()
            // Binds the dialog to the owner's activity before it is shown.
            dialog.ownerActivity = owner.requireActivity()
            owner.dhitsApplication?.run {
                repository.logScreenViewWithContract(DIALOG_NAME)
            }
            dialog.show()
        }
    }

    private companion object {
        /**
         * Analytics name shared by the screen-view log and both button events.
         */
        const val DIALOG_NAME = "\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642"
    }

}
