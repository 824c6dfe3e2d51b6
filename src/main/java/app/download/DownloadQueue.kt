/*
 * A linked list of download threads whose string form lists each queued track id, comma-separated,
 * inside square brackets.
 */
package app.download

import java.util.LinkedList

class DownloadQueue : LinkedList<MusicDownloadThread>() {

    override fun toString(): String {
        var msg = ""
        for (i in 0 until super.size) {
            val m = super.get(i).music
            if (msg.length > 0) msg += ", "
            msg += "${m.trackId}"
        }
        return "[ ${msg} ]"
    }
}
