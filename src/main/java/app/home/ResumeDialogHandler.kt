/*
 * Turns a resume event into a confirmation dialog. The positive button uses
 * ResumeDialogClickListener to play the task from the saved Resume. The negative button uses
 * NoResumeDialogClickListener to play it with a new Resume. Cancelling the dialog calls
 * cancelVideoResume on the video view model, and a screen view is logged before the dialog
 * appears.
 */
package app.home

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import com.ixvano.android.dhits.R
import app.livedata.Event
import app.util.CustomAlertDialogBuilder

class ResumeDialogHandler(
    val owner: HomeFragment,
    val model: ItemVideoViewModel
) : (Event<Pair<VideoPlayingTask, Resume>>?) -> Unit {
    /**
     * 続きから再生するかを確認するダイアログを表示する
     */
    override operator fun invoke(result: Event<Pair<VideoPlayingTask, Resume>>?) {
        // A null event, or an event whose value is null, shows nothing.
        result?.let { evt ->
            evt.value?.let { param ->
                val task: VideoPlayingTask = param.first
                val resume: Resume = param.second

                owner.run {
                    // All three listeners get which = 0; their other branch does the same thing,
                    // so the value changes nothing.
                    val cb: DialogInterface.OnClickListener = ResumeDialogClickListener(owner, task, resume, 0)
                    val cb_err: DialogInterface.OnClickListener = NoResumeDialogClickListener(owner, task, 0)
                    val ob: DialogInterface.OnCancelListener = DialogCancelListener(model, 0)
                    val alertDialog: AlertDialog =
                        CustomAlertDialogBuilder(requireContext())
                            .setTitle(R.string.dialog_title_resume_confirm)
                            .setMessage(R.string.dialog_message_resume_program)
                            .setPositiveButton(R.string.button_resume, cb)
                            .setNegativeButton(R.string.button_not_resume, cb_err)
                            .setOnCancelListener(ob)
                            .create()
                    // The dialog is tied to the fragment's activity before it is shown.
                    alertDialog.ownerActivity = requireActivity()
                    // The screen view is logged only when dhitsApplication is non-null, and always
                    // before show is called.
                    owner.dhitsApplication?.run {
                        this.repository.logScreenViewWithContract(
                            "\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642"
                        )
                    }
                    alertDialog.show()
                }
            }
        }
    }
}
