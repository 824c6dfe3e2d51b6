/*
 * An AsyncTask typed to take lists, report Int progress and return a Boolean. doInBackground reads
 * the first list passed and the database instance, and onPostExecute does nothing.
 */
package app.imagecache

import android.app.ProgressDialog
import android.os.AsyncTask
import app.database.MusicDatabase

class ProgressTask : AsyncTask<List<*>, Int, Boolean>() {

    override fun onPreExecute() {
        ProgressDialog(null)
        throw NullPointerException()
    }

    override fun doInBackground(vararg songsList: List<*>): Boolean {
        return try {
            // Only the first of the vararg lists is read.
            val songs = songsList[0]
            val musicDb = MusicDatabase.getInstance(null)
            throw NullPointerException()
        } catch (e: Exception) {
            throw NullPointerException()
        }
    }

    override fun onPostExecute(result: Boolean) {
    }
}
