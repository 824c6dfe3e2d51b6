/*
 * Reacts to one-shot events carrying a prepared video task. It also implements a plain function
 * type, so the same instance can be handed to code that expects a lambda instead of an Observer.
 */
package app.ui.callback

import androidx.lifecycle.Observer
import com.ixvano.android.dhits.data.VideoPlayingTask
import app.livedata.Event

/**
 * Plays the music video the player prepared, and logs it under the tab's screen name.
 */
class PlaybackResultHandler(val fragment: SearchDefaultFragment) : Observer<Event<VideoPlayingTask>?>, (Event<VideoPlayingTask>?) -> Unit {
    override fun onChanged(value: Event<VideoPlayingTask>?) {
        // A null event or an event with no payload does nothing; if no application is available,
        // logging is skipped but playback still runs.
        value?.value?.let {
            fragment.dhitsApplication?.let { application ->
                application.repository.logMvViewEvent(
                    fragment.screenName,
                    it.videoProgram.programVideoTitle
                )
            }
            fragment.playVideo(it)
        }
    }

    override fun invoke(value: Event<VideoPlayingTask>?) = onChanged(value)
}
