package app.ui

import app.http.callbacks.ApiResponseCallback
import com.ixvano.android.dhits.data.outline.Music
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class MusicDetailCallback(
    private val fragment: MusicDetailFragment
) : ApiResponseCallback() {

    override fun onSuccess(call: Call?, response: Response?, type: Int) {
        // Only types 1 and 101 are handled; any other type is dropped without a UI update.
        if (type == 1 || type == 101) {
            try {
                // A missing body or any parse failure lands in the catch, which shows an error
                // dialog.
                val body = response?.body?.string() ?: throw Exception()
                val json = JSONObject(body)
                val result = json.getInt("result")
                if (result == 0){
                    fragment.music = Music(json)
                    // Skipped when detached, because requireActivity would throw without an
                    // activity.
                    if( fragment.activity != null){
                        fragment.requireActivity().runOnUiThread {
                            fragment.bindMusic(fragment.music)
                            fragment.setupAdapter()
                            ArtistListParseTask(fragment, json).execute()
                        }
                    }
                }
                else fragment.handleResultJson(json)
                return
            } catch (ignore: Exception) {
                fragment.showErrorDialog(type, null)
            }
        }
    }

    override fun onError(call: Call?, e: IOException?, code: Int) {
        fragment.showErrorDialog(code, null)
    }
}
