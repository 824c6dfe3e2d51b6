package app.ui

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.dialog.CheckDialogFragment
import app.fragment.BaseFragment
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask

/** ダイアログのクリックイベントを処理するリスナー */
class PlaybackDialogClickListener(
    val fragment: Fragment,
    val payload: Any,
    val kind: Int
) : DialogInterface.OnClickListener {
    /**
     * Kind 2 confirms a check dialog with its String tag. Every other kind is the "play from the
     * beginning" button of the resume question: the task's resume point is cleared and the video
     * plays on the page that asked.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            // Only kind 2 takes a String tag instead of a task, and it passes null as the first
            // argument.
            2 -> {
                val frg = fragment as CheckDialogFragment
                val tag = payload as String
                frg.notifyPositiveClicked(null, tag)
            }
            else -> {
                val frg = fragment as BaseFragment
                val task = payload as VideoPlayingTask
                frg.dhitsApplication?.repository?.logPlaybackStopEvent(
                    "\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642",
                    "MV"
                )
                // The task's resume state is replaced with a new Resume before playing.
                task.setResume(Resume())
                frg.playVideo(task)
            }
        }
    }
}
