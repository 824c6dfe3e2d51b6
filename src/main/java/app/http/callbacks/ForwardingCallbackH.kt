/*
 * Relays each error and success to the program list callback, held as an ApiResponseCallback, with
 * the same call and attempt number; a null delegate drops both outcomes without notice.
 */
package app.http.callbacks

import app.ui.ProgramListCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class ForwardingCallbackH(delegate: ProgramListCallback?) : ApiResponseCallback() {
    @JvmField
    val delegate: ApiResponseCallback? = delegate

    override fun onError(call: Call?, e: IOException?, attempt: Int) {
        if (delegate != null) {
            delegate.onError(call, e, attempt)
        }
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, attempt: Int) {
        if (delegate != null) {
            delegate.onSuccess(call, response, attempt)
        }
    }
}
