/*
 * Takes an event whose value pairs a video task with a saved resume point, and builds a
 * confirmation dialog for it. It logs a screen view and then shows the dialog. Either button sets
 * the task's resume state and plays it through the fragment.
 */
package app.ui.callback

import app.livedata.Event
import app.util.CustomAlertDialogBuilder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

/**
 * Asks whether to play the music video from where it was left (resume) or from the beginning;
 * cancelling drops the resume point.
 */
class ResumeDialogCallback(val fragment: SearchDefaultFragment, val viewModel: ItemVideoViewModel) : Function1<Event<Pair<VideoPlayingTask, Resume>>?, Unit> {
    override fun invoke(event: Event<Pair<VideoPlayingTask, Resume>>?) {
        // A null event or a null value shows no dialog. The lambda parameter shadows the outer
        // event.
        event?.value?.let { event ->
            val task = event.first
            val resume = event.second
            val dialog = CustomAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.dialog_title_resume_confirm)
                .setMessage(R.string.dialog_message_resume_program)
                .setPositiveButton(R.string.button_resume) { _, _ ->
                    task.setResume(resume)
                    fragment.playVideo(task)
                }
                .setNegativeButton(R.string.button_not_resume) { _, _ ->
                    task.setResume(Resume())
                    // A default-constructed Resume replaces the saved point before playback.
                    fragment.playVideo(task)
                }
                .setOnCancelListener { viewModel.cancelVideoResume() }
                .create()
            // requireActivity and requireContext throw if the fragment is not attached.
            dialog.ownerActivity = fragment.requireActivity()
            // The screen view is logged only when the application reference is non-null, and
            // always before show.
            fragment.dhitsApplication?.let { d ->
                d.repository.logScreenViewWithContract("\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642")
            }
            dialog.show()
        }
    }
}
