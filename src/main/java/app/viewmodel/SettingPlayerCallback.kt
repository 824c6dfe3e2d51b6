/*
 * Connection listener that, once the player is ready, registers the settings callback and
 * publishes the remaining sleep time wrapped in an Event.
 */
package app.viewmodel

import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.SettingViewModel
import player.PlayerClient

internal class SettingPlayerCallback(private val viewModel: SettingViewModel) :
    PlayerClient.ConnectionListener {
    override fun onReady() {
        viewModel.playerUseCase.registerCallback(viewModel.settingsCallback)
        val sleepTime = viewModel.playerUseCase.timeLeft
        viewModel.mutableSleepTimeResult.setValue(Event(sleepTime))
    }

    /**
     * Losing the connection does nothing here.
     */
    override fun onLost() {}

}
