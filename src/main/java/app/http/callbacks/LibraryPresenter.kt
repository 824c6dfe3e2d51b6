/*
 * Callback whose error and success hooks both have empty bodies, so any call routed here is
 * discarded.
 */
package app.http.callbacks

import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class LibraryPresenter : ApiResponseCallback() {
    override fun onError(call: Call?, e: IOException?, type: Int) {
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, type: Int) {
    }

}
