package analytics

/**
 * Names under which the numbered analytics events are sent to Firebase Analytics. Screen views
 * are sent under their own fixed name (see AnalyticsLogger.logScreenView).
 */
object AnalyticsEvents {

    /** Event 9 is sent as "event_9"; Firebase allows letters, digits and underscores. */
    @JvmStatic
    fun name(event: Int): String = "event_$event"
}
