package app.events

/*
 * Program download events posted on the EventBus by app.download.DownloadManager and the download
 * service; subscribers match them by programId.
 */

/** A program's download was cancelled and its files removed. */
class CancelDownloadEvent(val programId: Long, val title: String)

class CompleteDownloadEvent(val programId: Long, val title: String)

class PauseDownloadEvent(val programId: Long, val title: String)

/** progress in percent (0–100). */
class ProgressDownloadEvent(val progress: Int, val title: String, val programId: Long)

/** status as setDownloadState reads it: 0 none, 1 waiting, 2 downloading, 3 done. */
class StatusDownloadEvent(val programId: Long, val status: Int, val progress: Int)

/** A music video program finished downloading. */
class ProgramVideoCompleteEvent(val programVideoId: Long)
