/*
 * Observes resume events and asks whether to continue a program from its saved point. A null event
 * or an event with no value does nothing. Resume attaches the saved point and plays, the negative
 * button goes to PlaybackDialogClickListener, and cancelling goes to ViewModelCancelListener.
 */
package app.ui

import app.livedata.Event
import app.util.CustomAlertDialogBuilder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

class ResumeDialogInvoker(
        val fragment: ArtistVideoProgramFragment,
        val viewModel: ItemVideoViewModel
) : (Event<Pair<VideoPlayingTask, Resume>>?) -> Unit {
    override fun invoke(event: Event<Pair<VideoPlayingTask, Resume>>?) {
        event?.value?.let {
            val (params, resume) = it
            val owner = fragment
            // requireContext and requireActivity throw if the fragment is detached when the event
            // arrives.
            val cb = CustomAlertDialogBuilder(owner.requireContext())
                    .setTitle(R.string.dialog_title_resume_confirm)
                    .setMessage(R.string.dialog_message_resume_program)
                    .setPositiveButton(R.string.button_resume) { _, _ ->
                        owner.dhitsApplication?.repository?.logPlaybackStartEvent("続きから再生確認ダイアログ_プレイリスト再生時", "MV")
                        // The resume point is attached only on the positive button, after the
                        // playback start event is logged.
                        params.setResume(resume)
                        owner.playVideo(params)
                    }
                    .setNegativeButton(R.string.button_not_resume, PlaybackDialogClickListener(owner, params, 0))
                    .setOnCancelListener(ViewModelCancelListener(viewModel, 0))
            val dialog = cb.create()

            dialog.setOwnerActivity(owner.requireActivity())
            // The screen view is logged only when the application object is available, just before
            // the dialog is shown.
            owner.dhitsApplication?.let { application ->
                application.repository.logScreenViewWithContract("続きから再生確認ダイアログ_プレイリスト再生時")
            }
            dialog.show()
        }
    }
}
