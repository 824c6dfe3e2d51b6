/*
 * Declares the callbacks a listener implements to follow the player: playing-task updates,
 * per-track events that pass a Music, sleep-timer events, and setting changes such as shuffle,
 * repeat and volume, which pass no data.
 */
package player

import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask

interface PlayerCallbackListener {
    fun notifyPlayingTask(task: PlayingTask)
    fun notifyPlayingTaskAt(task: PlayingTask)
    fun onPlaybackPosition(music: Music)
    fun onStopped()
    fun onPlayStart(music: Music)
    fun onCurrentMusicChanged(music: Music)
    fun onShuffle()
    fun onSleepTimerCanceled()
    fun onVolumeChanged()
    fun onSleepTimerMinutesLeft(minutes: Int)
    fun onRepeatTypeChanged()
    fun onDownloadProgress(music: Music)
    fun onBufferingUpdate(music: Music)
    fun onSleepTimerFinished()
    fun onMyHitsChanged(music: Music)
    fun onPlayingTaskPartCount()
    fun onPlaybackError()
    fun onInfo()
    fun onPlayStatusChanged(music: Music)
}
