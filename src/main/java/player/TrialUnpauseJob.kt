/*
 * Resumes the trial client's playback through its controller, and does nothing without one.
 */
package player

internal fun TrialPlayerClient.unpause() {
    controller?.play()
}
