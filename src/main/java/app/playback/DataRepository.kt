package app.playback

import android.content.Context

import app.database.MusicDatabase
import app.database.MusicTable
import com.ixvano.android.dhits.data.AdapterItem

/**
 * Holds the shared music database instance and its music table, and looks up the local copies of
 * purchased tracks.
 */
class DataRepository (context: Context) {
	val database = MusicDatabase.getInstance(context)
	val musicTable = MusicTable()

	/** True when the local library holds the file of the purchased track trackId. */
	fun getMusic(trackId: Long): Boolean = musicTable.existsByCloudTrackId(database, trackId)

	/** The local library item (its Music under "music") of the purchased track trackId. */
	fun getItemOfMusic(trackId: Long): AdapterItem? = musicTable.findByCloudTrackId(database, trackId)
}
