/*
 * Handles the response of an artist program list request for ArtistProgramListFragment, first
 * dropping any reply whose request number no longer matches the fragment's. On success with result
 * 0 it records whether a next page exists and passes the JSON to the fragment's
 * loadProgramsFromJson for the artistProgramList array, while a nonzero result goes to
 * handleResultJson. Errors clear the loading flag so a later load can start, then show the error
 * dialog and hide progress.
 */
package app.ui

import android.os.Handler
import app.http.callbacks.ApiResponseCallback
import app.util.Logger
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Callback for artist/program list loading.
 */
class ArtistListCallback(
    private val fragment: ArtistProgramListFragment,
    private val handler: Handler?,
    private val append: Boolean
) : ApiResponseCallback() {
    /** The fragment's request number when this request was sent. */
    private val seq = fragment.requestSeq

    override fun onError(call: Call?, e: IOException?, requestCode: Int) {
        // A newer request has been issued since this one, so this reply is ignored and leaves the
        // fragment's state alone.
        if (seq != fragment.requestSeq) return
        fragment.postOnHandler(handler)
        fragment.loading = false
        fragment.showErrorDialog(requestCode, null)
        fragment.hideProgress()
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, requestCode: Int) {
        if (seq != fragment.requestSeq) return
        try {
            when (requestCode) {
                // Request codes 1 and 101 both parse the list; any other code only releases the
                // handler, loading and progress.
                1, 101 -> {
                    if (response != null && response.body != null) {
                        val responseText = response.body!!.string()
                        if (responseText != null) {
                            val responseObj = JSONObject(responseText)
                            val selected = responseObj.getInt("result") == 0
                            if (selected) {
                                // A next page exists when nextArtistProgramId is 0 or more; for
                                // example -1 means the list is complete and 42 means more can be
                                // loaded.
                                fragment.hasNextPage = responseObj.optLong(
                                    "nextArtistProgramId"
                                ) >= 0
                            } else {
                                // Loading is cleared here because this path returns without
                                // parsing any rows.
                                fragment.loading = false
                                fragment.handleResultJson(responseObj)
                                return
                            }
                            ArtistProgramListFragment.loadProgramsFromJson(
                                fragment,
                                append,
                                handler,
                                responseObj,
                                "artistProgramList"
                            )
                            return
                        }
                    }
                    throw Exception()
                }

                else -> {
                    fragment.postOnHandler(fragment.handler)
                    fragment.loading = false
                    fragment.hideProgress()
                }
            }
        } catch (e: JSONException) {
            // JSON failures hide progress, clear loading and show the empty message.
            Logger.d(e)
            fragment.postOnHandler(handler)
            fragment.loading = false
            fragment.showEmptyMessage()
        }
    }
}
