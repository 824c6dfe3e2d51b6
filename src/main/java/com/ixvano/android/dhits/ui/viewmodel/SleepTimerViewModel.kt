package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask
import app.livedata.Event
import player.PlayerCallbackListener
import app.domain.PlayerCallbackRegistry
import app.viewmodel.SleepTimerPlayerCallback

/**
 * Viewmodel class for the sleep timer settings
 */
class SleepTimerViewModel(val playerUseCase: PlayerCallbackRegistry) : ViewModel() {

    /**
     * LiveData of pairs, one for each of the selectable sleep timer intervals. Contains a boolean
     * value to represent whether or not that interval is currently selected.
     */
    internal val mutableTimerOptions = MutableLiveData<MutableList<Pair<Int, Boolean>>>()

    val timerOptions: MutableLiveData<MutableList<Pair<Int, Boolean>>> = mutableTimerOptions

    private val mutableSelectedIndex = MutableLiveData<Int>()

    val selectedIndex: MutableLiveData<Int> = mutableSelectedIndex

    internal val mutableFinishEvent = MutableLiveData<Event<Unit>>()

    val finishEvent: MutableLiveData<Event<Unit>> = mutableFinishEvent

    private val mutableStartEvent = MutableLiveData<Event<Unit>>()

    val startEvent: MutableLiveData<Event<Unit>> = mutableStartEvent

    private val mutableCancelEvent = MutableLiveData<Event<Unit>>()

    val cancelEvent: MutableLiveData<Event<Unit>> = mutableCancelEvent

    /**
     * Event to display current time left on sleep timer
     */
    private val mutableSleepTimeEvent = MutableLiveData<Event<Int>>()

    val sleepTimeEvent: MutableLiveData<Event<Int>> = mutableSleepTimeEvent

    private val mutableTrackEvent = MutableLiveData<Event<Unit>>()

    val trackEvent: MutableLiveData<Event<Unit>> = mutableTrackEvent

    internal val mutableErrorEvent = MutableLiveData<Event<Unit>>()

    val errorEvent: MutableLiveData<Event<Unit>> = mutableErrorEvent

    /**
     * Player callback that only forwards the time change, track and error callbacks to the events
     * above.
     */
    internal val playerCallback: PlayerCallbackListener = object : PlayerCallbackListener {
        // These callbacks use setValue, so they must arrive on the main thread.
        // onSleepTimerFinished is reported through errorEvent and onSleepTimerCanceled through
        // trackEvent. onInfo is ignored.
        override fun onSleepTimerFinished() {
            mutableErrorEvent.value = Event(Unit)
        }
        override fun onSleepTimerMinutesLeft(minutes: Int) {
            mutableSleepTimeEvent.value = Event(minutes)
        }
        override fun onSleepTimerCanceled() {
            mutableTrackEvent.value = Event(Unit)
        }
        override fun onInfo() {
            // nop
        }
        override fun onPlaybackError() {}
        override fun onPlayStart(music: Music) {}
        override fun onCurrentMusicChanged(music: Music) {}
        override fun onBufferingUpdate(music: Music) {}
        override fun onMyHitsChanged(music: Music) {}
        override fun onPlaybackPosition(music: Music) {}
        override fun onPlayStatusChanged(music: Music) {}
        override fun onDownloadProgress(music: Music) {}
        override fun onShuffle() {}
        override fun onStopped() {}
        override fun onPlayingTaskPartCount() {}
        override fun notifyPlayingTask(task: PlayingTask) {}
        override fun notifyPlayingTaskAt(task: PlayingTask) {}
        override fun onRepeatTypeChanged() {}
        override fun onVolumeChanged() {}
    }
    init {
        // The service is started for the timer screen and bound; SleepTimerPlayerCallback fills
        // the options once it is connected.
        playerUseCase.playerRepository.initPlayerClient(SleepTimerPlayerCallback(this))
    }

    /**
     * Function to activate sleep timer with a selected time interval, or cancel if the timer is
     * already activated. Ensures that only one option is selected with the boolean value in the
     * time option pair list, get an interval from that pair, and then either sets the sleep timer
     * to that interval (if it is not 0) or cancels the current timer if it is. Finally, updates
     * [selectedIndex] with the selected index.
     * @param index the index to grab the pair at from the [timerOptions].
     */
    fun selectSleepTime(index: Int) {
        // If timerOptions has no value, the interval stays 0 and the cancel branch below runs.
        var interval = 0
        // Ensure only one position of the below live data is selected
        timerOptions.value?.let {
            for (i in it.indices) {
                if (it[i].second) {
                    it[i] = Pair(it[i].first, false)
                    // Observers briefly get the previous index before the new one is set at the
                    // end.
                    mutableSelectedIndex.value = i
                    break
                }
            }
            it[index] = Pair(it[index].first, true)
        }
        // Get the interval from the new selected position, then update the timer
        timerOptions.value?.let {
            // After the step above, the entry at index is marked, so the loop stops there and the
            // fallback to the first option only applies when nothing is marked.
            for (i in it.indices) {
                if (it[i].second) {
                    interval = it[i].first
                    break
                } else {
                    // Default to the first option if nothing is selected
                    interval = it[0].first
                }
            }
        }
        // If the interval is not 0 minutes, register the sleep timer with it; else, cancel the
        // current sleep timer if one is set.
        if (interval != 0) {
            playerUseCase.playerRepository.sleepTimerRegister(interval)
        } else {
            // Unregisters only when a timer is currently set.
            val timer: Int = playerUseCase.playerRepository.getSettingSleepTime()
            if (timer != 0) {
                playerUseCase.playerRepository.sleepTimerUnregister()
            }
            mutableCancelEvent.value = Event(Unit)
        }
        mutableSelectedIndex.value = index
    }

    /**
     * Cleanup method, removes the media player listener
     */
    override fun onCleared() {
        // Ends the setting process before the callback is removed.
        playerUseCase.playerRepository.finishSleepTimerSettingProcess()
        playerUseCase.unregisterCallback(playerCallback)
        super.onCleared()
    }
}
