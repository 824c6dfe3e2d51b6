/*
 * Handles the artist detail response for an ArtistDetailFragment. For request type 1 or 101 with
 * result 0, it builds an Artist from the JSON and stores it on the fragment. Then, on the UI
 * thread, it binds the artist, sets up the adapter and starts ArtistProgramListTask with the same
 * JSON. A non-zero result goes to handleResultJson. I/O errors and exceptions show an error
 * dialog, and other request types are ignored.
 */
package app.ui

import app.http.callbacks.ApiResponseCallback
import com.ixvano.android.dhits.data.outline.Artist
import android.util.Log
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class ArtistCallback(
    private val fragment: ArtistDetailFragment
) : ApiResponseCallback() {
    override fun onError(call: Call?, e: IOException?, requestType: Int) {
        fragment.showErrorDialog(requestType, null)
    }

    override fun onSuccess(call: Call?, response: Response?, requestType: Int) {
        when (requestType) {
            1, 101 -> {
                try {
                    val body = response?.body
                    val data = body?.string() ?: throw Exception()
                    val json = JSONObject(data)
                    val result = json.getInt("result")
                    if (result != 0) {
                        fragment.handleResultJson(json)
                        return
                    }
                    // Stored before the UI-thread block, which reads it back from the fragment.
                    fragment.artist = Artist(json)
                    val activity = fragment.activity
                    // Without an activity, the artist is stored but nothing is shown and the
                    // program list task is not started.
                    if (activity != null) {
                        activity.runOnUiThread {
                            fragment.bindArtist(fragment.artist)
                            fragment.setupAdapter()
                            ArtistProgramListTask(fragment, json).execute()
                        }
                    }
                } catch (e: Exception) {
                    // Responses that cannot be handled are logged and reported with a dialog.
                    Log.e("ArtistCallback", "Artist detail response could not be handled", e)
                    fragment.showErrorDialog(requestType, null)
                }

            }
            else -> {
            }
        }
    }
}
