/*
 * Sends the custom command that ends the sleep timer setting process, and does nothing without a
 * connected controller.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand

internal fun PlayerClient.finishSleepTimerSettingProcess() {
    controller?.sendCustomCommand(SessionCommand("com.ixvano.android.dhits.player.intent.action.STOP_NOTIFIER_SLEEP_TIMER", Bundle()), Bundle())
}
