/*
 * Provides content_provider.db, a SQLite database holding a single current_data row of app and
 * player state. On first open, the open helper creates the table and seeds its default row. On
 * upgrade, it steps through schema versions one at a time. The companion factory hands out one
 * shared instance, built on the first request with the context given then.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.util.DeviceInfo
import com.ixvano.android.dhits.R

// SQLite database backing the content provider

class ContentProviderDb(context: Context) : BaseDatabase(context) {

    override fun getOpenHelper(context: Context): SQLiteOpenHelper {

        if (context == null) {
            throw IllegalArgumentException("Required value was null.")
        }

        return OpenHelper(context)
    }

    //
    // nested classes
    //

    class OpenHelper(private val mContext: Context) : SQLiteOpenHelper(
        mContext, "content_provider.db", null,
        2
    ) {

        /**
         * Runs only when the database file does not exist yet. An SQLException is rethrown
         * unchanged, so the open fails.
         */
        override fun onCreate(db: SQLiteDatabase) {

            try {
                // create the database
                createTables(db)
            } catch (e: SQLException) {
                throw e
            }
        }

        /**
         * Applies each step from oldVersion + 1 through newVersion in order. Example: a database
         * at version 1 opened as version 2 runs only the step for 2. A version without a when
         * branch is passed over, so each new schema version needs its own branch here.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

            var version = oldVersion + 1

            while (version <= newVersion) {

                when (version) {

                    2 -> {
                        // Upgraded databases get these two columns as nullable TEXT, whereas
                        // createTables declares them NOT NULL.
                        db.execSQL("ALTER TABLE current_data ADD COLUMN music_title TEXT")
                        db.execSQL("ALTER TABLE current_data ADD COLUMN artist_name TEXT")
                    }
                }

                version++
            }
        }

        /**
         * Drops any existing current_data first, so calling this again discards the stored row and
         * restores defaults. Exactly one row is inserted, and every NOT NULL column receives a
         * value, with title and artist starting as empty strings.
         */
        fun createTables(database: SQLiteDatabase) {

            // current data table
            CurrentDataTable()
            database.execSQL("DROP TABLE IF EXISTS current_data")
            database.execSQL("CREATE TABLE current_data(_id INTEGER PRIMARY KEY AUTOINCREMENT,service_id TEXT NOT NULL,app_name TEXT NOT NULL,package_name TEXT NOT NULL,version_code INTEGER NOT NULL,license_agree INTEGER NOT NULL,boot_count INTEGER NOT NULL,player_controllable INTEGER NOT NULL,contract_status INTEGER NOT NULL,player_status INTEGER NOT NULL,music_title TEXT NOT NULL,artist_name TEXT NOT NULL,update_date INTEGER NOT NULL);")

            // populate default values
            val values = ContentValues().apply {
                put("service_id", mContext.getString(R.string.service_id))
                put("app_name", mContext.getString(R.string.app_name))
                put("package_name", mContext.packageName)
                put("version_code", DeviceInfo.getAppVersionCode(mContext))
                put("license_agree", 0)
                put("boot_count", 0)
                put(
                    "player_controllable",
                    0
                )
                put(
                    "contract_status",
                    0
                )
                put("player_status", 0)
                put("music_title", "")
                put("artist_name", "")
                // update_date holds epoch milliseconds.
                put("update_date", System.currentTimeMillis())
            }

            database.insert("current_data", null, values)

        }
    }

    //
    // companion object
    //

    // ensures only one instance of the database exists in the application
    companion object DatabaseFactory {

        /**
         * Read and written only inside the synchronized getInstance, which create also goes
         * through.
         */
        private var instance: ContentProviderDb? = null

        /** Callers reach the factory as ContentProviderDb.factory. */
        val factory: DatabaseFactory get() = this

        fun create(context: Context): ContentProviderDb = getInstance(context)

        /**
         * Synchronized so two threads asking at once cannot both construct an instance. Later
         * calls ignore their context argument and return the first instance.
         */
        @Synchronized
        fun getInstance(context: Context): ContentProviderDb {
            if (instance == null) {
                instance = ContentProviderDb(context)
            }

            return instance as ContentProviderDb
        }
    }
}
