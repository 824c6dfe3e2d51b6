/*
 * Handles the search_freeword_albums response for an AlbumListFragment. For request type 1 or 101
 * with result 0, it sets hasMore from the next album id and passes the album array and append flag
 * to AlbumParseTask. A non-zero result goes to handleResultJson. I/O errors, other request types
 * and any exception stop the refresh indicator, clear loading and show the empty state. Errors and
 * exceptions also show an error dialog.
 */
package app.ui

import app.http.callbacks.ApiResponseCallback
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class AlbumSearchCallback(
    private val fragment: AlbumListFragment,
    private val append: Boolean
) : ApiResponseCallback() {

    override fun onError(call: Call?, e: IOException?, requestType: Int) {
        fragment.handler?.post { fragment.refreshLayout?.isRefreshing = false }
        fragment.loading = false
        fragment.showErrorDialog(requestType, null)
        fragment.showEmptyState()
    }

    override fun onSuccess(call: Call?, response: Response?, requestType: Int) {
        // Returns at once when the fragment has no context.
        val context = fragment.context ?: return
        try {
            when (requestType) {
                1, 101 -> {
                    val body = response?.body
                    // A missing body is turned into an exception, so the catch block treats it
                    // like a parse failure.
                    val data = body?.string() ?: throw Exception()
                    val json = JSONObject(data)
                    if (json.getInt("result") != 0) {
                        fragment.loading = false
                        fragment.handleResultJson(json)
                        return
                    }
                    val nextAlbumId = json.optLong(fragment.nextAlbumIdKey)
                    // optLong gives 0 when the key is absent, so a missing id still means more
                    // pages. Only a negative id ends paging.
                    fragment.hasMore = nextAlbumId >= 0
                    val jArray = json.getJSONArray(fragment.albumListKey)
                    AlbumParseTask(jArray, fragment, context, append).execute()
                }
                else -> {
                    fragment.handler?.post { fragment.refreshLayout?.isRefreshing = false }
                    fragment.loading = false
                    fragment.showEmptyState()
                }
            }
        } catch (e: Exception) {
            // Stops the refresh indicator, clears the loading flag and shows the error and empty state.
            fragment.handler?.post { fragment.refreshLayout?.isRefreshing = false }
            fragment.loading = false
            fragment.showErrorDialog(requestType, null)
            fragment.showEmptyState()
        }
    }
}
