/*
 * Receives one page of the "artistProgramList" response for ArtistProgramListFragment. The
 * fragment's requestSeq is captured at construction, so replies to replaced requests are dropped.
 * Transport errors and result codes other than 1 or 101 clear loading and show the empty message.
 * A non-zero JSON "result" is passed to handleResultJson. A good page sets hasNextPage from
 * nextArtistProgramId and loads the list through loadProgramsFromJson.
 */
package app.ui

import android.os.Handler
import app.http.callbacks.ApiResponseCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class ArtistProgramsCallback(val fragment: ArtistProgramListFragment, val handler: Handler, val isRefresh: Boolean) : ApiResponseCallback() {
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
            // optLong returns 0 when nextArtistProgramId is absent, so paging continues. A value
            // of -1 stops it.
            fragment.hasNextPage = jsonObject.optLong("nextArtistProgramId") >= 0L
            ArtistProgramListFragment.loadProgramsFromJson(fragment, isRefresh, handler, jsonObject, "artistProgramList")
        } catch (e: JSONException) {
            fragment.postOnHandler(handler)
            fragment.loading = false
            fragment.showEmptyMessage()
        }
    }
}
