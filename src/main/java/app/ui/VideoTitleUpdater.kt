/*
 * When the event holds a task, logs an MV view event with the owner's screen name and video title
 * if an application exists, then plays that video through the owner.
 */
package app.ui

import app.fragment.BaseFragment
import app.livedata.Event
import com.ixvano.android.dhits.data.VideoPlayingTask

class VideoTitleUpdater(private val owner: BaseFragment)
            : Function1<Event<VideoPlayingTask>?, Unit> {
        override fun invoke(playing: Event<VideoPlayingTask>?) {
            playing?.value?.let { task ->
                val application = owner.dhitsApplication
                application?.let {
                    it.repository.logMvViewEvent(owner.screenName, task.videoProgram.programVideoTitle)
                }
                owner.playVideo(task)
            }
        }
    }
