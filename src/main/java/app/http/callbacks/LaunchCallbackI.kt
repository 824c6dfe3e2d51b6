/*
 * Forwards both outcomes to a non-null delegate with no null check. The third integer argument
 * goes through unchanged even though its name differs between the two methods.
 */
package app.http.callbacks

import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class LaunchCallbackI(delegate: ApiResponseCallback) : ApiResponseCallback() {
    @JvmField
    val delegate: ApiResponseCallback = delegate

    override fun onError(call: Call?, e: IOException?, error: Int) {
        delegate.onError(call, e, error)
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, statusCode: Int) {
        delegate.onSuccess(call, response, statusCode)
    }
}
