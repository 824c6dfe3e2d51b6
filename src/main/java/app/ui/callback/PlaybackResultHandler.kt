package app.ui.callback

import androidx.lifecycle.Observer
import com.ixvano.android.dhits.data.VideoPlayingTask
import app.livedata.Event

class PlaybackResultHandler(val fragment: VideoProgramFragment) : Observer<Event<VideoPlayingTask?>?> {
    override fun onChanged(value: Event<VideoPlayingTask?>?) {
        // Skips both a null event and an event with no task.
        value?.value?.let {
            // The analytics event is sent before playback; if there is no application, playback
            // still runs.
            fragment.getDhitsApplication()?.let { application ->
                application.repository.sendVideoPlayEvent(
                    referer = fragment.screenLabel,
                    label = it.videoProgram.programVideoTitle
                )
            }
            fragment.playVideo(it)
        }
    }
}
