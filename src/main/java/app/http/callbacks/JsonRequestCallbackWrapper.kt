/*
 * Delegates error and success hooks, arguments untouched, to the wrapped callback when present.
 * With a null delegate, both hooks return without effect.
 */
package app.http.callbacks

import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class JsonRequestCallbackWrapper(delegate: ApiResponseCallback?) : ApiResponseCallback() {
    private val delegate: ApiResponseCallback? = delegate

    override fun onError(call: Call?, e: IOException?, type: Int) {
        delegate?.onError(call, e, type)
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, type: Int) {
        delegate?.onSuccess(call, response, type)
    }
}
