/*
 * Bridges player callbacks to the settings screen: the two sleep-timer callbacks post Event values
 * into SettingViewModel's mutableSleepTimeResult, and every other callback is a no-op.
 */
package app.viewmodel

import app.livedata.Event
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.ui.viewmodel.SettingViewModel
import player.PlayerCallbackListener

/**
 * The settings screen's player callback: the sleep timer's minutes left go to the screen, and the
 * end of the timer shows it off.
 */
class SettingPlayerListener(private val viewModel: SettingViewModel) : PlayerCallbackListener {
    override fun onSleepTimerMinutesLeft(minutes: Int) {
        // A new Event is posted for each report, so two reports with the same minute count are
        // still two distinct values.
        viewModel.mutableSleepTimeResult.value = Event(minutes)
    }

    override fun onSleepTimerFinished() {
        // The end of the timer is posted as zero minutes, the same value that
        // onSleepTimerMinutesLeft(0) would post.
        viewModel.mutableSleepTimeResult.value = Event(0)
    }

    /**
     * Playback, download and status callbacks are ignored here, and so is onSleepTimerCanceled,
     * which posts nothing.
     */
    override fun notifyPlayingTask(task: PlayingTask) {}
    override fun notifyPlayingTaskAt(task: PlayingTask) {}
    override fun onPlaybackPosition(music: Music) {}
    override fun onStopped() {}
    override fun onPlayStart(music: Music) {}
    override fun onCurrentMusicChanged(music: Music) {}
    override fun onShuffle() {}
    override fun onSleepTimerCanceled() {}
    override fun onVolumeChanged() {}
    override fun onRepeatTypeChanged() {}
    override fun onDownloadProgress(music: Music) {}
    override fun onBufferingUpdate(music: Music) {}
    override fun onMyHitsChanged(music: Music) {}
    override fun onPlayingTaskPartCount() {}
    override fun onPlaybackError() {}
    override fun onInfo() {}
    override fun onPlayStatusChanged(music: Music) {}
}
