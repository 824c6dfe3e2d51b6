package app.http.callbacks

import java.io.IOException
import okhttp3.Call
import okhttp3.Response

/**
 * Takes an ApiResponseCallback directly. registerMyHits uses it, and a null delegate drops both outcomes.
 */
class ForwardingCallback(@JvmField val delegate: ApiResponseCallback?) : ApiResponseCallback() {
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
