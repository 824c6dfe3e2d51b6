/*
 * Requests program info. It builds the program_info API URL with the id as its argument,
 * optionally appends a tag, may set a Referer header, and posts an empty JSON object
 * asynchronously.
 */
package app.http.callbacks

import android.content.Context
import android.text.TextUtils
import app.util.DomainUrls
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class ContextApiClient(context: Context) : ApiClient(context) {
    fun requestProgramInfo(
        programId: Long,
        tag: String?,
        referer: String?,
        callback: ApiResponseCallback?
    ) {
        var url = DomainUrls.buildApiUrl(
            this.context,
            "program_info",
            *arrayOf(programId.toString())
        )
        // The tag is appended raw with no separator, so a tag of "x" after ".../123" gives
        // ".../123x". A null or empty tag leaves the URL as built.
        if (!TextUtils.isEmpty(tag)) {
            url = url + tag
        }

        referer?.let { putHeader("Referer", it) }

        // The inner callback only relays both hooks, so a null caller callback drops the outcome
        // silently.
        postJsonObjectAsync(url, JSONObject(), object : ApiResponseCallback() {
            override fun onError(call: Call?, e: IOException?, type: Int) {
                callback?.onError(call, e, type)
            }

            @Throws(IOException::class)
            override fun onSuccess(call: Call?, response: Response?, type: Int) {
                callback?.onSuccess(call, response, type)
            }
        })
    }

}
