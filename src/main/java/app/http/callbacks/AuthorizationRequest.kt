/*
 * Replaces ApiClient's header step. Each non-null value in the inherited headers map is added to a
 * rebuilt copy of the request, and null values are skipped.
 */
package app.http.callbacks

import android.content.Context
import okhttp3.Request

class AuthorizationRequest(context: Context) : ApiClient(context) {

    override fun applyHeaders(request: Request): Request {
        val h = headers
        if (h != null) {
            // A null or empty map skips rebuilding and returns the original request unchanged.
            if (h.isEmpty()) return request
            val builder: Request.Builder = request.newBuilder()
            for (k in h.keys) {
                val v = h[k]
                v?.let { builder.addHeader(k, it) }
            }
            return builder.build()
        }
        return request
    }
}
