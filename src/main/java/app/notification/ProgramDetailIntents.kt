/*
 * Builds a pending intent that opens a program detail screen through a URI made from a string
 * resource template and the program id. It also holds the application context and a notification
 * manager.
 */
package app.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixvano.android.dhits.R

internal class ProgramDetailIntents(context: Context) {
    val appContext = context.applicationContext
    val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createDetailPendingIntent(id: Long): PendingIntent {
        val contentIntent = Intent(Intent.ACTION_VIEW).apply {
            // The id is inserted as the format argument of the program_detail_scheme string.
            data = Uri.parse(appContext.getString(
                R.string.program_detail_scheme,
                id.toString()
            ))
            // CLEAR_TOP with SINGLE_TOP reuses a matching activity already at the top instead of
            // stacking a new one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Because the data URI differs for each id, distinct ids yield distinct pending intents
        // even though the request code is always 0.
        return PendingIntent.getActivity(appContext.applicationContext, 0, contentIntent,
            PendingIntent.FLAG_IMMUTABLE)
    }

}
