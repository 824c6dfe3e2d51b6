/*
 * Builds and shows the resume-confirmation dialog when run, first dismissing any earlier dialog
 * that the player holds for the same activity. Each button gets its own listener. The player keeps
 * the shown dialog in its dialog field, and cancelling clears that field.
 */
package player

import android.app.Activity
import android.content.Context
import app.util.CustomAlertDialogBuilder
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.Resume

class ResumeDialogRunnable(
    private val context: Context?,
    private val task: PlayingTask,
    private val resume: Resume,
    private val player: PlayerClient
) : Runnable {
    override fun run() {
        // A null context or a finishing activity cannot host the dialog, so the run ends here.
        if (context == null || context is Activity && context.isFinishing) {
            return
        }
        val application = context.applicationContext as DhitsApplication
        val dialog = player.dialog
        // A held dialog owned by a different activity is left alone.
        if (dialog != null && context is Activity && dialog.ownerActivity == context) {
            dialog.dismiss()
        }
        val builder = CustomAlertDialogBuilder(context)
        builder.setTitle(R.string.dialog_title_resume_confirm)
        builder.setMessage(R.string.dialog_message_resume_program)
        builder.setPositiveButton(R.string.button_resume, ResumeClickListener(task, resume, player, context, application))
        builder.setNegativeButton(R.string.button_not_resume, NoResumeClickListener(player, context, task, application))
        builder.setOnCancelListener { player.dialog = null }
        val alertDialog = builder.create()
        // The owner is recorded so that a later run can tell which activity this dialog belongs
        // to.
        if (context is Activity) {
            alertDialog.ownerActivity = context
        }
        application.repository.logScreenViewWithContract("続きから再生確認ダイアログ_プレイリスト再生時")
        alertDialog.show()
        player.dialog = alertDialog
    }
}
