/*
 * Handles a video-playing event. When the event carries a task, it logs an MV view event with the
 * screen name and the program's video title if the application is available, then plays the video.
 */
package app.ui.callback

import app.livedata.Event
import com.ixvano.android.dhits.data.VideoPlayingTask

class VideoPlayingHandler(val fragment: SearchResultFragment) :
    Function1<Event<VideoPlayingTask>?, Unit> {
    override fun invoke(event: Event<VideoPlayingTask>?) {
        // A null event or a null value does nothing.
        event?.value?.let {
            fragment.dhitsApplication?.let { application ->
                val logger = application.repository
                val title = it.videoProgram.programVideoTitle
                logger.logMvViewEvent(fragment.screenName, title)
            }
            // Playback runs even when dhitsApplication is null; only the log is skipped.
            fragment.playVideo(it)
        }
    }
}
