/*
 * Observer for video playing events. For a non-null task, it logs a view event with the screen
 * name and video title through the application repository, if the application is available. It
 * then plays the video on the fragment.
 */
package app.ui

import app.livedata.Event
import com.ixvano.android.dhits.data.VideoPlayingTask

class PlayingVideoHandler(
    private val fragment: ArtistDetailFragment
) : Function1<Event<VideoPlayingTask>?, Unit> {
    override operator fun invoke(value: Event<VideoPlayingTask>?) {
        val playingTask = value?.value
        // Null events and events without a task are ignored.
        if (playingTask == null) return
        // Log play event.
        val dhitsApp = fragment.dhitsApplication
        if (dhitsApp != null) {
            dhitsApp.repository.logMvViewEvent(fragment.screenName, playingTask.videoProgram.programVideoTitle)
        }

        // Start playing programVideo.
        fragment.playVideo(playingTask)
    }
}
