/*
 * Serves the My Hits song list from the local MusicDatabase and applies server JSON to it. The
 * cached list comes from a hand-written join whose aliased columns are read back into Music,
 * Artist, Album, MyHits and CloudResource objects. The other list methods delegate to MyHitsTable
 * with fixed or caller-given arguments. Writes go through MyHitsSync: preserveAll applies a full
 * list and preserveDiff applies deletions. List reads identify the user with Table.getUserId,
 * whereas the preserve methods use the login user id from AppPreferences.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits

import app.db.MyHitsSync

import app.database.MusicDatabase
import app.database.MyHitsTable
import app.database.Table

import app.util.AppPreferences
import app.util.TextHelper

import org.json.JSONException
import org.json.JSONObject

/**
 * Repository for managing MyHits data access via MusicDatabase
 */
class MyHitsRepository(private val context: Context) {

    private val mSelectionDB = MusicDatabase.getInstance(context)
    /**
     * Kept for the object's lifetime and used by preserveAll, while preserveDiff builds its own
     * MyHitsSync instead.
     */
    private val myHitsPreserver = MyHitsSync(context)

    /**
     * Fetch cached MyHits music list, ordered by play order and then by the newest registered first.
     */
    fun getCachedMyHitsMusics(): List<AdapterItem> {
        // create a return list
        val list = mutableListOf<AdapterItem>()

        MyHitsTable()
        val mSelectionDB = mSelectionDB

        // makes a query statement
        var query = "SELECT "
        // Each aliased column is later read back by a name of the form table_column, for example
        // musics__id for musics._id. If TextHelper's alias and those names ever diverge,
        // getColumnIndexOrThrow throws IllegalArgumentException at the first row.
        query += TextHelper.aliasColumn("musics", "_id") + ","
        query += TextHelper.aliasColumn("musics", "ms_media_id") + ","
        query += TextHelper.aliasColumn("musics", "music") + ","
        query += TextHelper.aliasColumn("musics", "music_reading") + ","
        query += TextHelper.aliasColumn("musics", "sort_key") + ","
        query += TextHelper.aliasColumn("musics", "tieup") + ","
        query += TextHelper.aliasColumn("musics", "duration") + ","
        query += TextHelper.aliasColumn("musics", "cloud_track_id") + ","
        query += TextHelper.aliasColumn("musics", "music_content_uri") + ","
        query += TextHelper.aliasColumn("musics", "track_number") + ","
        query += TextHelper.aliasColumn("musics", "disc_number") + ","
        query += TextHelper.aliasColumn("artists", "_id") + ","
        query += TextHelper.aliasColumn("artists", "ms_artist_id") + ","
        query += TextHelper.aliasColumn("artists", "rc_artist_id") + ","
        query += TextHelper.aliasColumn("artists", "artist") + ","
        query += TextHelper.aliasColumn("artists", "artist_reading") + ","
        query += TextHelper.aliasColumn("artists", "sort_key") + ","
        query += TextHelper.aliasColumn("artists", "image_url") + ","
        query += TextHelper.aliasColumn("albums", "_id") + ","
        query += TextHelper.aliasColumn("albums", "ms_album_id") + ","
        query += TextHelper.aliasColumn("albums", "album") + ","
        query += TextHelper.aliasColumn("albums", "album_reading") + ","
        query += TextHelper.aliasColumn("albums", "sort_key") + ","
        query += TextHelper.aliasColumn("albums", "artist_id") + ","
        query += TextHelper.aliasColumn("albums", "image_content_uri") + ","
        query += TextHelper.aliasColumn("albums", "image_url") + ","
        query += TextHelper.aliasColumn("my_hits", "_id") + ","
        query += TextHelper.aliasColumn("my_hits", "my_hits_id") + ","
        query += TextHelper.aliasColumn("my_hits", "cloud_music_id") + ","
        query += TextHelper.aliasColumn("my_hits", "track_id") + ","
        query += TextHelper.aliasColumn("my_hits", "music_id") + ","
        query += TextHelper.aliasColumn("my_hits", "play_order") + ","
        query += TextHelper.aliasColumn("my_hits", "display_flag") + ","
        query += TextHelper.aliasColumn("my_hits", "registered_date") + ","
        query += TextHelper.aliasColumn("my_hits", "my_hits_count") + ","
        // The cloud resource columns come from the cloud_resource join aliased as
        // my_hits_cloud_resource and are read back with that prefix, such as
        // my_hits_cloud_resource_content_uri.
        query += TextHelper.cloudResourceAliasColumn("my_hits", "_id") + ","
        query += TextHelper.cloudResourceAliasColumn("my_hits", "track_id") + ","
        query += TextHelper.cloudResourceAliasColumn("my_hits", "onetime_url") + ","
        query += TextHelper.cloudResourceAliasColumn("my_hits", "file_hash") + ","
        query += TextHelper.cloudResourceAliasColumn("my_hits", "file_size") + ","
        query += TextHelper.cloudResourceAliasColumn("my_hits", "content_uri")
        query += " FROM musics"
        // All joins are inner, so a My Hits entry appears only if its music, that music's artist
        // and album, and a cloud resource with a non-null content_uri all exist. An entry lacking
        // any of them is left out of the list.
        query += " INNER JOIN my_hits"
        query += " ON musics._id = my_hits.music_id"
        query += " INNER JOIN artists"
        query += " ON artists._id = musics.artist_id"
        query += " INNER JOIN albums"
        query += " ON albums._id = musics.album_id"
        query += " INNER JOIN cloud_resource AS my_hits_cloud_resource"
        query += " ON my_hits_cloud_resource._id = my_hits.cloud_resource_id"
        query += " AND my_hits_cloud_resource.content_uri IS NOT NULL "
        query += " WHERE my_hits.user_id="
        query += Table.getUserId(mSelectionDB.context)
        // Rows sort by play order ascending, then by newest registration first, then by the higher
        // my_hits_id. For example, two entries with play order 0 registered at 100 and 200 come
        // out as 200 and then 100.
        query += " ORDER BY "
        query += "my_hits.play_order ASC"
        query += ", my_hits.registered_date DESC"
        query += ", my_hits.my_hits_id DESC"

        // executes a query
        val c = mSelectionDB.query(query)

        // adapting a cursor to a list
        try {
        // Builds one Music per row with its artist, its album and its My Hits record, which
        // carries the cloud resource, and wraps it in AdapterItem(310) under the key music. The
        // try/finally closes the cursor even if a column lookup throws.
        while (c.moveToNext()) {
            val music = Music()
            music.id = c.getLong(c.getColumnIndexOrThrow("musics__id"))
            music.mSMediaId = c.getLong(c.getColumnIndexOrThrow("musics_ms_media_id"))
            music.title = c.getString(c.getColumnIndexOrThrow("musics_music"))
            music.setTitleReading(c.getString(c.getColumnIndexOrThrow("musics_music_reading")))
            music.setSortKey(c.getString(c.getColumnIndexOrThrow("musics_sort_key")))
            music.tieUp = c.getString(c.getColumnIndexOrThrow("musics_tieup"))
            music.setCloudTrackId(c.getLong(c.getColumnIndexOrThrow("musics_cloud_track_id")))
            music.trackNumber = c.getInt(c.getColumnIndexOrThrow("musics_track_number"))
            music.discNumber = c.getInt(c.getColumnIndexOrThrow("musics_disc_number"))
            val artist = Artist()
            artist.id = c.getLong(c.getColumnIndexOrThrow("artists__id"))
            artist.msArtistId = c.getLong(c.getColumnIndexOrThrow("artists_ms_artist_id"))
            artist.rcArtistId = c.getLong(c.getColumnIndexOrThrow("artists_rc_artist_id"))
            artist.name = c.getString(c.getColumnIndexOrThrow("artists_artist"))
            artist.reading = c.getString(c.getColumnIndexOrThrow("artists_artist_reading"))
            artist.sortKey = c.getString(c.getColumnIndexOrThrow("artists_sort_key"))
            artist.imageUrl = c.getString(c.getColumnIndexOrThrow("artists_image_url"))
            music.artist = artist
            val album = Album()
            album.id = c.getLong(c.getColumnIndexOrThrow("albums__id"))
            album.msAlbumId = c.getLong(c.getColumnIndexOrThrow("albums_ms_album_id"))
            album.title = c.getString(c.getColumnIndexOrThrow("albums_album"))
            album.titleReading = c.getString(c.getColumnIndexOrThrow("albums_album_reading"))
            album.sortKey = c.getString(c.getColumnIndexOrThrow("albums_sort_key"))
            album.artistId = c.getLong(c.getColumnIndexOrThrow("albums_artist_id"))
            album.imageContentUri = c.getString(c.getColumnIndexOrThrow("albums_image_content_uri"))
            album.imageUrl = c.getString(c.getColumnIndexOrThrow("albums_image_url"))
            music.album = album
            val myHits = MyHits()
            myHits.myHitsId = c.getLong(c.getColumnIndexOrThrow("my_hits_my_hits_id"))
            myHits.cloudMusicId = c.getLong(c.getColumnIndexOrThrow("my_hits_cloud_music_id"))
            myHits.trackId = c.getLong(c.getColumnIndexOrThrow("my_hits_track_id"))
            myHits.musicId = c.getLong(c.getColumnIndexOrThrow("my_hits_music_id"))
            // Only a stored 1 counts as displayed, and 0 or any other value gives false.
            val displayFlag = c.getInt(c.getColumnIndexOrThrow("my_hits_display_flag")) == 1
            myHits.displayFlag = (displayFlag)
            myHits.playOrder = c.getInt(c.getColumnIndexOrThrow("my_hits_play_order"))
            myHits.registeredDate = c.getLong(c.getColumnIndexOrThrow("my_hits_registered_date"))
            myHits.myHitsCount = c.getLong(c.getColumnIndexOrThrow("my_hits_my_hits_count"))
            val cloudResource = CloudResource()
            cloudResource.id = c.getLong(c.getColumnIndexOrThrow("my_hits_cloud_resource__id"))
            cloudResource.trackId = c.getLong(c.getColumnIndexOrThrow("my_hits_cloud_resource_track_id"))
            cloudResource.onetimeUrl = c.getString(c.getColumnIndexOrThrow("my_hits_cloud_resource_onetime_url"))
            cloudResource.fileHash = c.getString(c.getColumnIndexOrThrow("my_hits_cloud_resource_file_hash"))
            cloudResource.fileSize = c.getLong(c.getColumnIndexOrThrow("my_hits_cloud_resource_file_size"))
            cloudResource.contentUri = c.getString(c.getColumnIndexOrThrow("my_hits_cloud_resource_content_uri"))
            myHits.cloudResource = cloudResource
            music.setMyHits(myHits)
            val item = AdapterItem(310)
            item["music"] = music
            list.add(item)
        }
        } finally {
            c.close()
        }
        return list
    }

