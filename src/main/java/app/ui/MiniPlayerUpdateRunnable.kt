/*
 * Inflates the mini player view first, then fills it from the given playing task and isMyHits
 * flag.
 */
package app.ui

import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment
import app.util.ReviewHelper

/**
 * ミニプレイヤーをアップデートする
 * @param fragment 呼び出し元フラグメントのインスタンス
 */
class MiniPlayerUpdateRunnable(
    private val fragment: MiniPlayerFragment,
    private val task: PlayingTask?,
    private val isMyHits: Boolean,
) : Runnable {
    override fun run() {
        fragment.inflateMiniPlayerView()
        fragment.updateFromTask(task, isMyHits)
        // A review is requested only when isMyHits is set and the task is a non-null My Hits
        // program. A null task is still passed to updateFromTask.
        if (isMyHits && task != null && task.isMyHitsProgram) {
            ReviewHelper.requestInAppReview(fragment.activity)
        }
    }
}
