package app.util

import java.util.Locale

object DateFormats {

    /**
     * A play time in milliseconds as "m:ss", or "h:mm:ss" when [withHours]; e.g. 3,725,000 gives
     * "1:02:05" with hours and "62:05" without.
     */
    @JvmStatic
    fun formatDuration(durationMs: Int, withHours: Boolean): String {
        val totalSeconds = durationMs / 1000
        val seconds = totalSeconds % 60
        return if (withHours) {
            String.format(Locale.US, "%d:%02d:%02d", totalSeconds / 3600, totalSeconds / 60 % 60, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", totalSeconds / 60, seconds)
        }
    }
}
