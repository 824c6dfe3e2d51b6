/*
 * Reads and writes playlists and their musics in the shared MusicDatabase, turning rows into
 * AdapterItem entries of type 201 for playlists and 287 for musics. The ids -2 and -3 stand for
 * the recently and frequently played lists: findPlaylist builds them from Playlist factories, and
 * fetchPlaylistMusics loads them from play history instead of the playlist table. Listing,
 * searching, title checks and deletion each run their own query against the database handle
 * fetched once at construction. updatePlaylist ends a database transaction in its finally block
 * whether saving succeeds or throws. fetchPlaylistMusics and getMusicsByReadingMultiple close
 * their cursors once every row has been read.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import android.text.TextUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.Playlist
import com.ixvano.android.dhits.data.Result
import app.database.BaseDatabase
import app.database.MusicDatabase
import app.database.MusicHistoryTable
import app.database.MusicTable
import app.database.PlaylistItems
import app.database.Playlists
import app.database.Table
import app.util.TextHelper

/**
 * The Context resolves string resources, the current user id, the built-in history playlists and
 * the database instance.
 */
class PlaylistRepository(private val context: Context) {
    /**
     * Every method queries through this handle, except the album image lookup in
     * findAllPlaylistByLoginUser, which fetches the instance again.
     */
    private val mSelectionDB: MusicDatabase

    init {
        mSelectionDB = MusicDatabase.getInstance(context)
    }

    /**
     * Returns the recently item, then the frequently item, then the stored playlists ordered by
     * sort_key, so the list always holds at least two items. Rows with user_id 0 are listed for
     * every user, and the current user's rows are added only when the id is non-negative. For
     * example, user id 5 gives "user_id=0 OR user_id=?" with argument "5", while user id -1 gives
     * only "user_id=0". Null rows from the conversion are skipped.
     */
    fun findAllPlaylistByLoginUser():List<AdapterItem>{
        Playlists()
        val list = ArrayList<AdapterItem>()
        // the two history playlists always come first
        val recentlyItem = AdapterItem(201)
        recentlyItem["playlist"] = Playlist.getRecentlyPlaylist(context)
        list.add(recentlyItem)
        val frequentlyItem = AdapterItem(201)
        frequentlyItem["playlist"] = Playlist.getFrequentlyPlaylist(context)
        list.add(frequentlyItem)

        val userPlaylists = ArrayList<AdapterItem>()
        val userId = Table.getUserId(context)
        val selection = if (userId >= 0) "user_id=0 OR user_id=?" else "user_id=0"
        val selectionArgs = if (userId >= 0) arrayOf(userId.toString()) else null
        // Passing null columns selects every column, which the Playlist(row) constructor then
        // reads from the row.
        val cursor = mSelectionDB.database.query("playlist", null, selection, selectionArgs, null, null, "sort_key", null)
        for (row in BaseDatabase.toRowList(cursor)) {
            if (row == null) {
                continue
            }
            val playlist = Playlist(row)
            PlaylistItems()
            // findAlbumImageUri can return null, as the elvis operator in
            // getPlayItemsAlbumImageUri shows, so imageUri can stay null for a playlist.
            playlist.imageUri = PlaylistItems.findAlbumImageUri(MusicDatabase.getInstance(context), playlist.id)
            val playlistItem = AdapterItem(201)
            playlistItem["playlist"] = playlist
            userPlaylists.add(playlistItem)
        }
        if (userPlaylists.isNotEmpty()) {
            list.addAll(userPlaylists)
        }
        return list
    }

