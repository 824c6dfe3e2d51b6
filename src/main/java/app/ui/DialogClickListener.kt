/*
 * Handles a click on the resume-playback confirmation dialog for several screens. The kind value
 * chooses the type that owner is cast to: 0 is ArtistVideoProgramFragment, 1 is BaseFragment, 3 is
 * FavoriteVideoFragment, and any other value is SearchResultFragment. In every branch, task and
 * resume are cast to VideoPlayingTask and Resume. Each branch then logs a playback-start event,
 * stores the resume point on the task and plays it.
 */
package app.ui

import android.content.DialogInterface
import app.fragment.BaseFragment
import app.ui.callback.SearchResultFragment
import app.ui.callbacks.FavoriteVideoFragment
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask

/**
 * ダイアログのクリックリスナ
 */
class DialogClickListener(
        private val owner: Any,
        private val task: Any,
        private val kind: Int,
        private val resume: Any,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // An owner that does not match the type expected for kind throws ClassCastException at the
        // cast. Kind 2, for example, goes to the SearchResultFragment branch.
        when (kind) {
            0 -> {
                val fragment = owner as ArtistVideoProgramFragment
                val task = task as VideoPlayingTask
                val resume = resume as Resume
                fragment.dhitsApplication?.repository?.logPlaybackStartEvent(
                    "続きから再生確認ダイアログ_プレイリスト再生時",
                    "MV"
                )
                // setResume runs before playVideo so that the task already carries the resume
                // point when playback is requested.
                task.setResume(resume)
                fragment.playVideo(task)
            }

            1 -> {
                val fragment = owner as BaseFragment
                val task = task as VideoPlayingTask
                val resume = resume as Resume
                fragment.dhitsApplication?.repository?.logPlaybackStartEvent(
                    "続きから再生確認ダイアログ_プレイリスト再生時",
                    "MV"
                )
                task.setResume(resume)
                fragment.playVideo(task)
            }

            3 -> {
                val fragment = owner as FavoriteVideoFragment
                val task = task as VideoPlayingTask
                val resume = resume as Resume
                fragment.dhitsApplication?.repository?.logPlaybackStartEvent(
                    "続きから再生確認ダイアログ_プレイリスト再生時",
                    "MV"
                )
                task.setResume(resume)
                fragment.playVideo(task)
            }

            else -> {
                val fragment = owner as SearchResultFragment
                val task = task as VideoPlayingTask
                val resume = resume as Resume
                fragment.dhitsApplication?.repository?.logPlaybackStartEvent(
                    "続きから再生確認ダイアログ_プレイリスト再生時",
                    "MV"
                )
                task.setResume(resume)
                fragment.playVideo(task)
            }
        }
    }
}