    /**
     * Fetch deleted MyHits music list from local database
     */
    fun getDeletedMyHitsMusics(): List<AdapterItem> {
        // Uses the same MyHitsTable call as getMyHitsMusics except for the last argument, 2
        // instead of 1. Both pass the fixed 221 in the position where getSortMyHitsMusics passes
        // its sortType.
        MyHitsTable()
        val mSelectionDB = mSelectionDB
        return MyHitsTable.listMyHitMusics(mSelectionDB, 221, 2)
    }

    /**
     * Fetch MyHits music list from local database
     */
    fun getMyHitsMusics(): List<AdapterItem> {
        MyHitsTable()
        val mSelectionDB = mSelectionDB
        return MyHitsTable.listMyHitMusics(mSelectionDB, 221, 1)
    }

    /**
     * Filters the user's My Hits list to entries whose music, album or artist reading contains the
     * normalized search word, and hands the extra WHERE clause to MyHitsTable with the given sort
     * type. The word is inlined as a SQL string literal, so it is escaped here both for quoting
     * and for the LIKE wildcards.
     */
    fun getMyHitsMusicsByReadingMultiple(sortType: Int, searchWord: String): List<AdapterItem> {
        MyHitsTable()
        val mSelectionDB = mSelectionDB

        var words: String
        words = TextHelper.normalizeSearchText(searchWord)
        // single quotes are doubled so the word stays inside the SQL string literal
        words = words.replace("'", "''")
        // '$' is the LIKE escape character, so existing dollar signs are doubled first. Doing this
        // after the next two replacements would also double the escapes added for % and _.
        words = words.replace("\$", "\$\$")
        words = words.replace("%", "$%")
        words = words.replace("_", "\$_")
        // Wrapping the word in % makes it a substring match. For example, a normalized word 50%_a
        // becomes '%50$%$_a%', which matches the literal text 50%_a anywhere in a reading.
        words = "'%$words%'"
        var where = ""
        where += " AND ( musics.music_reading LIKE " + words + " ESCAPE '$'"
        where += " OR albums_album_reading LIKE " + words + " ESCAPE '$'"
        where += " OR artists_artist_reading LIKE " + words + " ESCAPE '$'"
        where += " ) "
        // Passes the same 1 as getMyHitsMusics and getSortMyHitsMusics, unlike the 2 in
        // getDeletedMyHitsMusics.
        return MyHitsTable.listMyHitMusicsOrdered(mSelectionDB, sortType, 1, where)
    }

