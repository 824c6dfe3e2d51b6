package app.ui

import android.os.AsyncTask
import org.json.JSONObject

/**
 * Last step of the program page's loading: the songs and recommended programs are in the list, so
 * the list is redrawn and the download and My Hits buttons follow the songs' state.
 */
@Suppress("DEPRECATION")
class ProgramDetailNextTask(
    private val fragment: ProgramPageFragment,
    @Suppress("unused") private val json: JSONObject,
) : AsyncTask<Void?, Void?, Void?>() {

    override fun doInBackground(vararg params: Void?): Void? = null

    override fun onPostExecute(result: Void?) {
        val items = fragment.items ?: return
        fragment.adapter?.notifyDataSetChanged()
        fragment.updateDownloadStatus(items)
    }
}
