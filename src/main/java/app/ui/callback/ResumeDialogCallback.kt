package app.ui.callback

import app.home2.DialogCancelListener
import app.home2.NoResumeDialogClickListener
import app.home2.ResumeDialogClickListener
import app.livedata.Event
import app.util.CustomAlertDialogBuilder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

class ResumeDialogCallback(val fragment: ItemVideoFragment, val viewModel: ItemVideoViewModel) : Function1<Event<Pair<VideoPlayingTask, Resume>>?, Unit> {
    override fun invoke(event: Event<Pair<VideoPlayingTask, Resume>>?) {
        // Nothing is shown when the event or its value is null.
        event?.value?.let { event ->
            val task = event.first
            val resume = event.second
            // requireContext and requireActivity throw if the fragment is not attached when this
            // runs.
            val dialog = CustomAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.dialog_title_resume_confirm)
                .setMessage(R.string.dialog_message_resume_program)
                .setPositiveButton(R.string.button_resume, ResumeDialogClickListener(fragment, task, resume, 1))
                .setNegativeButton(R.string.button_not_resume, NoResumeDialogClickListener(fragment, task, 1))
                .setOnCancelListener(DialogCancelListener(viewModel, 1))
                .create()
            // The owner activity is set before show, tying the dialog to the fragment's activity.
            dialog.ownerActivity = fragment.requireActivity()

            // Analytics
            fragment.dhitsApplication?.let { d ->
                d.repository.logScreenViewWithContract("\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642")
            }
            // Shown only after the screen view has been logged.
            dialog.show()
        }
    }
}
