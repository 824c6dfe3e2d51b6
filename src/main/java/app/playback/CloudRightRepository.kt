/*
 * Reads and writes the current user's purchased-track rights in the local music database.
 * loadCloudRights runs one joined query over musics, artists, albums and cloud_rights, plus an
 * optional cloud_resource row, and turns each result row into a Music carrying its Artist, Album
 * and CloudRight. saveCloudRights clears stored rights through CloudRightsTable and inserts the
 * given list inside one transaction. Every method works on the MusicDatabase held in database.
 * save and load only forward to those two methods, and the single-track lookups hand off to
 * CloudRightsTable and MusicTable.
 */
package app.playback

import android.content.ContentValues
import android.content.Context

import app.database.CloudRightsTable
import app.database.MusicDatabase
import app.database.MusicTable
import app.database.Table
import app.util.Logger
import app.util.TextHelper

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.Music

/**
 * The database instance is fetched once at construction and reused by every call; the Context
 * itself is not kept as a property.
 */
class CloudRightRepository(context: Context) {
    val database = MusicDatabase.getInstance(context)

    /**
     * Query musics with the Cloud rights saved on Local database
     * @return list of musics with their cloud rights
     */
    fun loadCloudRights(): ArrayList<Music> {
        CloudRightsTable()
        val db = database
		val musics = ArrayList<Music>()
		// Every column is aliased through TextHelper because _id, sort_key and others occur in
		// several joined tables. The reads below expect each alias to be the table name, an
		// underscore and the column, so musics._id is read as musics__id. They expect the cloud
		// resource columns to carry the prefix cloud_rights_cloud_resource_, matching the table
		// alias in the LEFT JOIN. Any other spelling makes getColumnIndexOrThrow throw.
		val query =
			"SELECT " + TextHelper.aliasColumn("musics", "_id") +
				"," + TextHelper.aliasColumn("musics", "ms_media_id") +
				"," + TextHelper.aliasColumn("musics", "music") +
				"," + TextHelper.aliasColumn("musics", "music_reading") +
				"," + TextHelper.aliasColumn("musics", "sort_key") +
				"," + TextHelper.aliasColumn("musics", "tieup") +
				"," + TextHelper.aliasColumn("musics", "duration") +
				"," + TextHelper.aliasColumn("musics", "cloud_track_id") +
				"," + TextHelper.aliasColumn("musics", "music_content_uri") +
				"," + TextHelper.aliasColumn("musics", "track_number") +
				"," + TextHelper.aliasColumn("musics", "disc_number") +
				"," + TextHelper.aliasColumn("artists", "_id") +
				"," + TextHelper.aliasColumn("artists", "ms_artist_id") +
				"," + TextHelper.aliasColumn("artists", "rc_artist_id") +
				"," + TextHelper.aliasColumn("artists", "artist") +
				"," + TextHelper.aliasColumn("artists", "artist_reading") +
				"," + TextHelper.aliasColumn("artists", "sort_key") +
				"," + TextHelper.aliasColumn("artists", "image_url") +
				"," + TextHelper.aliasColumn("albums", "_id") +
				"," + TextHelper.aliasColumn("albums", "ms_album_id") +
				"," + TextHelper.aliasColumn("albums", "album") +
				"," + TextHelper.aliasColumn("albums", "album_reading") +
				"," + TextHelper.aliasColumn("albums", "sort_key") +
				"," + TextHelper.aliasColumn("albums", "artist_id") +
				"," + TextHelper.aliasColumn("albums", "image_content_uri") +
				"," + TextHelper.aliasColumn("albums", "image_url") +
				"," + TextHelper.aliasColumn("cloud_rights", "_id") +
				"," + TextHelper.aliasColumn("cloud_rights", "user_id") +
				"," + TextHelper.aliasColumn("cloud_rights", "rights_number") +
				"," + TextHelper.aliasColumn("cloud_rights", "rights_status") +
				"," + TextHelper.aliasColumn("cloud_rights", "rights_occurs_date") +
				"," + TextHelper.aliasColumn("cloud_rights", "track_id") +
				"," + TextHelper.aliasColumn("cloud_rights", "track") +
				"," + TextHelper.aliasColumn("cloud_rights", "track_reading") +
				"," + TextHelper.aliasColumn("cloud_rights", "disc_number") +
				"," + TextHelper.aliasColumn("cloud_rights", "track_number") +
				"," + TextHelper.aliasColumn("cloud_rights", "high_duration") +
				"," + TextHelper.aliasColumn("cloud_rights", "low_duration") +
				"," + TextHelper.aliasColumn("cloud_rights", "type") +
				"," + TextHelper.aliasColumn("cloud_rights", "rc_music_id") +
				"," + TextHelper.aliasColumn("cloud_rights", "rc_music") +
				"," + TextHelper.aliasColumn("cloud_rights", "rc_music_reading") +
				"," + TextHelper.aliasColumn("cloud_rights", "artist_id") +
				"," + TextHelper.aliasColumn("cloud_rights", "artist") +
				"," + TextHelper.aliasColumn("cloud_rights", "artist_reading") +
				"," + TextHelper.aliasColumn("cloud_rights", "artist_image") +
				"," + TextHelper.aliasColumn("cloud_rights", "album_id") +
				"," + TextHelper.aliasColumn("cloud_rights", "album") +
				"," + TextHelper.aliasColumn("cloud_rights", "album_reading") +
				"," + TextHelper.aliasColumn("cloud_rights", "album_image") +
				"," + TextHelper.aliasColumn("cloud_rights", "download_status") +
				"," + TextHelper.aliasColumn("cloud_rights", "music_id") +
				"," + TextHelper.aliasColumn("cloud_rights", "cloud_resource_id") +
				"," + TextHelper.cloudResourceAliasColumn("cloud_rights", "_id") +
				"," + TextHelper.cloudResourceAliasColumn("cloud_rights", "track_id") +
				"," + TextHelper.cloudResourceAliasColumn("cloud_rights", "onetime_url") +
				"," + TextHelper.cloudResourceAliasColumn("cloud_rights", "file_hash") +
				"," + TextHelper.cloudResourceAliasColumn("cloud_rights", "file_size") +
				"," + TextHelper.cloudResourceAliasColumn("cloud_rights", "content_uri") +
				" FROM musics" +
				" INNER JOIN cloud_rights" +
				" ON musics._id = cloud_rights.music_id" +
				" AND cloud_rights.user_id = " + Table.getUserId(db.context) +
				" INNER JOIN artists" +
				" ON artists._id = musics.artist_id" +
				" INNER JOIN albums" +
				" ON albums._id = musics.album_id" +
				" LEFT JOIN cloud_resource AS cloud_rights_cloud_resource" +
				" ON cloud_rights_cloud_resource._id = cloud_rights.cloud_resource_id" +
				" ORDER BY " +
				"cloud_rights.rights_occurs_date DESC," +
				"cloud_rights.album_id ASC," +
				"cloud_rights.track_number ASC"
		// The INNER JOINs keep only rights of the current user whose music, artist and album rows
		// all exist, while the LEFT JOIN also keeps rights with no stored cloud resource. Rows
		// come newest rights_occurs_date first, then by album_id and track number. So two rights
		// with the same date on album 3, tracks 2 and 1, come back as track 1 then track 2.
		val crs = db.query(query)
		// The finally block closes the cursor even when a column lookup throws; the exception
		// still reaches the caller and the partly built list is dropped.
		try {
		
        // Each joined row builds a new Music, so a music linked to several rights rows of this
        // user appears once per row; no rows gives an empty list.
        while (crs.moveToNext()) {
			val music = Music().apply {
				// getColumnIndexOrThrow resolves each index by name again on every row.
				id = crs.getLong(crs.getColumnIndexOrThrow("musics__id"))
				mSMediaId = crs.getLong(crs.getColumnIndexOrThrow("musics_ms_media_id"))
				title = crs.getString(crs.getColumnIndexOrThrow("musics_music"))
				setTitleReading(crs.getString(crs.getColumnIndexOrThrow("musics_music_reading")))
				setSortKey(crs.getString(crs.getColumnIndexOrThrow("musics_sort_key")))
				tieUp = crs.getString(crs.getColumnIndexOrThrow("musics_tieup"))
				setCloudTrackId(crs.getLong(crs.getColumnIndexOrThrow("musics_cloud_track_id")))
				musicContentUri = crs.getString(crs.getColumnIndexOrThrow("musics_music_content_uri"))
				trackNumber = crs.getInt(crs.getColumnIndexOrThrow("musics_track_number"))
				discNumber = crs.getInt(crs.getColumnIndexOrThrow("musics_disc_number"))
			}
			
			// The artist comes from the artists table through musics.artist_id; the right's own
			// artist text read further down is a separate copy stored with the right.
			music.artist = Artist().apply {
                        id = crs.getLong(crs.getColumnIndexOrThrow("artists__id"))
                        msArtistId = crs.getLong(crs.getColumnIndexOrThrow("artists_ms_artist_id"))
                        rcArtistId = crs.getLong(crs.getColumnIndexOrThrow("artists_rc_artist_id"))
                        name = crs.getString(crs.getColumnIndexOrThrow("artists_artist"))
                        reading = crs.getString(crs.getColumnIndexOrThrow("artists_artist_reading"))
                        sortKey = crs.getString(crs.getColumnIndexOrThrow("artists_sort_key"))
                        imageUrl = crs.getString(crs.getColumnIndexOrThrow("artists_image_url"))
                    }
			
			// The album is found through musics.album_id; its artistId is read as stored and is
			// not compared with the artist attached above.
			music.album = Album().apply {
				id = crs.getLong(crs.getColumnIndexOrThrow("albums__id"))
				msAlbumId = crs.getLong(crs.getColumnIndexOrThrow("albums_ms_album_id"))
				title = crs.getString(crs.getColumnIndexOrThrow("albums_album"))
				titleReading = crs.getString(crs.getColumnIndexOrThrow("albums_album_reading"))
				sortKey = crs.getString(crs.getColumnIndexOrThrow("albums_sort_key"))
				artistId = crs.getLong(crs.getColumnIndexOrThrow("albums_artist_id"))
				imageContentUri = crs.getString(crs.getColumnIndexOrThrow("albums_image_content_uri"))
				imageUrl = crs.getString(crs.getColumnIndexOrThrow("albums_image_url"))
			}
			
			// The right's disc and track numbers come from cloud_rights, apart from the music's
			// own numbers read above, and they are the values the ORDER BY sorts on.
			music.cloudRight = CloudRight().apply {
				id = crs.getLong(crs.getColumnIndexOrThrow("cloud_rights__id"))
				rightsNumber = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_rights_number"))
				rightsStatus = crs.getInt(crs.getColumnIndexOrThrow("cloud_rights_rights_status"))
				rightsOccursDate = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_rights_occurs_date"))
				trackId = crs.getLong(crs.getColumnIndexOrThrow("cloud_rights_track_id"))
				track = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_track"))
				trackReading = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_track_reading"))
				discNumber = crs.getInt(crs.getColumnIndexOrThrow("cloud_rights_disc_number"))
				trackNumber = crs.getInt(crs.getColumnIndexOrThrow("cloud_rights_track_number"))
				highDuration = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_high_duration"))
				lowDuration = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_low_duration"))
				type = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_type"))
				rcMusicId = crs.getLong(crs.getColumnIndexOrThrow("cloud_rights_rc_music_id"))
				rcMusic = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_rc_music"))
				rcMusicReading = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_rc_music_reading"))
				setArtistId(crs.getLong(crs.getColumnIndexOrThrow("cloud_rights_artist_id")))
				artist = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_artist"))
				artistReading = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_artist_reading"))
				albumId = crs.getLong(crs.getColumnIndexOrThrow("cloud_rights_album_id"))
				album = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_album"))
				albumReading = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_album_reading"))
				albumImage = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_album_image"))
				downloadStatus = crs.getInt(crs.getColumnIndexOrThrow("cloud_rights_download_status"))
				musicId = crs.getLong(crs.getColumnIndexOrThrow("cloud_rights_music_id"))
				// A CloudResource is attached even when the LEFT JOIN found no resource row, so
				// this method never yields a null cloudResource. In that case its columns are SQL
				// NULL, and what the Cursor getters return for them depends on the Cursor
				// implementation.
				cloudResource = CloudResource().apply {
                        id = crs.getLong(crs.getColumnIndexOrThrow("cloud_rights_cloud_resource__id"))
                        trackId = crs.getLong(crs.getColumnIndexOrThrow("cloud_rights_cloud_resource_track_id"))
                        onetimeUrl = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_cloud_resource_onetime_url"))
                        fileHash = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_cloud_resource_file_hash"))
                        fileSize = crs.getLong(crs.getColumnIndexOrThrow("cloud_rights_cloud_resource_file_size"))
                        contentUri = crs.getString(crs.getColumnIndexOrThrow("cloud_rights_cloud_resource_content_uri"))
                    }
			}
			musics.add(music)
		}
		} finally {
			crs.close()
		}
		
		// The returned list keeps the query's order and is built fresh on each call.
		return musics
	}
	
