/*
 * Receives one page of an artist's program list for ArtistProgramListFragment and hands it back to
 * that fragment. It copies the fragment's requestSeq when built, so the reply to a request that a
 * later one has replaced is ignored. Errors and result codes other than 1 or 101 clear the loading
 * flag and show the empty message. A JSON "result" other than 0 goes to handleResultJson.
 * Otherwise nextProgramId sets the next-page flag and loadProgramsFromJson reads the "programList"
 * array.
 */
package app.ui

import android.os.Handler
import app.http.callbacks.ApiResponseCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class ArtistProgramListCallback(val fragment: ArtistProgramListFragment, val handler: Handler, val isRefresh: Boolean) : ApiResponseCallback() {
    /** The fragment's request number when this request was sent. */
    private val seq = fragment.requestSeq

    public override fun onError(call: Call?, e: IOException?, exceptionCode: Int) {
        if (seq != fragment.requestSeq) return
        fragment.postOnHandler(handler)
        fragment.loading = false
        fragment.showErrorDialog(exceptionCode, null)
        fragment.showEmptyMessage()
    }

    public override fun onSuccess(call: Call?, response: Response?, resultCode: Int) {
        if (seq != fragment.requestSeq) return
        try {
            when (resultCode) {
                1, 101 -> {}
                else -> {
                    fragment.postOnHandler(fragment.handler)
                    fragment.loading = false
                    fragment.showEmptyMessage()
                    return
                }
            }
            val body = response?.body
            val json: String? = body?.string()
            if (json == null) {
                throw Exception()
            }
            val jsonObject = JSONObject(json)
            val id = jsonObject.getInt("result")
            if (id != 0) {
                fragment.loading = false
                fragment.handleResultJson(jsonObject)
                return
            }
            // optLong gives 0 for a missing key, so only a negative nextProgramId such as -1
            // clears hasNextPage.
            fragment.hasNextPage = jsonObject.optLong("nextProgramId") >= 0L
            ArtistProgramListFragment.loadProgramsFromJson(fragment, isRefresh, handler, jsonObject, "programList")
        } catch (e: JSONException) {
            fragment.postOnHandler(handler)
            fragment.loading = false
            fragment.showEmptyMessage()
        }
    }
}
