/*
 * Logs a video-view event with the program's title, then starts playback for each video task
 * delivered to the program-history screen.
 */
package app.ui.callbacks

import app.livedata.Event
import com.ixvano.android.dhits.data.VideoPlayingTask

class VideoPlayingObserver(private val fragment: ProgramHistoryVideoFragment) : (Event<VideoPlayingTask>?) -> Unit {
    override fun invoke(event: Event<VideoPlayingTask>?) {
        event?.let {
            // A null event or null value skips both logging and playback.
            event.value?.let { task ->
                fragment.dhitsApplication?.repository?.logMvViewEvent(fragment.screenName,
                    task.videoProgram.programVideoTitle
                )
                fragment.playVideo(task)
            }
        }
    }
}
