/*
 * Plays a video task delivered by an event. When the event and its value are both non-null, it
 * logs an MV view under a fixed screen name if the application exists, and then calls playVideo.
 */
package app.ui

import app.livedata.Event
import com.ixvano.android.dhits.data.VideoPlayingTask

/**
 * プレイリストの情報を再生する処理
 */
class PlayTaskAction(
    val fragment: VideoProgramPageFragment
) : (Event<VideoPlayingTask>?) -> Unit
{
    override fun invoke(event: Event<VideoPlayingTask>?)
    {
        event?.let {
            it.value?.let { task ->
                fragment.dhitsApplication?.let { app ->
                    val screenName = "ミュージックビデオプレイリスト詳細"
                    val info = task.videoProgram
                    app.repository
                        .logMvViewEvent(screenName, info.programVideoTitle)
                }
                fragment.playVideo(task)
            }
        }
    }
}
