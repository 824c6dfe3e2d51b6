package app.ui.callbacks

import app.livedata.Event
import app.ui.DialogCancelListener
import app.ui.DialogClickListener
import app.ui.PlaybackDialogClickListener
import app.util.CustomAlertDialogBuilder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

/**
 * 続きからの再生を確認するダイアログを表示します。
 */
internal class ResumeDialogHandler2(
    private val owner: FavoriteVideoFragment,
    private val viewModel: ItemVideoViewModel
) :
    (Event<Pair<VideoPlayingTask, Resume>?>?) -> Unit {

    override fun invoke(event: Event<Pair<VideoPlayingTask, Resume>?>?) {
        // A null event or a null pair shows no dialog.
        event?.value?.let { pair ->
            val context = owner.requireContext()
            // Resume passes the task with pair.second. Not resuming passes the task without it.
            // Both buttons pass 3, and cancelling sends 2 to the view model.
            val dialog = CustomAlertDialogBuilder(context).setTitle(R.string.dialog_title_resume_confirm)
                .setMessage(R.string.dialog_message_resume_program)
                .setPositiveButton(
                    R.string.button_resume,
                    DialogClickListener(owner, pair.first, 3, pair.second)
                )
                .setNegativeButton(
                    R.string.button_not_resume,
                    PlaybackDialogClickListener(owner, pair.first, 3)
                )
                .setOnCancelListener(DialogCancelListener(viewModel, 2))
                .create()
            dialog.ownerActivity = owner.requireActivity()
            owner.dhitsApplication?.run {
                // The screen view is logged before the dialog is shown, and only when the
                // application is available.
                repository.logScreenViewWithContract("\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642")
            }
            dialog.show()
        }
    }

}
