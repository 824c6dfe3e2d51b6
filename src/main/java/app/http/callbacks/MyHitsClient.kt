/*
 * Reads and registers My Hits tracks against two API endpoints. fetchMyHits chooses GET or POST
 * depending on whether a positive last response time is given. registerMyHits builds a JSON body
 * of track and program ids, optionally sets a Referer header and then posts it. Both methods hand
 * results to the caller's callback and drop them if it is null.
 */
package app.http.callbacks

import android.content.Context
import app.util.DomainUrls
import app.util.Logger
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class MyHitsClient(context: Context) : ApiClient(context) {

    fun fetchMyHits(context: Context, lastResponseTime: Long?, callback: ApiResponseCallback?) {
        val params = JSONObject()
        // Null, zero and negative values add nothing, so 0 leads to the GET branch and 1500 to a
        // POST of {"lastResponseTime":1500}.
        if (lastResponseTime != null && lastResponseTime > 0L) {
            try {
                params.put("lastResponseTime", lastResponseTime)
            } catch (ignored: Exception) {
                Logger.logLevel
            }
        }

        // The branch depends on the built parameters rather than on the argument, so if the put
        // above failed, the request also falls back to GET.
        if (params.length() == 0) {
            val url = DomainUrls.apiUrl(context, "myhits_musics")
            val forwarded = object : ApiResponseCallback() {
                override fun onError(call: Call?, e: IOException?, attempt: Int) {
                    if (callback != null) callback.onError(call, e, attempt)
                }
                @Throws(IOException::class)
                override fun onSuccess(call: Call?, response: Response?, callAttempt: Int) {
                    if (callback != null) callback.onSuccess(call, response, callAttempt)
                }
            }
            getAsync("$url", forwarded)
            return
        }

        val url = DomainUrls.apiUrl(context, "myhits_musics")
        val forwarded = object : ApiResponseCallback() {
            override fun onError(call: Call?, e: IOException?, attempt: Int) {
                if (callback != null) callback.onError(call, e, attempt)
            }
            @Throws(IOException::class)
            override fun onSuccess(call: Call?, response: Response?, callAttempt: Int) {
                if (callback != null) callback.onSuccess(call, response, callAttempt)
            }
        }
        postJsonObjectAsync(url, params, forwarded)
    }

    fun registerMyHits(context: Context, delayMs: Long, items: ArrayList<Pair<Any, Any>>, referer: String?, callback: ApiResponseCallback?) {
        val params = JSONObject()
        try {
            // Unlike in fetchMyHits, zero counts here: any value from 0 up is sent.
            if (delayMs > -1) {
                params.put("lastResponseTime", delayMs)
            }
            if (!items.isEmpty()) {
                val musicList = JSONArray()
                // Each pair must hold numbers. A failed cast jumps to the catch before musicList
                // is attached, so no track list is sent at all.
                for ((first, second) in items) {
                    val entry = JSONObject()
                    val trackId = (first as Number).toLong()
                    val programId = (second as Number).toLong()
                    entry.put("trackId", trackId)
                    // A negative program id is left out, so items [(10, -1), (11, 5)] give
                    // [{"trackId":10},{"trackId":11,"programId":5}].
                    if (programId >= 0) {
                        entry.put("programId", programId)
                    }
                    musicList.put(entry)
                }
                params.put("musicList", musicList)
            }
        } catch (ignored: Exception) {
            // the request is still sent with the parameters built so far
            Logger.logLevel
        }

        // The header is set before the post below is started.
        if (referer != null) {
            putHeader("Referer", referer)
        }

        val url = DomainUrls.apiUrl(context, "myhits_register")
        val forwarded = ForwardingCallback(callback)
        postJsonObjectAsync(url, params, forwarded)
    }

}
