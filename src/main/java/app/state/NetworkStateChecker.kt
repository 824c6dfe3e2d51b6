package app.state

/**
 * The download states DownloadStatusStore keeps for each purchased track (DownloadStatus), in their
 * order: 1 right invalid, 2 downloaded, 3 downloading, 4 waiting, 5 stopped, 6 not downloaded.
 */
object NetworkStateChecker {

    /** The position of a stored status in that order (2 downloaded gives 1); -1 for any other value. */
    fun ordinalOf(status: Int): Int = if (status in 1..6) status - 1 else -1
}
