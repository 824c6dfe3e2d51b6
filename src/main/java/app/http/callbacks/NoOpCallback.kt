/*
 * Accepts both the error and the success outcome and does nothing with either, leaving any
 * response unread.
 */
package app.http.callbacks

import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class NoOpCallback : ApiResponseCallback() {
    override fun onError(call: Call?, e: IOException?, attempt: Int) {
        // no-op
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, attempt: Int) {
        // no-op
    }
}
