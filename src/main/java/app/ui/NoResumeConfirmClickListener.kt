/*
 * Any button of the resume confirmation dialog takes the same path, because which is not read. It
 * logs a playback stop event for MV, gives the task a new Resume, and plays it.
 */
package app.ui

import android.content.DialogInterface
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask

/**
 * 続きから再生の確認ダイアログでのボタンのクリックリスナー実装
 * @param fragment 呼び出し元フラグメントのインスタンス
 * @param task 再生するMVの再生タスク
 */
class NoResumeConfirmClickListener(
    private val fragment: VideoProgramPageFragment,
    private val task: VideoPlayingTask,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        run {
            // If the application or its repository is null, only this log is skipped.
            fragment.dhitsApplication?.repository?.logPlaybackStopEvent(
                "続きから再生確認ダイアログ_プレイリスト再生時",
                "MV")
        }
        // The new Resume is set before playVideo, so the task is played with it.
        task.setResume(Resume())
        fragment.playVideo(task)
    }
}
