/*
 * Plays a favorite video when an event carries a task, first logging an MV view with the screen
 * name and the program's video title.
 */
package app.ui.callbacks

import app.livedata.Event
import com.ixvano.android.dhits.data.VideoPlayingTask

internal class VideoPlayingHandler(private val owner: FavoriteVideoFragment) :
    (Event<VideoPlayingTask>?) -> Unit {

    override fun invoke(event: Event<VideoPlayingTask>?) {
        event ?: return
        // Events that arrive with no value are skipped without logging.
        event.value?.let { playingTask ->
            owner.dhitsApplication?.run {
                repository.logMvViewEvent(owner.screenName, playingTask.videoProgram.programVideoTitle)
            }
            owner.playVideo(playingTask)
        }
    }

}
