package player

import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask

/**
 * Receives player events. Each method reports one event, with the task or Music it concerns where
 * it takes one.
 */
interface PlayerCallbackListener {
    fun onTaskStarted(task: PlayingTask)
    fun onTaskResumed(task: PlayingTask)
    fun onMusicPlay(music: Music)
    fun onPlayAll()
    fun onMusicUpdated(music: Music)
    fun onMusicSelected(music: Music)
    fun onShuffle()
    fun onRepeat()
    fun onSkipPrevious()
    fun onPositionChanged(position: Int)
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
