/*
 * Turns OkHttp's Callback into two abstract hooks that take a nullable call and an int type. The
 * OkHttp entry points are final and return without calling either hook. Subclasses therefore run
 * only when code calls onError or onSuccess directly.
 */
package app.http.callbacks

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

abstract class ApiResponseCallback : Callback {
    abstract fun onError(call: Call?, e: IOException?, type: Int)

    @Throws(IOException::class)
    abstract fun onSuccess(call: Call?, response: Response?, i: Int)

    final override fun onFailure(call: Call, e: IOException) {
        return
    }

    @Throws(IOException::class)
    final override fun onResponse(call: Call, response: Response) {
        return
    }
}
