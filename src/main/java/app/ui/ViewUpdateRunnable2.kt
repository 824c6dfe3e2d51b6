/*
 * Applies one display update, chosen by mode, to a fragment of the matching type. Mode 0 refreshes
 * the mini player, 1 switches the favorite icon, and any other value refilters the program history
 * list. isDownloaded takes the role each mode needs: the flag for updateFromTask, the favorite
 * state, or the download-only filter.
 */
package app.ui

import app.ui.callbacks.MusicTrackFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment
import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryMusicViewModel
import app.fragment.BaseFragment
import app.util.ReviewHelper

/**
 * 表示更新処理
 * @param fragment 呼び出し元フラグメントのインスタンス
 * @param mode 表示更新処理の種類を特定する
 * @param isDownloaded 表示更新に反映するフラグ
 */
class ViewUpdateRunnable2(
    private val fragment: BaseFragment,
    private val isDownloaded: Boolean,
    private val mode: Int,
) : Runnable {

    override fun run() {
        // The fragment must be of the type its mode expects, or the cast throws
        // ClassCastException.
        when(mode) {
            0 -> {
                (fragment as MiniPlayerFragment).run {
                    inflateMiniPlayerView()
                    // This matches MiniPlayerUpdateRunnable, but takes the task from the
                    // fragment's own playingTask.
                    updateFromTask(playingTask, isDownloaded)
                    // The property is copied to a local so the null check can smart-cast it for
                    // isMyHitsProgram.
                    val task = this.playingTask
                    if (isDownloaded && task != null && task.isMyHitsProgram) {
                        ReviewHelper.requestInAppReview(this.activity)
                    }
                }
            }
            1 -> {
                (fragment as VideoProgramPageFragment).run {
                    // binding must be non-null when this runs, or !! throws.
                    binding!!.imageLeft.setImageResource(
                        if (isDownloaded) {
                            // true shows the added-favorite icon, false the plain one.
                            R.drawable.ic_vector_favorite_added_with_text
                        } else {
                            R.drawable.ic_vector_favorite_with_text
                        }
                    )
                }
            }
            else -> {
                (fragment as MusicTrackFragment).run {
                    val model = viewModel
                    // The list is filtered again with isDownloaded as the download-only flag, so
                    // the list's observers receive the change.
                    model.programHistoryList.value =
                        ProgramHistoryMusicViewModel.filterDownloadedPrograms(model.programHistoryItems, isDownloaded)
                }
            }
        }
    }
}
