/*
 * Holds a service's notification manager and two mutable timer strings, and builds an immutable
 * pending intent that opens SleepTimerActivity.
 */
package app.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import com.ixvano.android.dhits.activity.SleepTimerActivity

class SleepTimerNotificationHelper(val mService: Service) {
    val notificationManager = mService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    var timerTag: String? = null
    var timerLabel: String? = null

    /**
     * The request code 0 and an explicit intent without extras make every call produce an
     * equivalent pending intent.
     */
    fun createSleepTimerPendingIntent(): PendingIntent =
        PendingIntent.getActivity(
            mService.applicationContext, 0, Intent(mService, SleepTimerActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE)
}
