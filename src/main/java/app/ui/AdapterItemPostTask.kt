/*
 * Adds a footer item built with type 110 to the fragment's adapter after an empty background step,
 * but only while the fragment's recycler view exists.
 */
package app.ui

import android.os.AsyncTask
import com.ixvano.android.dhits.data.AdapterItem

class AdapterItemPostTask(val fragment: ProgramPageFragment) : AsyncTask<Void, Void, Void?>() {
    override fun doInBackground(vararg params: Void?) :Void? {
        return null
    }

    override fun onPostExecute(result: Void?) {
        if (fragment.recyclerView != null) {
            fragment.adapter?.addFooter(AdapterItem(110))
        }
    }
}
