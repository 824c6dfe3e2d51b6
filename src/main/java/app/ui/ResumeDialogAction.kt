/*
 * Shows the resume-playback confirmation dialog when an event carries a video task and its saved
 * Resume. Choosing resume plays the task from the saved point, and choosing not to resume plays it
 * with a new Resume(). Cancelling the dialog calls cancelVideoResume on the view model. A
 * screen-view event is logged just before the dialog appears.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import app.livedata.Event
import app.fragment.BaseFragment
import app.util.CustomAlertDialogBuilder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

/**
 * 続きから再生確認ダイアログを表示する
 */
class ResumeDialogAction(
        private val fragment: BaseFragment,
        private val model: ItemVideoViewModel
) : Function1<Event<Pair<VideoPlayingTask, Resume>>?, Unit> {
    override fun invoke(event: Event<Pair<VideoPlayingTask, Resume>>?) {
        // A null event, or an event whose value is null, shows no dialog.
        event?.value?.let {
            val task = it.first
            val resume = it.second
            // requireContext and requireActivity throw if the fragment is no longer attached when
            // the event arrives.
            val context = fragment.requireContext()
            val builder: AlertDialog.Builder = CustomAlertDialogBuilder(context)
                .setTitle(R.string.dialog_title_resume_confirm)
                .setMessage(R.string.dialog_message_resume_program)
                .setPositiveButton(R.string.button_resume) { _, _ ->
                    task.setResume(resume)
                    fragment.playVideo(task)
                }
                .setNegativeButton(R.string.button_not_resume) { _, _ ->
                    task.setResume(Resume())
                    fragment.playVideo(task)
                }
            // Only cancelling (back or outside touch) notifies the view model; both buttons go
            // straight to playback.
            val dialog = builder.setOnCancelListener { model.cancelVideoResume() }.create()
            dialog.setOwnerActivity(fragment.requireActivity())
            fragment.dhitsApplication?.repository?.logScreenViewWithContract(
                "続きから再生確認ダイアログ_プレイリスト再生時"
            )
            dialog.show()
        }
    }
}
