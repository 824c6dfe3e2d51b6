package app.ui

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.dialog.CheckDialogFragment
import app.ui.callback.SearchResultFragment
import app.ui.callbacks.FavoriteVideoFragment
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask

/** ダイアログのクリックイベントを処理するリスナー */
class PlaybackDialogClickListener(
    val fragment: Fragment,
    val payload: Any,
    val kind: Int
) : DialogInterface.OnClickListener {
    /**
     * kind picks both the fragment type and the payload type, so a mismatched pair throws
     * ClassCastException here.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val frg = fragment as ArtistVideoProgramFragment
                val task = payload as VideoPlayingTask
                (frg.dhitsApplication)?.let { application ->
                    application.repository.trackEvent(
                        "\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642",
                        "MV"
                    )
                }
                // The task's resume state is replaced with a new Resume before playing.
                task.resume = Resume()
                frg.playVideo(task)
            }
            1 -> {
                val frg = fragment as HiltBaseFragmentTargetC
                val task = payload as VideoPlayingTask
                frg.dhitsApplication?.let { application ->
                    application.repository.trackEvent(
                        "\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642",
                        "MV"
                    )
                }
                task.resume = Resume()
                frg.playVideo(task)
            }
            // Only kind 2 takes a String tag instead of a task, and it passes null as the first
            // argument.
            2 -> {
                val frg = fragment as CheckDialogFragment
                val tag = payload as String
                frg.notifyPositiveClicked(null, tag)
            }
            3 -> {
                val frg = fragment as FavoriteVideoFragment
                val task = payload as VideoPlayingTask
                frg.dhitsApplication?.let { application ->
                    application.repository.trackEvent(
                        "\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642",
                        "MV"
                    )
                }
                task.resume = Resume()
                frg.playVideo(task)
            }
            else -> {
                val frg = fragment as SearchResultFragment
                val task = payload as VideoPlayingTask
                frg.dhitsApplication?.let { application ->
                    application.repository.trackEvent(
                        "\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642",
                        "MV"
                    )
                }
                task.resume = Resume()
                frg.playVideo(task)
            }
        }
    }
}
