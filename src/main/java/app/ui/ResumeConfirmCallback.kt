/*
 * Reacts to a task and resume pair by asking whether playback should resume. The positive button
 * hands both to DialogClickListener, the negative passes only the task to
 * PlaybackDialogClickListener, and cancelling goes to CancelDispatcher with the view model. The
 * dialog is owned by the fragment's activity, and its screen view is logged just before it is
 * shown. A null event or a null value shows nothing.
 */
package app.ui

import android.app.Dialog
import app.fragment.BaseFragment
import app.livedata.Event
import app.util.CustomAlertDialogBuilder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.CancelDispatcher
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

class ResumeConfirmCallback(
    private val fragment: BaseFragment,
    private val viewModel: ItemVideoViewModel
):
    (Event<Pair<VideoPlayingTask, Resume>>?) -> Unit{

    override fun invoke(event: Event<Pair<VideoPlayingTask, Resume>>?) {
        // requireContext and requireActivity throw when the fragment is detached, so this has to
        // run while it is attached.
        event?.value?.let { pair ->
            val task = pair.first
            val resume = pair.second
            val dialogBuilder =
                CustomAlertDialogBuilder(fragment.requireContext())
                    .setTitle(R.string.dialog_title_resume_confirm)
                    .setMessage(R.string.dialog_message_resume_program)
                    .setPositiveButton(
                        R.string.button_resume,
                        DialogClickListener(fragment, task, 1, resume)
                    )
                    .setNegativeButton(
                        R.string.button_not_resume,
                        PlaybackDialogClickListener(fragment, task, 1)
                    )

            dialogBuilder.setOnCancelListener(CancelDispatcher(viewModel, 1))
            val dialog: Dialog = dialogBuilder.create()
            dialog.setOwnerActivity(fragment.requireActivity())
            fragment.dhitsApplication?.repository?.logScreenViewWithContract("続きから再生確認ダイアログ_プレイリスト再生時")
            dialog.show()
        }
    }
}
