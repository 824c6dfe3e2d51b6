/*
 * Serves four MediaStore audio URIs from tables in a throwaway SQLite database. The companion's
 * UriMatcher maps each URI to a table, and both query overloads, insert and delete all go through
 * table(uri). The bundle-based query turns ContentResolver query arguments into SQL sort,
 * selection and LIMIT/OFFSET clauses, while the older overload passes its arguments straight to
 * SQLite. onCreate must run before any call, as setupContentProvider does, because it creates db
 * and its tables. Updates change nothing and report 0 rows.
 */
package com.ixvano.android.dhits.library

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.MediaStore

/**
 * Test helper: the "media" provider of a device, held in an in-memory SQLite database, so the
 * library scanners read MediaStore as they would on a phone (paged by offset/limit query
 * arguments, filtered by selection). Registered with Robolectric.setupContentProvider.
 */
class FakeMediaStore : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives an in-memory database, so each provider instance starts empty and
        // keeps nothing once closed.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT)")
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, album_art TEXT)")
        // The columns carry MediaStore audio column names. The tests write _data as a file path
        // and is_music as 1.
        db.execSQL(
            "CREATE TABLE media (_id INTEGER PRIMARY KEY, title TEXT, artist_id INTEGER, artist TEXT," +
                " album_id INTEGER, album TEXT, duration INTEGER, track TEXT, _data TEXT, is_music INTEGER)"
        )
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)")
        return true
    }

    /**
     * An unmatched URI maps to null, which callers turn into an empty cursor, a null insert result
     * or zero deleted rows.
     */
    private fun table(uri: Uri): String? = when (matcher.match(uri)) {
        ARTISTS -> "artists"
        ALBUMS -> "albums"
        MEDIA -> "media"
        PLAYLISTS -> "playlists"
        else -> null
    }

    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor? {
        // An unknown URI yields an empty cursor instead of an error. Its columns are the requested
        // projection, or just _id when none is given.
        val table = table(uri) ?: return MatrixCursor(projection ?: arrayOf("_id"))
        val args = queryArgs ?: Bundle()
        // Sort columns, when given, take precedence over a raw sort order; for example, [title,
        // track] becomes "title,track".
        val sort = args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS)?.joinToString(",")
            ?: args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER)
        // An offset is applied only together with a limit, and defaults to 0. For example, limit
        // 50 with offset 100 becomes "50 OFFSET 100", which SQLite's limit clause accepts.
        val limit = if (args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            "${args.getInt(ContentResolver.QUERY_ARG_LIMIT)} OFFSET ${args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0)}"
        } else null
        return db.query(
            table, projection,
            args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
            null, null, sort, limit
        )
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val table = table(uri) ?: return MatrixCursor(projection ?: arrayOf("_id"))
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // The returned URI appends the row id that SQLite reports: .../media with id 31 gives
        // .../media/31. A failed insert appends -1.
        val id = db.insert(table(uri) ?: return null, null, values)
        return Uri.withAppendedPath(uri, id.toString())
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        db.delete(table(uri) ?: return 0, selection, selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    private companion object {
        const val ARTISTS = 1
        const val ALBUMS = 2
        const val MEDIA = 3
        const val PLAYLISTS = 4
        /**
         * Only these four exact paths match. A path with an id appended, such as
         * external/audio/media/31, is unmatched.
         */
        val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(MediaStore.AUTHORITY, "external/audio/artists", ARTISTS)
            addURI(MediaStore.AUTHORITY, "external/audio/albums", ALBUMS)
            addURI(MediaStore.AUTHORITY, "external/audio/media", MEDIA)
            addURI(MediaStore.AUTHORITY, "external/audio/playlists", PLAYLISTS)
        }
    }
}
