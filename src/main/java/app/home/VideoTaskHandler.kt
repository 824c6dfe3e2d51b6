/*
 * Plays the task from a non-null event value, after logging an MV view with the owner's screen
 * name and the program's video title.
 */
package app.home

import com.ixvano.android.dhits.data.VideoPlayingTask
import app.livedata.Event

class VideoTaskHandler(val owner: HomeFragment) :
    (Event<VideoPlayingTask>?) -> Unit {
    override operator fun invoke(result: Event<VideoPlayingTask>?) {
        val event: Event<VideoPlayingTask>? = (result)
        event?.value?.let { task ->
            owner.dhitsApplication?.run {
                // The view is logged only when dhitsApplication is non-null; playback happens
                // regardless.
                this.repository.logMvViewEvent(owner.screenName, task.videoProgram.programVideoTitle)
            }
            owner.playVideo(task)
        }
    }
}
