/*
 * Requests music information for one track by posting an empty JSON object to a music_info URL,
 * built from the client's context and the track id. The optional suffix is appended as is, and the
 * anonymous callback passes both outcomes on, dropping them when the given callback is null.
 */
package app.http.callbacks

import dagger.hilt.android.internal.managers.FragmentComponentManager

import android.content.ContextWrapper

import android.text.TextUtils
import app.util.DomainUrls
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class MusicInfoClient(wrapper: ContextWrapper?) : ApiClient(wrapper) {

    fun fetchMusicInfo(musicId: Long, extra: String?, callback: ApiResponseCallback?) {
        val url = DomainUrls.buildApiUrl(context, "music_info", musicId.toString())
        // TextUtils.isEmpty is true for both null and an empty string, so, for example, extra null
        // yields the bare URL with nothing appended.
        val fullUrl = if (!TextUtils.isEmpty(extra)) {
            url + extra
        } else {
            url
        }
        val json = JSONObject()
        postJsonObjectAsync(fullUrl, json, object : ApiResponseCallback() {
            override fun onError(call: Call?, e: IOException?, attempt: Int) {
                if (callback != null) {
                    callback.onError(call, e, attempt)
                }
            }

            @Throws(IOException::class)
            override fun onSuccess(call: Call?, response: Response?, attempt: Int) {
                if (callback != null) {
                    callback.onSuccess(call, response, attempt)
                }
            }
        })
    }
}