    /** The stored right of trackId, newest first when several share it; null when none. */
    fun getRight(trackId: Long): CloudRight? =
        CloudRightsTable.findRightByTrackId(database, trackId)?.get("cloud_right") as CloudRight?

    /** True when the local library holds the file of the purchased track trackId. */
    fun getMusic(trackId: Long): Boolean = MusicTable().existsByCloudTrackId(database, trackId)

    /** The local library item (its Music under "music") of the purchased track trackId. */
    fun getItemOfMusic(trackId: Long): AdapterItem? = MusicTable().findByCloudTrackId(database, trackId)

    /**
     * Forwards to saveCloudRights, with the same clearing, skipping and exception handling.
     */
    fun save(list: List<CloudRight>) = saveCloudRights(list)

    /**
     * Forwards to loadCloudRights; each call runs the query again and builds new objects.
     */
    fun load(): ArrayList<Music> = loadCloudRights()

	/**
     * Save rights list to Local database
     *
     * @param list source rights list
     */
    fun saveCloudRights(list: List<CloudRight>) {
        CloudRightsTable()
        val db = database
		
        // An exception thrown anywhere in this block is only logged and swallowed.
        // setTransactionSuccessful is then skipped and the transaction ends unmarked, and the
        // caller gets no sign that the save failed.
        try {
			db.beginTransaction()
			// Clean cloud rights table
			CloudRightsTable.deleteRightsForUser(db)
			
            // Rights are inserted in list order after the old ones are cleared, so an empty list
            // leaves only the clearing to commit.
            for (cloudRight in list) {
				// Skip rights whose track is already stored
				val where = "track_id = " + cloudRight.trackId + " AND user_id = ?"
				// This check is limited to the current user, so rows of other users do not cause a
				// skip. Within one list the first right for a track id wins, because later ones
				// find the row just inserted.
				if (db.exists("cloud_rights", where, Table.getUserId(db.context))) {
                    continue
                }
				
                // user_id is taken from Table.getUserId, the same value the exists check above
                // binds.
                val r = ContentValues().apply {
					put("user_id", Table.getUserId(db.context))
                    put("rights_number", cloudRight.rightsNumber)
                    put("rights_status", cloudRight.rightsStatus)
                    put("rights_occurs_date", cloudRight.rightsOccursDate)
                    put("track_id", cloudRight.trackId)
					put("track", cloudRight.track)
					put("track_reading", cloudRight.trackReading)
					put("disc_number", cloudRight.discNumber)
					put("track_number", cloudRight.trackNumber)
					put("high_duration", cloudRight.highDuration)
					put("low_duration", cloudRight.lowDuration)
					put("type", cloudRight.type)
					put("rc_music_id", cloudRight.rcMusicId)
					put("rc_music", cloudRight.rcMusic)
					put("rc_music_reading", cloudRight.rcMusicReading)
					put("artist_id", cloudRight.artistID)
					put("artist", cloudRight.artist)
					put("artist_reading", cloudRight.artistReading)
					put("artist_image", cloudRight.artistImage)
					put("album_id", cloudRight.albumId)
					put("album", cloudRight.album)
					put("album_reading", cloudRight.albumReading)
					put("album_image", cloudRight.albumImage)
					put("download_status", cloudRight.downloadStatus)
					put("music_id", cloudRight.musicId)
					// A right without a cloud resource is stored with cloud_resource_id 0. The
					// LEFT JOIN in loadCloudRights matches that to no resource row unless a
					// cloud_resource row has _id 0.
					put("cloud_resource_id", cloudRight.cloudResource?.id ?: 0L)
                }
                db.insertRow("cloud_rights", r)
            }
			
			// Reached only when the clearing and every check and insert finished without throwing;
			// marking here is what lets endTransaction commit them all together.
			db.setTransactionSuccessful()
        } catch(ignored: Exception) {
			Logger.debug(ignored.message)
        } finally {
            // Runs after both success and a swallowed exception, so every beginTransaction is
            // paired with an endTransaction.
            db.endTransaction()
        }
    }
}
