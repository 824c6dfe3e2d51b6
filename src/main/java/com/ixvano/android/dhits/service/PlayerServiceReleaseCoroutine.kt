/*
 * Asks the player service's download manager, when one exists, to cancel all downloads.
 */
package com.ixvano.android.dhits.service

suspend fun PlayerService.releaseCoroutine() {
    downloadManager?.cancelAll()
}
