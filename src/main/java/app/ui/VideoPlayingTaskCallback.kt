/*
 * Consumes a video playback event. When the event and its value are both non-null, it logs an MV
 * view with the screen name and the video's title, then plays the task.
 */
package app.ui

import app.livedata.Event
import com.ixvano.android.dhits.data.VideoPlayingTask

/**
 * 関係PV番組からリクエストされたMV再生を実行する
 * @param fragment 呼び出し元フラグメントのインスタンス
 */
class VideoPlayingTaskCallback(
    private val fragment: ArtistVideoProgramFragment,
) : Function1<Event<VideoPlayingTask>?, Unit> {

    override fun invoke(p1: Event<VideoPlayingTask>?) {
        p1?.value?.let { task ->
            run hoge@{
                // Without the application only the log is skipped; playback still follows.
                val app = fragment.dhitsApplication ?: return@hoge
                app.repository.logMvViewEvent(
                    fragment.screenName,
                    task.videoProgram.programVideoTitle)
            }
            fragment.playVideo(task)
        }
    }
}
