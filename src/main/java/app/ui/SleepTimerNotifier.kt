/*
 * Runs a sleep-timer countdown for PlayerService and reports its cancellation through a
 * notification. CountdownTask is built on PeriodicTask with 1000, tells the service whenever the
 * rounded-up minutes left change, and starts a volume fade-out when time runs out. stopSleepTimer
 * halts an active countdown. It then either posts an unregister notification or cancels
 * notification id 2.
 */
package app.ui

import android.app.Service
import androidx.core.app.NotificationCompat
import app.notification.SleepTimerNotificationHelper
import app.notify.PeriodicTask
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.service.PlayerService

class SleepTimerNotifier(val service: Service) {
    var notificationHelper: SleepTimerNotificationHelper? = null
    var countdownTimer: CountdownTask? = null
    /**
     * The cast fails unless the given service is a PlayerService.
     */
    val playerService: PlayerService = service as PlayerService

    /**
     * With no active countdown it only stores a fresh helper and leaves notifications untouched.
     */
    fun stopSleepTimer(showNotification: Boolean) {
        val helper: SleepTimerNotificationHelper = SleepTimerNotificationHelper(service)
        val countdownTask = countdownTimer

        if (countdownTask != null) {
            countdownTask.stop()
            countdownTimer = null

            val notificationManager = helper.notificationManager

            if (showNotification) {
                val context = helper.mService
                helper.timerLabel = context.getString(R.string.notification_sleep_timer_unregister_ticker)

                context.getString(R.string.app_name)
                helper.timerTag = context.getString(R.string.notification_sleep_timer_unregister_stop_message)

                // Uses notification id 2, the same id the other branch cancels, so this replaces
                // any existing timer notification.
                val builder = NotificationCompat.Builder(context.applicationContext, "2_sleep_timer")
                builder.setContentIntent(helper.createSleepTimerPendingIntent())
                builder.setTicker(helper.timerLabel)
                builder.setSmallIcon(R.drawable.icon_notification_timer)
                builder.setContentTitle(helper.timerTag)
                builder.setWhen(System.currentTimeMillis())
                builder.setAutoCancel(true)
                notificationManager.notify(2, builder.build())
            } else {
                notificationManager.cancel(2)
            }
        }
        notificationHelper = helper
    }


    inner class CountdownTask(val durationMinutes: Int) : PeriodicTask(1000) {
        /**
         * Fixed deadline taken at construction: 30 minutes gives now plus 1,800,000 ms.
         */
        val endTimeMillis: Long = (durationMinutes * 60000L) + System.currentTimeMillis()
        var lastMinutesLeft: Int = durationMinutes

        override fun onTick() {
            val currentTimeMillis = System.currentTimeMillis()
            val remainingTime = endTimeMillis - currentTimeMillis

            // Timer expired or remaining time out of the supported range (2 hours)
            if (remainingTime < 0 || remainingTime > 7200000) {
                // The fade-out starts; it finishes playback when the volume reaches 0.
                playerService.apply {
                    volumeFadeHandler.sendEmptyMessage(0)
                    cancelSleepTimerNotification()
                }
                this.stop()
            } else {
                // Rounds up: 90,000 ms left gives 1 + 1 = 2, so 1 is shown only during the final
                // minute.
                val minutesLeft = (remainingTime / 60000L).toInt() + 1
                if (minutesLeft != this.lastMinutesLeft) {
                    this.lastMinutesLeft = minutesLeft
                    playerService.notifySleepTimerStarted(minutesLeft)
                }
            }
        }

    }

    companion object {
        @JvmField
        var instance: SleepTimerNotifier? = null
    }
}
