package app.viewmodel

import app.livedata.Event
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.ui.viewmodel.SettingViewModel
import player.PlayerCallbackListener

/**
 * The settings screen's player callback: the sleep timer's minutes left (reported as the position)
 * go to the screen, and the end of the timer shows it off.
 */
class SettingPlayerListener(private val viewModel: SettingViewModel) : PlayerCallbackListener {
    override fun onPositionChanged(position: Int) {
        viewModel.mutableSleepTimeResult.value = Event(position)
    }

    override fun onFinish() {
        viewModel.mutableSleepTimeResult.value = Event(0)
    }

    override fun onTaskStarted(task: PlayingTask) {}
    override fun onTaskResumed(task: PlayingTask) {}
    override fun onMusicPlay(music: Music) {}
    override fun onPlayAll() {}
    override fun onMusicUpdated(music: Music) {}
    override fun onMusicSelected(music: Music) {}
    override fun onShuffle() {}
    override fun onRepeat() {}
    override fun onSkipPrevious() {}
    override fun onSkipNext() {}
    override fun onMusicFinished(music: Music) {}
    override fun onMusicQueued(music: Music) {}
    override fun onMusicRemoved(music: Music) {}
    override fun onStop() {}
    override fun onClear() {}
    override fun onError() {}
    override fun onMusicPause(music: Music) {}
}
