/*
 * When run, hands a ProgressUpdateTask built from the fragment, flag and mode to the activity's UI
 * thread. Nothing runs if the fragment has no activity.
 */
package app.ui

import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment

/**
 * ミニプレイヤーの更新をUIスレッドで実行する。
 * @param fragment 呼び出し元フラグメントのインスタンス
 */
class MiniPlayerDelayedUpdate(
    private val fragment: MiniPlayerFragment,
    private val mode: Int,
    private val flag: Int,
) : Runnable {
    override fun run() {
        fragment.activity?.runOnUiThread(
            ProgressUpdateTask(
                fragment, flag, mode
            )
        )
    }
}