    /**
     * For -2 and -3 the list comes from MusicHistoryTable with different orderings. Any other id
     * reads the joined item rows of that playlist, in cursor order, and builds one Music per row
     * with its artist, album, MyHits, CloudRight and two CloudResource objects attached. Each
     * Music is wrapped in an AdapterItem of type 287 under the key "music".
     */
    fun fetchPlaylistMusics(playlistId: Long): List<AdapterItem>{
        PlaylistItems()
        // Assigned only in the else branch, which is also the only place it is read.
        val returnValue:MutableList<AdapterItem>
        // プレイアイテム行の取得
        val myHitsList = when(playlistId){
            // recently played history
            -2L -> {
                MusicHistoryTable()
                // Newest update first, so the last played music heads the list.
                MusicHistoryTable.loadHistoryMusic(mSelectionDB, "play_history.update_date DESC ")
            }
            // frequently played history
            -3L -> {
                MusicHistoryTable()
                // Play count decides first, and the update date breaks ties: two musics both
                // played 4 times are listed with the more recently updated one first.
                MusicHistoryTable.loadHistoryMusic(mSelectionDB, "play_history.play_count DESC, play_history.update_date DESC ")
            }
            else->{
                returnValue = mutableListOf()
                // The cursor's column names carry a table prefix, such as "musics_", "artists_",
                // "my_hits_cloud_resource_" or "cloud_rights_cloud_resource_".
                // getColumnIndexOrThrow throws IllegalArgumentException for any alias the query
                // does not return, so the names read below must match this query's projection.
                val cursor = PlaylistItems.queryPlaylistItems(mSelectionDB, playlistId, null)
                while (cursor.moveToNext()) {
                    val music = Music().apply {
                        id = cursor.getLong(cursor.getColumnIndexOrThrow("musics__id"))
                        mSMediaId = cursor.getLong(cursor.getColumnIndexOrThrow("musics_ms_media_id"))
                        title = cursor.getString(cursor.getColumnIndexOrThrow("musics_music"))
                        setTitleReading(
                            cursor.getString(cursor.getColumnIndexOrThrow("musics_music_reading")))
                        setSortKey(
                            cursor.getString(cursor.getColumnIndexOrThrow("musics_sort_key")))
                        tieUp = cursor.getString(cursor.getColumnIndexOrThrow("musics_tieup"))
                        setCloudTrackId(
                            cursor.getLong(cursor.getColumnIndexOrThrow("musics_cloud_track_id")))
                        musicContentUri =
                            cursor.getString(cursor.getColumnIndexOrThrow("musics_music_content_uri"))
                        trackNumber =
                            cursor.getInt(cursor.getColumnIndexOrThrow("musics_track_number"))
                        discNumber =
                            cursor.getInt(cursor.getColumnIndexOrThrow("musics_disc_number"))
                    }
                    val artist = Artist().apply {
                        id = cursor.getLong(cursor.getColumnIndexOrThrow("artists__id"))
                        msArtistId = cursor.getLong(cursor.getColumnIndexOrThrow("artists_ms_artist_id"))
                        rcArtistId = cursor.getLong(cursor.getColumnIndexOrThrow("artists_rc_artist_id"))
                        name = cursor.getString(cursor.getColumnIndexOrThrow("artists_artist"))
                        reading =
                            cursor.getString(cursor.getColumnIndexOrThrow("artists_artist_reading"))
                        sortKey =
                            cursor.getString(cursor.getColumnIndexOrThrow("artists_sort_key"))
                        imageUrl =
                            cursor.getString(cursor.getColumnIndexOrThrow("artists_image_url"))
                    }
                    music.artist = artist

                    val album = Album().apply {
                        id = cursor.getLong(cursor.getColumnIndexOrThrow("albums__id"))
                        msAlbumId = cursor.getLong(cursor.getColumnIndexOrThrow("albums_ms_album_id"))
                        title = cursor.getString(cursor.getColumnIndexOrThrow("albums_album"))
                        titleReading =
                            cursor.getString(cursor.getColumnIndexOrThrow("albums_album_reading"))
                        sortKey =
                            cursor.getString(cursor.getColumnIndexOrThrow("albums_sort_key"))
                        artistId =
                            cursor.getLong(cursor.getColumnIndexOrThrow("albums_artist_id"))
                        imageContentUri =
                            cursor.getString(cursor.getColumnIndexOrThrow("albums_image_content_uri"))
                        imageUrl =
                            cursor.getString(cursor.getColumnIndexOrThrow("albums_image_url"))
                    }
                    music.album = album

                    val myHits = MyHits().apply {
                        myHitsId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_my_hits_id"))
                        cloudMusicId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_music_id"))
                        trackId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_track_id"))
                        // Only a stored value of exactly 1 sets the flag. 0 or any other number
                        // leaves it false.
                        displayFlag = cursor.getInt(cursor.getColumnIndexOrThrow("my_hits_display_flag")) == 1
                        playOrder = cursor.getInt(cursor.getColumnIndexOrThrow("my_hits_play_order"))
                        registeredDate = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_registered_date"))
                        myHitsCount = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_my_hits_count"))
                    }
                    // This resource is read from the "my_hits_cloud_resource_" columns and belongs
                    // to the MyHits object. The one built after the CloudRight uses the
                    // "cloud_rights_cloud_resource_" columns, so the same row can carry two
                    // different resources.
                    val onetimeURL = CloudResource().apply {
                        id = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_resource__id"))
                        trackId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_track_id"))
                        onetimeUrl = cursor.getString(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_onetime_url"))
                        fileHash = cursor.getString(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_file_hash"))
                        fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_file_size"))
                        contentUri = cursor.getString(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_content_uri"))
                    }
                    myHits.cloudResource = onetimeURL
                    music.setMyHits(myHits)

                    val cloudRight = CloudRight().apply {
                        id = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights__id"))
                        rightsNumber = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rights_number"))
                        rightsStatus = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_rights_status"))
                        rightsOccursDate = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rights_occurs_date"))
                        trackId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_track_id"))
                        track = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_track"))
                        trackReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_track_reading"))
                        discNumber = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_disc_number"))
                        trackNumber = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_track_number"))
                        highDuration = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_high_duration"))
                        lowDuration = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_low_duration"))
                        type = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_type"))
                        rcMusicId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_rc_music_id"))
                        rcMusic = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rc_music"))
                        rcMusicReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rc_music_reading"))
                        setArtistId(cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_artist_id")))
                        this.artist = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_artist"))
                        artistReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_artist_reading"))
                        albumId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_album_id"))
                        this.album = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_album"))
                        albumReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_album_reading"))
                        albumImage = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_album_image"))
                        downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_download_status"))
                        musicId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_music_id"))
                    }
                    val cloudResourceTable = CloudResource().apply {
                        id = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource__id"))
                        trackId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_track_id"))
                        onetimeUrl = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_onetime_url"))
                        fileHash = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_file_hash"))
                        fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_file_size"))
                        contentUri = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_content_uri"))
                    }
                    cloudRight.cloudResource = cloudResourceTable
                    music.cloudRight = cloudRight

                    returnValue.add(AdapterItem(287).apply {
                        this["music"] = music
                    })
                }
                // Closed after the loop. returnValue is the last expression of this branch, so it
                // becomes the when's value.
                cursor.close()
                returnValue
            }
        }

        return myHitsList
    }

    /**
     * Maps a missing image URI to an empty string, so callers never receive null.
     */
    fun getPlayItemsAlbumImageUri(playlistId: Long):String{
        PlaylistItems()
        return PlaylistItems.findAlbumImageUri(mSelectionDB, playlistId) ?: ""
    }

    /**
     * Builds one raw SQL string from the projection, the joins, a WHERE group, an optional reading
     * filter and an ORDER BY chosen by sortOrder. An empty word adds no filter, so every music
     * passing the WHERE group is returned.
     */
    fun getMusicsByReadingMultiple(word: String, sortOrder: Int): List<AdapterItem>{
        MusicTable()
        val selection = StringBuilder()

        if (word.isNotEmpty()){
            var normalizedText = TextHelper.normalizeSearchText(word)
            // '$' is the LIKE escape character; quotes are doubled to keep the literal intact
            normalizedText = "'%" + normalizedText.replace("\$", "\$\$").replace("%", "\$%").replace("_", "\$_").replace("'", "''") + "%'"

            // The filter is joined with AND to the WHERE group built below. It must be appended to
            // selection before the ORDER BY clause.
            selection.append(" AND (")
            selection.append(" musics.music_reading LIKE $normalizedText ESCAPE '\$'")
            selection.append(" OR albums_album_reading LIKE $normalizedText ESCAPE '\$'")
            selection.append(" OR artists_artist_reading LIKE $normalizedText ESCAPE '\$'")
            selection.append(" ) ")
        }

        val musicList = mutableListOf<AdapterItem>()
        var projection = MusicTable.buildProjection()
        // Musics without a my_hits row get the largest Int as custom order, so they sort after
        // every ordered entry under code 221.
        projection += ", IFNULL(my_hits.play_order,2147483647) AS sort_custom_order"
        // The registration date falls back to the music's update date, and the media id falls back
        // to ms_media_id, so every row has values for the tie-breaking sorts.
        projection += ", IFNULL(my_hits.registered_date,musics.update_date) AS sort_registered_date"
        projection += ", IFNULL(my_hits.my_hits_id,musics.ms_media_id) AS sort_media_id"
        var joinClause = MusicTable.buildJoinClause(Table.getUserId(mSelectionDB.context))
        // play counts are only needed for the play-count orders
        if (sortOrder == 241 || sortOrder == 242) {
            // The outer join keeps musics that were never played. Their play_count is NULL, which
            // SQLite sorts before all values in ascending order and after them in descending
            // order.
            joinClause += " LEFT OUTER JOIN play_history"
            joinClause += " ON play_history.music_id = musics._id"
        }
        // The WHERE group keeps a music only if it has a local content URI or a joined my_hits or
        // cloud_rights row with a non-null user_id.
        var musicListQuery = projection + joinClause
        musicListQuery += " WHERE ("
        musicListQuery += "musics.music_content_uri IS NOT NULL"
        musicListQuery += " OR my_hits.user_id IS NOT NULL"
        musicListQuery += " OR cloud_rights.user_id IS NOT NULL"
        musicListQuery += " ) "

        // Codes come in pairs: 201/202 by artist reading, 211/212 by title reading, 231/232 by
        // registered date and 241/242 by play count, with 221 for custom order. A descending main
        // key flips the tie-breaks as well, so 242 lists the most played first and the earliest
        // registered first among equal counts. Any other code sorts by musics_sort_key.
        selection.append(
            when (sortOrder) {
                201 -> " ORDER BY artists.artist_reading ASC, sort_registered_date DESC, sort_media_id DESC"
                202 -> " ORDER BY artists.artist_reading DESC, sort_registered_date ASC, sort_media_id ASC"
                211 -> " ORDER BY musics.music_reading ASC, sort_registered_date DESC, sort_media_id DESC"
                212 -> " ORDER BY musics.music_reading DESC, sort_registered_date ASC, sort_media_id ASC"
                221 -> " ORDER BY sort_custom_order ASC, sort_registered_date DESC, sort_media_id DESC"
                231 -> " ORDER BY sort_registered_date ASC, sort_media_id ASC"
                232 -> " ORDER BY sort_registered_date DESC, sort_media_id DESC"
                241 -> " ORDER BY play_history.play_count ASC, sort_registered_date DESC, sort_media_id DESC"
                242 -> " ORDER BY play_history.play_count DESC, sort_registered_date ASC, sort_media_id ASC"
                else -> " ORDER BY musics_sort_key"
            }
        )
        // The complete statement is run as raw SQL, and MusicTable.cursorToMusic maps each row.
        val cursor = mSelectionDB.query("$musicListQuery$selection")
        while (cursor.moveToNext()) {
            val aMusic = MusicTable.cursorToMusic(cursor)
            musicList.add(AdapterItem(287).apply {
                this["music"] = aMusic
            })
        }
        cursor.close()
        return musicList
    }

    /**
     * The id is bound as a selection argument rather than written into the SQL. The caller gets no
     * sign of whether a row was removed.
     */
    fun deletePlaylist(playListId: Long) {
        try {
            mSelectionDB.deleteRows("playlist", "_id = ?", playListId.toString())
        } catch (e: Exception) {
            // a failed deletion is ignored
        }
    }

    /**
     * -3 and -2 return the built-in history playlists without touching the database. Any other id
     * returns the first playlist row with that _id, or null when no row or only a null row is
     * found.
     */
    fun findPlaylist(playListId: Long):Playlist?{
        Playlists()
        var playlist: Playlist?=null
        when(playListId.toInt()){
            -3 ->{
                playlist = Playlist.getFrequentlyPlaylist(context)
            }
            -2 ->{
                playlist = Playlist.getRecentlyPlaylist(context)
            }
            else->{
                val queryResult = BaseDatabase.toRowList(mSelectionDB.queryTable("playlist", null, "_id = ?", arrayOf(playListId.toString()), null,null))
                if (queryResult.size > 0) {
                    queryResult[0]?.let {
                        playlist = Playlist(it)
                    }
                }
            }
        }

        return playlist
    }

    /**
     * The Long produced by savePlaylist is returned unchanged inside Result.Success. musicIds is
     * passed through as given, null included.
     */
    fun updatePlaylist(title: String, musicIds: String?, playlistMusics: List<AdapterItem>): Result<Long> {
        return try {
            Playlists()
            Playlists.savePlaylist(mSelectionDB, context, title, musicIds, playlistMusics).let {
                Result.Success(it)
            }
        }catch (ex:Exception){
            Result.Error(ex)
        }finally {
            // The transaction savePlaylist began ends after both success and failure. Any exception
            // from saving is returned as Result.Error instead of being thrown.
            mSelectionDB.endTransaction()
        }
    }

    /**
     * Returns true when the title is already used by one of the current user's playlists or equals
     * the name of either history playlist. With a null id every playlist is checked, as for a new
     * one. With an id, that row is excluded, so saving playlist 7 again as "Road" with id "7"
     * finds no conflict unless another playlist of the user is named "Road". Only rows matching
     * the current user id are searched, so unlike the listing query, rows with user_id 0 count
     * only when that id is 0. The history name comparisons are exact and case-sensitive.
     */
    fun existsPlaylistTitle(title: String, id: String?):Boolean{
        Playlists()
        val userId = Table.getUserId(context)
        val selectionArgs: Array<String>
        val selection: String
        if (id == null) {
            selectionArgs = arrayOf(title, userId.toString())
            selection = "playlist = ? AND user_id = ?"
        } else {
            selectionArgs = arrayOf(title, id, userId.toString())
            selection = "playlist = ? AND _id != ? AND user_id = ?"
        }
        // the names of the two history playlists are reserved as well
        return mSelectionDB.exists("playlist", selection, *selectionArgs)
                || TextUtils.equals(context.getString(R.string.listitem_menu_recently_music), title)
                || TextUtils.equals(context.getString(R.string.listitem_menu_frequently_music), title)
    }
}
