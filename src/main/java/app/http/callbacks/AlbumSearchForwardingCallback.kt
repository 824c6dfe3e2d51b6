package app.http.callbacks

import app.ui.AlbumSearchCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

/**
 * Passes both outcomes to the album search callback unchanged. AlbumSearchCallback must extend
 * ApiResponseCallback for this field assignment to compile.
 */
class AlbumSearchForwardingCallback(delegate: AlbumSearchCallback?) : ApiResponseCallback() {
    @JvmField
    val delegate: ApiResponseCallback? = delegate

    override fun onError(call: Call?, e: IOException?, attempt: Int) {
        // With no delegate, errors and responses are both dropped.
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
