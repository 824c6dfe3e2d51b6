/*
 * Takes an Event holding a (VideoPlayingTask, Resume) pair and asks whether to resume playback.
 * The positive button goes to ResumeDialogClickListener and the negative one to
 * PlaybackDialogClickListener with 1. Cancelling goes to ItemCancelListener.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import app.livedata.Event
import app.ui.PlaybackDialogClickListener
import app.util.CustomAlertDialogBuilder

class ResumeDialogHandler(
    private val fragment: ProgramHistoryVideoFragment,
    private val viewModel: ItemVideoViewModel
) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        // A null input or null event value returns silently, but a value of another type throws
        // ClassCastException.
        val eventValue = input as Event<*>? ?: return
        val stateData = eventValue.value as Pair<*, *>? ?: return
        // A null task or resume shows no dialog either.
        val task = stateData.first as VideoPlayingTask? ?: return
        val resume = stateData.second as Resume? ?: return
        
        CustomAlertDialogBuilder(fragment.requireContext())
            .setTitle(R.string.dialog_title_resume_confirm)
            .setMessage(R.string.dialog_message_resume_program)
            .setPositiveButton(R.string.button_resume, ResumeDialogClickListener(fragment, task, resume))
            .setNegativeButton(R.string.button_not_resume, PlaybackDialogClickListener(fragment, task, 1))
            .setOnCancelListener(ItemCancelListener(viewModel))
            .create()
            .apply {
                // The owner activity is set before show(); the screen view is logged only when
                // dhitsApplication is non-null.
                setOwnerActivity(fragment.requireActivity())
                fragment.dhitsApplication?.let { it.repository.logScreenViewWithContract("続きから再生確認ダイアログ_プレイリスト再生時") }
                show()
            }
    }
}
