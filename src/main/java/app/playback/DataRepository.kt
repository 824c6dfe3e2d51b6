package app.playback

import android.content.Context

import app.database.MusicDatabase
import app.database.MusicTable

/**
 * Holds the shared music database instance and a MusicTable settings object.
 */
class DataRepository (context: Context) {
	val database = MusicDatabase.getInstance(context)
	private val settings = MusicTable()
}
