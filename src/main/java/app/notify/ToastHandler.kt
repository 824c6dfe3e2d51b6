/*
 * Shows toasts for a Service from handler messages, dropping a repeat of the text just shown until
 * 300 ms pass without it.
 */
package app.notify

import android.app.Service
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import java.lang.ref.WeakReference

class ToastHandler(service: Service) : Handler() {

    val serviceRef = WeakReference(service)
    var lastMessage: String? = null

    override fun handleMessage(msg: Message) {
        // Holding the service weakly lets it be collected; once it is, every message is ignored.
        val service = serviceRef.get() ?: return
        when (msg.what) {
            ToastMessage -> {
                val message = msg.obj as String
                if (!TextUtils.equals(message, lastMessage)) {
                    Toast.makeText(service, message, Toast.LENGTH_SHORT).show()
                    lastMessage = message
                } else {
                    // A repeat restarts the 300 ms window, so texts sent closer together than that
                    // stay suppressed.
                    removeMessages(OnDelay)
                }

                sendEmptyMessageDelayed(OnDelay, 300)
            }

            OnDelay -> lastMessage = null
        }
    }

    private companion object {
        // Carries the text to show.
        const val ToastMessage = 1

        // Forgets the last shown text, so the same text may be shown again.
        const val OnDelay = 2
    }
}
