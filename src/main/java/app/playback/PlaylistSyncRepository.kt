package app.playback

import android.content.ContentValues
import android.content.Context

import app.database.BaseDatabase
import app.database.DatabaseManager
import app.database.MusicDatabase
import app.database.Playlists
import app.database.PlaylistItems
import app.database.Table
import app.model.PlaylistRepositoryData

import com.ixvano.android.dhits.data.Playlist
import com.ixvano.android.dhits.http.response.MyPlaylistResponse

class PlaylistSyncRepository(val context: Context) {

    val database = MusicDatabase.getInstance(context)

    val syncManager: DatabaseManager = DatabaseManager.getInstance(context)
	
	companion object {
        @Volatile
        private var instance: PlaylistSyncRepository? = null

		// Later calls return the first instance, and their context argument is ignored.
		fun getInstance(context: Context): PlaylistSyncRepository {
            return instance ?: synchronized(this) {
                instance ?: PlaylistSyncRepository(context).also { instance = it }
            }
		}
		
		@JvmStatic
		fun buildLimit(page: Int, rows: Int): String? {
			if (rows <= 0) {
				return null
			}
			return if (page > 0) { page.toString() + "," + rows} else rows.toString()
		}
    }

    /**
     * Delete the non-local playlists that
     * are associated with the current user
     */
    fun deleteUserPlaylists() {
        Playlists()
		// Only non-local playlists of this user are deleted. Local ones and other users' rows
		// stay.
		database.deleteRows(
			"playlist",
			"user_id = ? AND " +
			"is_local = ?",
			Table.getUserId(context).toString(),
			"0"
		)
    }

    /**
     * Start sync: what follows runs in one transaction, marked as syncing until stopSync.
     */
    fun startSync() {
        syncManager.setSyncing(true)
        database.database.beginTransactionNonExclusive()
    }

    /** Marks the sync transaction successful, so stopSync commits it. */
    fun setSyncSuccessful() {
        database.setTransactionSuccessful()
    }

    /** Ends the sync, committing it when it was marked successful. */
    fun finishSync() {
        stopSync()
    }

    /** Deletes the items whose playlist no longer exists. */
    fun deleteUserPlaylistItems() {
        database.deleteRows("playlist_items", "playlist_id NOT IN (SELECT playlist._id FROM playlist)")
    }

    /**
     * Stop sync
     */
    fun stopSync() {
        // endTransaction is tried only when setSyncing returns true, and any exception it throws
        // is dropped.
        if (syncManager.setSyncing(false)) {
            runCatching { syncManager.endTransaction() }
        }
    }

    /**
     * Latest playlist of the current user
     *
     * @return new [Playlist], or null if there is none
     */
    val latestPlaylist: Playlist?
        get() {
            Playlists()
			
			// SQLite takes bare columns from the row holding MAX(_id), so this returns the user's
			// playlist with the highest _id, local ones included.
			val cursor = database.rawQuery(
				"SELECT * " +
				" FROM playlist" +
				" WHERE playlist.user_id =?" +
				" GROUP BY playlist.user_id" +
				" HAVING MAX(playlist._id)" +
				" = playlist._id",
				Table.getUserId(context).toString()
			)

            val playlists = BaseDatabase.toRowList(cursor)
            return if (playlists.size > 0) {
				val playlist = playlists[0]
                playlist?.let { Playlist(it) }
            } else {
                null
            }
        }
	
	/**
     * Playlist info by Offset & Limit
     *
     * @return Playlist list
     */
	fun getPlaylists(offset: Int, limit: Int): ArrayList<Playlist> {
        Playlists()
		val pageRow = buildLimit(offset, limit)
        val playlists = ArrayList<Playlist>()
		
		// Titles are cut to 100 characters but keep the column name playlist, so Playlist(it)
		// reads them as usual.
		val cursor = database.database.query(
			"playlist",
			arrayOf("_id",
				"rc_playlist_id",
				"substr(playlist, 1, 100) as playlist"
			),
			"user_id=? AND " +
			"is_local =?",
			arrayOf(Table.getUserId(context).toString(), "0"),
			null,
			null,
			"sort_key",
			pageRow
		)

        BaseDatabase.toRowList(cursor).forEach { p ->
			p?.let {
				playlists.add(Playlist(it))
			}
        }
        return playlists
    }

    /**
     * Insert or Update the restored local playlists.
     *
     * @param restoreData     The Cloud playlists info.
     */
    fun restorePlaylists(restoreData: MyPlaylistResponse.MyPlaylistRestore): List<Long> {
        Playlists()
		val currentDate = System.currentTimeMillis()
		// A null list gives an empty result; otherwise there is one id per restored playlist, in
		// list order.
		return restoreData.myPlaylistList?.map {
			Playlists.upsertPlaylist(database, context, it.title, null, currentDate, it.myPlaylistId)
		}
            ?: emptyList()
    }

    /**
     * Insert Playlist item
     *
     * @param playOrder      Index of music in playlist
     * @param playlistId     ID of playlist
     * @param playlistItem   Metadata of insert item
     * @param currentDate    Inserted date
     */
    fun insertPlaylistItem(playOrder: Int, playlistId: Long, playlistItem: PlaylistRepositoryData, currentDate: Long) {
        PlaylistItems()
        database.insertRow(
            "playlist_items",
            ContentValues().apply {
                put("playlist_id", playlistId)
                put("music_id", playlistItem.musicId)
                put("play_order", playOrder)
                put("display_flag", 1)
                put("update_date", currentDate)
                put("restore_contents_type", playlistItem.contentsType)
                put("restore_local_artist_name", playlistItem.artistName)
                put("restore_local_track_name", playlistItem.trackName)
                put("restore_local_album_title", playlistItem.albumTitle)
            }
        )
    }
}
