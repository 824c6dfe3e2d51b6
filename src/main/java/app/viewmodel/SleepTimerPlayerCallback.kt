/*
 * On ready, registers the player callback, signals a finish event and publishes timer options; on
 * loss, signals an error event.
 */
package app.viewmodel

import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel
import player.PlayerClient

internal class SleepTimerPlayerCallback(private val viewModel: SleepTimerViewModel) :
    PlayerClient.ConnectionListener {

    override fun onReady() {
        viewModel.playerUseCase.registerCallback(viewModel.playerCallback)
        viewModel.mutableFinishEvent.setValue(Event(Unit))
        val settingSleepTime = viewModel.playerUseCase.settingSleepTime
        viewModel.mutableTimerOptions.setValue(
            mutableListOf(0, 5, 10, 15, 30, 45, 60, 90, 120).map {
                Pair(it, it == settingSleepTime)
            }.toMutableList()
        )
    }

    override fun onLost() {
        viewModel.mutableErrorEvent.setValue(Event(Unit))
    }
}
