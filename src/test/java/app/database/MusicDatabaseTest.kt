/*
 * Checks MusicDatabase under Robolectric: a new database has every table and the columns that
 * upgrade steps add, a file left at schema version 9 is upgraded when it is opened, program
 * resumes are kept per login user and per program, and favorite programs stay one row per user.
 * setUp saves login user 7 before getInstance, so the per-user rows in the later tests belong to
 * that id. The resume test then switches to user 8 to show the scoping. The upgrade test replaces
 * the singleton by reflection and deletes the file before and after, so getInstance opens the
 * hand-made file and not the one setUp created.
 */
package app.database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import app.util.AppPreferences
import app.util.PreferenceStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicDatabaseTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var db: MusicDatabase

    @Before
    fun setUp() {
        // The user id is saved before the database opens; favoriteProgramsAreOneRowPerUser counts
        // rows with user_id 7, so it depends on this value.
        AppPreferences.saveLoginUserId(context, 7)
        db = MusicDatabase.getInstance(context)
    }

    @Test
    fun newDatabaseHasTheCurrentSchema() {
        // The test reads sqlite_master directly, so it checks the tables however they were
        // created. Each listed name must be present, and extra tables do not fail the test.
        val tables = db.queryRows("SELECT name FROM sqlite_master WHERE type = 'table'").map { it?.get("name") }
        for (name in listOf("send_items", "program_resume", "user", "radio_download", "my_hits_info", "my_hits",
                "cloud_rights", "musics", "artists", "albums", "cloud_resource", "playlist", "playlist_items",
                "favorite_program", "favorite_video_program", "favorite_artists", "play_history", "search",
                "refresh_date", "notice", "maintenance", "video_program_resume", "home_important", "home")) {
            assertTrue(name, tables.contains(name))
        }
        // Columns the upgrade steps add are there from the start.
        val columns = db.queryRows("PRAGMA table_info(playlist_items)").map { it?.get("name") }
        assertTrue(columns.contains("restore_contents_type"))
    }

    @Test
    fun databaseOfVersion9IsUpgradedAndOpens() {
        // A user updating from an app version whose database was at version 9: steps 10 to 16 all run.
        val instance = MusicDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        fun forget() {
            (instance.get(null) as MusicDatabase?)?.database?.close()
            instance.set(null, null)
            context.deleteDatabase("mselection.db")
        }
        forget()
        // Setting version writes the file's user_version before MusicDatabase sees it, so opening
        // takes the upgrade path from 9 rather than creating the schema.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("mselection.db"), null).apply {
            // The tables the later steps alter or rebuild, as version 9 had them.
            execSQL("CREATE TABLE my_hits_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER, limited_count INTEGER, list_count INTEGER, remainder_count INTEGER, update_date INTEGER)")
            execSQL("CREATE TABLE my_hits(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER, my_hits_id INTEGER, track_id INTEGER, music_id INTEGER, cloud_resource_id INTEGER, play_order INTEGER, display_flag INTEGER, registered_date INTEGER, my_hits_count INTEGER)")
            execSQL("CREATE TABLE favorite_artists(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER, artist_id INTEGER, artist_name TEXT)")
            execSQL("CREATE TABLE playlist_items(_id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_id INTEGER, music_id INTEGER, play_order INTEGER, display_flag INTEGER, update_date INTEGER)")
            version = 9
            close()
        }
        try {
            db = MusicDatabase.getInstance(context)
            fun columns(table: String) = db.queryRows("PRAGMA table_info($table)").map { it?.get("name") }
            // send_items was never created in the version 9 file, so its play_type column has to
            // come from the open itself.
            assertTrue(columns("playlist_items").contains("restore_local_track_name"))
            assertTrue(columns("send_items").contains("play_type"))
            assertTrue(columns("my_hits").contains("cloud_music_id"))
        } finally {
            forget()
        }
    }

    @Test
    fun resumeIsKeptPerUserAndProgram() {
        val table = ProgramResume()
        // Program 41 is saved twice with different tracks. The later save must replace the earlier
        // one, as the row count of 1 below shows.
        table.saveResume(db, 41L, 9001L, 12345L, 3, 1_700_000_000_999L)
        table.saveResume(db, 41L, 9002L, 500L, 4, 1_700_000_001_000L)

        val resume = table.getResume(db, 41L)!!
        assertEquals(9002L, resume.trackId)
        assertEquals(4, resume.musicIndex)
        // Stored in whole seconds.
        assertEquals(1_700_000_001_000L, resume.timestamp)
        // Saving a resume also records the program id in PreferenceStore; -1 is the default,
        // returned only if nothing was stored.
        assertEquals(41L, PreferenceStore.getLong(context, "suspended_program_id", -1L))
        assertEquals(1, db.countRows("program_resume", "program_id = ?", "41"))

        // Another user sees nothing.
        AppPreferences.saveLoginUserId(context, 8)
        assertNull(table.getResume(db, 41L))
    }

    @Test
    fun favoriteProgramsAreOneRowPerUser() {
        val table = FavoriteProgramTable()
        // The second save has two items. Loading back 2 items from a single user-7 row shows that
        // the save replaces the row rather than appending one.
        table.saveFavoriteProgram(db, JSONObject().put("programList", org.json.JSONArray().put(1)))
        table.saveFavoriteProgram(db, JSONObject().put("programList", org.json.JSONArray().put(1).put(2)))
        assertEquals(1, db.countRows("favorite_program", "user_id = ?", "7"))
        assertEquals(2, table.loadFavoriteProgram(db)!!.getJSONArray("programList").length())
    }
}