    /**
     * Fetch MyHits music list from local database, sorted by the given sort type.
     *
     * @param sortType sort type
     *
     * @return List<AdapterItem> sorted My Hits list
     */
    fun getSortMyHitsMusics(sortType: Int): List<AdapterItem> {
        MyHitsTable()
        val mSelectionDB = mSelectionDB
        return MyHitsTable.listMyHitMusics(mSelectionDB, sortType, 1)
    }

    /**
     * Save MyHits information to local database
     */
    fun preserveAll(json: JSONObject) {
        // Uses the shared myHitsPreserver and the login user id, so the list is written under the
        // user whom AppPreferences records as logged in.
        val userId = AppPreferences.PreferenceStore.getLoginUserId(context)
        myHitsPreserver.applyMyHitsList(userId, mSelectionDB, json)
    }

    /**
     * Update local My Hits database based on differential information
     */
    @Throws(JSONException::class)
    fun preserveDiff(json: JSONObject) {
        // Creates a fresh MyHitsSync on each call rather than reusing myHitsPreserver, and a
        // JSONException is declared to propagate to the caller.
        val userId = AppPreferences.PreferenceStore.getLoginUserId(context)
        val syncer = MyHitsSync(context)
        syncer.applyDeletedMyHits(userId, mSelectionDB, json)
    }
}
