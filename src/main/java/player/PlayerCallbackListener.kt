package player

import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask

/**
 * Receives player events. Each method reports one event, with the task or Music it concerns where
 * it takes one.
 */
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
    fun onSkipNext()
    fun onMusicFinished(music: Music)
    fun onMusicQueued(music: Music)
    fun onFinish()
    fun onMusicRemoved(music: Music)
    fun onStop()
    fun onClear()
    fun onError()
    fun onMusicPause(music: Music)
}
