/*
 * Holds the app's single SQLite database and defines how its file is built and migrated. Callers
 * reach one shared MusicDatabase through the companion or its Provider, which create it once under
 * a lock and then return that same object. getOpenHelper hands out a DatabaseHelper that does the
 * schema work. For a file that does not exist yet, the helper builds the full current schema in
 * one pass through SchemaCreator. For an older file, it runs one numbered step for each version
 * between the stored version and 16. New installs never run those steps, so any table or column a
 * step adds must also appear in SchemaCreator.
 */
package app.database

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Created only through Provider. The context from the first caller is the one passed to
 * BaseDatabase and DatabaseHelper, and the contexts of later callers are ignored.
 */
class MusicDatabase(context: Context) : BaseDatabase(context) {

    /**
     * Holds no state of its own and reads and writes the companion's instance field. The
     * companion's single provider is the object whose monitor guards creation.
     */
    class Provider {
        fun getInstance(context: Context): MusicDatabase {
            // Double-checked locking. The first read skips the lock once the database exists. The
            // second read, inside synchronized, stops two threads that both saw null from each
            // building a database.
            return instance ?: synchronized(this) {
                instance ?: MusicDatabase(context).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Keeps the one instance field that Provider fills, plus the entry points that forward to it.
     */
    companion object {
        @Volatile
        private var instance: MusicDatabase? = null
        /**
         * One Provider for the process. Both companion functions below delegate to it, so every
         * way in locks on the same object.
         */
        val provider = Provider()

        @JvmStatic
        fun getInstance(context: Context): MusicDatabase = provider.getInstance(context)

        /**
         * A Kotlin-side alias that returns the same singleton.
         */
        fun instance(context: Context): MusicDatabase = provider.getInstance(context)
    }

    /**
     * Returns a new DatabaseHelper on each call. The file name and the schema version are set in
     * that helper's constructor.
     */
    override fun getOpenHelper(context: Context): SQLiteOpenHelper = DatabaseHelper(context)

    /**
     * SQLiteOpenHelper compares 16 with the version stored in mselection.db. A missing file
     * triggers onCreate, and a lower stored version triggers onUpgrade. Either one, on success,
     * stamps the file 16. Raising this number needs a matching branch in onUpgrade and the same
     * change in SchemaCreator.
     */
    private class DatabaseHelper(private val context: Context?) : SQLiteOpenHelper(context, "mselection.db", null, 16) {

        // SQLiteOpenHelper runs this inside a transaction. If createTables throws, nothing is kept
        // and no version is stamped, so the next open tries again.
        override fun onCreate(db: SQLiteDatabase) {
            try {
                SchemaCreator.createTables(db)
            } catch (e: SQLException) {
                throw e
            }
        }

        // Visits each version after the stored one, in order up to the new one, and applies that
        // version's branch. Example: stored 12 with target 16 gives 13, 14, 15, 16. Stored 5 gives
        // 6 through 16, and 6 to 8 match no branch and do nothing. All steps share one
        // transaction, so a throw in any step rolls back all of them and keeps the old version.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            (oldVersion + 1..newVersion).forEach { version ->
                when (version) {
                    // Builds the history table through its own createTable(db) rather than through
                    // a SQL string passed to execSQL.
                    9 -> {
                        // ver.9
                        MyHitsHistoryTable().createTable(db)
                    }
                    // Rebuilds most data tables from scratch. Each one is dropped and created
                    // again with the columns listed here, so rows stored in them before the
                    // upgrade are lost. The guards in steps 15 and 16 depend on the column lists
                    // written in this step.
                    10 -> {
                        // ver.10
                        MusicTable().createTable(db)
                        ArtistTable().createTable(db)
                        AlbumTable().createTable(db)

                        // This playlist layout already has rc_playlist_id and the restore_* item
                        // columns. Step 15 adds those same columns by ALTER only for files that
                        // skipped this step.
                        val playlistTemp = Playlists()
                        db.execSQL("DROP TABLE IF EXISTS ${playlistTemp.tableName}")
                        db.execSQL(
                            "CREATE TABLE ${playlistTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${playlistTemp.userId} TEXT, " +
                                    "${playlistTemp.msPlaylistId} INTEGER, " +
                                    "rc_playlist_id INTEGER, " +
                                    "${playlistTemp.playlist} TEXT, " +
                                    "${playlistTemp.playlistReading} TEXT, " +
                                    "${playlistTemp.sortKey} TEXT, " +
                                    "${playlistTemp.isLocal} INTEGER DEFAULT 0, " +
                                    "${playlistTemp.updateDate} INTEGER);"
                        )
                        // The index name is the table name and the column name joined by an
                        // underscore. Dropping the table just before also removed its old indexes,
                        // so this CREATE INDEX does not collide with an existing name.
                        db.execSQL("CREATE INDEX ${playlistTemp.tableName}_${playlistTemp.userId} ON ${playlistTemp.tableName}(${playlistTemp.userId});")

                        val playlistItemTemp = PlaylistItems()
                        db.execSQL("DROP TABLE IF EXISTS ${playlistItemTemp.tableName}")
                        db.execSQL(
                            "CREATE TABLE ${playlistItemTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${playlistItemTemp.playlistId} INTEGER, " +
                                    "${playlistItemTemp.musicId} INTEGER, " +
                                    "${playlistItemTemp.playOrder} INTEGER, " +
                                    "${playlistItemTemp.displayFlag} INTEGER, " +
                                    "restore_contents_type INTEGER, " +
                                    "restore_local_artist_name TEXT, " +
                                    "restore_local_track_name TEXT, " +
                                    "restore_local_album_title TEXT, " +
                                    "${playlistItemTemp.updateDate} INTEGER);"
                        )
                        db.execSQL("CREATE INDEX ${playlistItemTemp.tableName}_${playlistItemTemp.playlistId} ON ${playlistItemTemp.tableName}(${playlistItemTemp.playlistId});")

                        // Only the DROP comes from the table object. The column list is spelled
                        // out here, so this step keeps its version-10 shape even if the object's
                        // own createTable changes.
                        val cloudRightsTemp = CloudRightsTable()
                        db.execSQL(cloudRightsTemp.dropTable())
                        db.execSQL(
                            "CREATE TABLE ${cloudRightsTemp.tableName}(" +
                                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${cloudRightsTemp.userId} INTEGER, " +
                                    "${cloudRightsTemp.rightsNumber} TEXT, " +
                                    "${cloudRightsTemp.rightsStatus} INTEGER, " +
                                    "${cloudRightsTemp.rightsOccursDate} TEXT, " +
                                    "${cloudRightsTemp.cloudPackageId} TEXT," +
                                    "${cloudRightsTemp.cloudPackageName} TEXT, " +
                                    "${cloudRightsTemp.cloudPackageReading} TEXT, " +
                                    "${cloudRightsTemp.cloudPackageDiscNo} INTEGER, " +
                                    "${cloudRightsTemp.cloudPackageTrackNo} INTEGER, " +
                                    "${cloudRightsTemp.deliveryStartDate} TEXT, " +
                                    "${cloudRightsTemp.deliveryEndDate} TEXT, " +
                                    "${cloudRightsTemp.deliveryType} TEXT, " +
                                    "${cloudRightsTemp.cloudMusicId} TEXT, " +
                                    "${cloudRightsTemp.cloudMusicName} TEXT, " +
                                    "${cloudRightsTemp.cloudMusicReading} TEXT," +
                                    "${cloudRightsTemp.cloudArtistId} TEXT," +
                                    "${cloudRightsTemp.cloudArtistName} TEXT," +
                                    "${cloudRightsTemp.cloudArtistReading} TEXT, " +
                                    "${cloudRightsTemp.cloudArtistImage} TEXT, " +
                                    "${cloudRightsTemp.cloudAlbumId} TEXT," +
                                    "${cloudRightsTemp.cloudAlbumName} TEXT," +
                                    "${cloudRightsTemp.cloudAlbumReading} TEXT, " +
                                    "${cloudRightsTemp.cloudAlbumImage} TEXT, " +
                                    "${cloudRightsTemp.downloadStatus} INTEGER, " +
                                    "${cloudRightsTemp.musicId} INTEGER, " +
                                    "${cloudRightsTemp.cloudResourceId} INTEGER);"
                        )
                        db.execSQL("CREATE INDEX ${cloudRightsTemp.tableName}_${cloudRightsTemp.userId} ON ${cloudRightsTemp.tableName}(${cloudRightsTemp.userId});")

                        // Deletes two other database files held by the app's context. When context
                        // is null, both calls are skipped and those files stay.
                        context?.deleteDatabase("alacarte.db")
                        context?.deleteDatabase("mixmedia.db")

                        // PUSH_ITEM, SYSTEM and the ARTIST_ALBUM_MAP view are removed with no
                        // replacement. IF EXISTS keeps the step from failing on files where they
                        // were never made.
                        db.execSQL("DROP TABLE IF EXISTS PUSH_ITEM;")

                        val sendItemsTemp = SendItemTable()
                        db.execSQL("DROP TABLE IF EXISTS ${sendItemsTemp.tableName}")
                        db.execSQL(
                            "CREATE TABLE ${sendItemsTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${sendItemsTemp.pollingId} TEXT, " +
                                    "${sendItemsTemp.type} INTEGER, " +
                                    "${sendItemsTemp.programId} INTEGER, " +
                                    "${sendItemsTemp.programVideoId} INTEGER, " +
                                    "${sendItemsTemp.trackId} INTEGER, " +
                                    "${sendItemsTemp.artistId} INTEGER, " +
                                    "${sendItemsTemp.timestamp} INTEGER, " +
                                    "${sendItemsTemp.position} INTEGER, " +
                                    "${sendItemsTemp.musicIndex} INTEGER, " +
                                    "${sendItemsTemp.playType} INTEGER);"
                        )
                        db.execSQL("CREATE INDEX ${sendItemsTemp.tableName}_${sendItemsTemp.pollingId} ON ${sendItemsTemp.tableName}(${sendItemsTemp.pollingId});")

                        val programResumeTemp = ProgramResume()
                        db.execSQL("DROP TABLE IF EXISTS ${programResumeTemp.tableName}")
                        db.execSQL("DROP TABLE IF EXISTS ${ProgramResume().tableName}")
                        db.execSQL(
                            "CREATE TABLE ${programResumeTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${programResumeTemp.userId} INTEGER, " +
                                    "${programResumeTemp.programId} TEXT," +
                                    "${programResumeTemp.trackId} TEXT, " +
                                    "${programResumeTemp.closePosition} INTEGER, " +
                                    "${programResumeTemp.musicIndex} INTEGER, " +
                                    "${programResumeTemp.updateDate} INTEGER);"
                        )
                        db.execSQL("CREATE INDEX ${programResumeTemp.tableName}_${programResumeTemp.userId}_${programResumeTemp.programId} ON ${programResumeTemp.tableName}(${programResumeTemp.userId},${programResumeTemp.programId});")

                        // Every user column except _id is NOT NULL, and authCheckDate falls back
                        // to 0. Inserts that leave out accountId, userStatus or updateDate are
                        // rejected.
                        val userTemp = UserTable()
                        db.execSQL(userTemp.dropTable())
                        db.execSQL(UserTable().dropTable())
                        db.execSQL(
                            "CREATE TABLE ${userTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${userTemp.accountId} TEXT NOT NULL," +
                                    "${userTemp.userStatus} INTEGER NOT NULL," +
                                    "${userTemp.authCheckDate} INTEGER NOT NULL DEFAULT 0," +
                                    "${userTemp.updateDate} INTEGER NOT NULL);"
                        )
                        db.execSQL("CREATE INDEX ${userTemp.tableName}_${userTemp.accountId} ON ${userTemp.tableName}(${userTemp.accountId});")

                        // The radio table gets no index, unlike the other tables rebuilt in this
                        // step.
                        val radioTemp = RadioDownload()
                        db.execSQL(radioTemp.dropTable())
                        db.execSQL(RadioDownload().dropTable())
                        db.execSQL(
                            "CREATE TABLE ${radioTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${radioTemp.trackId} TEXT," +
                                    "${radioTemp.resourceId} INTEGER, " +
                                    "${radioTemp.playTimeStamp} INTEGER);"
                        )

                        db.execSQL("DROP TABLE IF EXISTS SYSTEM;")

                        db.execSQL("DROP VIEW IF EXISTS ARTIST_ALBUM_MAP;")
                    }
                    // The three ALTERs change my_hits_info in place, so its existing rows keep
                    // their data and read NULL in the new columns. The notice and maintenance
                    // tables below share one column layout but are separate tables, each dropped
                    // and recreated empty.
                    11 -> {
                        db.execSQL("ALTER TABLE my_hits_info ADD COLUMN target_time INTEGER")
                        db.execSQL("ALTER TABLE my_hits_info ADD COLUMN display_flag INTEGER")
                        db.execSQL("ALTER TABLE my_hits_info ADD COLUMN link_url TEXT")

                        // readFlag is given 0 whenever an insert leaves it out.
                        val noticeTemp = NoticeTable()
                        db.execSQL(noticeTemp.dropTable())
                        db.execSQL(
                            "CREATE TABLE ${noticeTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${noticeTemp.feedId} INTEGER, " +
                                    "${noticeTemp.openDate} INTEGER, " +
                                    "${noticeTemp.title} TEXT, " +
                                    "${noticeTemp.text} TEXT, " +
                                    "${noticeTemp.linkName} TEXT, " +
                                    "${noticeTemp.linkUrl} TEXT, " +
                                    "${noticeTemp.linkImageUrl} TEXT, " +
                                    "${noticeTemp.readFlag} INTEGER DEFAULT 0, " +
                                    "${noticeTemp.updateDate} INTEGER);"
                        )

                        val maintenanceTemp = MaintenanceTable()
                        db.execSQL(maintenanceTemp.dropTable())
                        db.execSQL(
                            "CREATE TABLE ${maintenanceTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${maintenanceTemp.feedId} INTEGER, " +
                                    "${maintenanceTemp.openDate} INTEGER, " +
                                    "${maintenanceTemp.title} TEXT, " +
                                    "${maintenanceTemp.text} TEXT, " +
                                    "${maintenanceTemp.linkName} TEXT, " +
                                    "${maintenanceTemp.linkUrl} TEXT, " +
                                    "${maintenanceTemp.linkImageUrl} TEXT, " +
                                    "${maintenanceTemp.readFlag} INTEGER DEFAULT 0, " +
                                    "${maintenanceTemp.updateDate} INTEGER);"
                        )
                    }
                    // Creates two home tables. HomeTable has no updateDate column, while
                    // HomeImportantTable does, and neither gets an index.
                    12 -> {
                        // ver.12
                        val homeImportantTemp = HomeImportantTable()
                        db.execSQL(homeImportantTemp.dropTable())
                        db.execSQL(
                            "CREATE TABLE ${homeImportantTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${homeImportantTemp.userId} INTEGER, " +
                                    "${homeImportantTemp.feedId} INTEGER, " +
                                    "${homeImportantTemp.type} INTEGER, " +
                                    "${homeImportantTemp.json} TEXT, " +
                                    "${homeImportantTemp.updateDate} INTEGER);"
                        )

                        val homeTemp = HomeTable()
                        db.execSQL(homeTemp.dropTable())
                        db.execSQL(
                            "CREATE TABLE ${homeTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${homeTemp.userId} INTEGER, " +
                                    "${homeTemp.type} INTEGER, " +
                                    "${homeTemp.json} TEXT);"
                        )
                    }
                    // A plain column addition. Existing favorite_artists rows read NULL in both
                    // new columns.
                    13 -> {
                        // ver.13
                        db.execSQL("ALTER TABLE favorite_artists ADD COLUMN recommend_reason TEXT")
                        db.execSQL("ALTER TABLE favorite_artists ADD COLUMN is_artist_follow INTEGER")
                    }
                    // Existing my_hits rows read NULL in cloud_music_id until they are rewritten.
                    14 -> {
                        // ver.14
                        db.execSQL("ALTER TABLE my_hits ADD COLUMN cloud_music_id INTEGER")
                    }
                    // Guard example: a stored version of 9 runs step 10, which builds the playlist
                    // tables with these columns, so 9 < 10 and the ALTERs are skipped. A stored
                    // version of 12 skips step 10 and needs them. Without the guard, SQLite
                    // rejects the ALTER as a duplicate column, and the whole upgrade rolls back.
                    15 -> {
                        // ver.15
                        // When step 10 ran in this upgrade, it already created these columns.
                        if (oldVersion >= 10) {
                            db.execSQL("ALTER TABLE playlist ADD COLUMN rc_playlist_id INTEGER")
                            db.execSQL("ALTER TABLE playlist_items ADD COLUMN restore_contents_type INTEGER")
                            db.execSQL("ALTER TABLE playlist_items ADD COLUMN restore_local_artist_name TEXT")
                            db.execSQL("ALTER TABLE playlist_items ADD COLUMN restore_local_track_name TEXT")
                            db.execSQL("ALTER TABLE playlist_items ADD COLUMN restore_local_album_title TEXT")
                        }
                    }
                    16 -> {
                        // ver.16
                        // When step 10 ran in this upgrade, it already created these columns.
                        if (oldVersion >= 10) {
                            // The same guard as step 15. It assumes that step 10's programVideoId
                            // and playType columns carry these two names.
                            db.execSQL("ALTER TABLE send_items ADD COLUMN program_video_id INTEGER")
                            db.execSQL("ALTER TABLE send_items ADD COLUMN play_type INTEGER")
                        }

                        // Every path that crosses version 16 needs this table, so it is built
                        // without a guard. Its columns and its composite user and program index
                        // mirror those that ProgramResume gets.
                        val videoProgramResumeTemp = VideoProgramResumeTable()
                        db.execSQL(videoProgramResumeTemp.dropTable())
                        db.execSQL(
                            "CREATE TABLE ${videoProgramResumeTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${videoProgramResumeTemp.userId} INTEGER, " +
                                    "${videoProgramResumeTemp.programId} TEXT," +
                                    "${videoProgramResumeTemp.trackId} TEXT, " +
                                    "${videoProgramResumeTemp.closePosition} INTEGER, " +
                                    "${videoProgramResumeTemp.musicIndex} INTEGER, " +
                                    "${videoProgramResumeTemp.updateDate} INTEGER);"
                        )
                        db.execSQL("CREATE INDEX ${videoProgramResumeTemp.tableName}_${videoProgramResumeTemp.userId}_${videoProgramResumeTemp.programId} ON ${videoProgramResumeTemp.tableName}(${videoProgramResumeTemp.userId},${videoProgramResumeTemp.programId});")

                        val favoriteVideoProgramTemp = FavoriteVideoProgramTable()
                        db.execSQL(favoriteVideoProgramTemp.dropTable())
                        db.execSQL(
                            "CREATE TABLE ${favoriteVideoProgramTemp.tableName}" +
                                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "${favoriteVideoProgramTemp.userId} INTEGER, " +
                                    "${favoriteVideoProgramTemp.json} TEXT, " +
                                    "${favoriteVideoProgramTemp.updateDate} INTEGER);"
                        )
                        db.execSQL("CREATE INDEX ${favoriteVideoProgramTemp.tableName}_${favoriteVideoProgramTemp.userId} ON ${favoriteVideoProgramTemp.tableName}(${favoriteVideoProgramTemp.userId});")
                    }
                }
            }
        }

        // Holds the fresh-install schema. It never runs the onUpgrade steps, so a table or column
        // added only in a step would be missing from new installs.
        companion object SchemaCreator {
            @JvmField
            val SCHEMA_TYPE = 0

            /**
             * Builds every table at its latest shape, each one as a drop and then a create, so
             * calling this on a populated file empties it. Each execSQL goes through db?., so a
             * null db turns those calls into no-ops. The createTable(db) calls receive db as it is
             * given.
             */
            fun createTables(db: SQLiteDatabase?) {
                val schemaType = SCHEMA_TYPE

                // データ系テーブル
                SendItemTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    // Each index is made right after its table. The drop above also removed that
                    // table's indexes, so running createTables again does not clash on index
                    // names.
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.pollingId} ON ${it.tableName}(${it.pollingId});")
                }

                ProgramResume().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.userId}_${it.programId} ON ${it.tableName}(${it.userId},${it.programId});")
                }

                UserTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.accountId} ON ${it.tableName}(${it.accountId});")
                }

                RadioDownload().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                }

                // Literal SQL that already has step 11's target_time, display_flag and link_url,
                // so a new file matches an upgraded one without running step 11.
                db?.execSQL("DROP TABLE IF EXISTS my_hits_info")
                db?.execSQL("CREATE TABLE my_hits_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER, limited_count INTEGER, list_count INTEGER, remainder_count INTEGER, target_time INTEGER, display_flag INTEGER, link_url TEXT, update_date INTEGER);")
                // The index is unique on user_id, so the table holds at most one row per user. A
                // second insert with the same user_id fails unless the insert names a conflict
                // policy.
                db?.execSQL("CREATE UNIQUE INDEX my_hits_info_user_id ON my_hits_info(user_id);")

                MyHitsTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.userId}_${it.myHitsId}_${it.trackId} ON ${it.tableName}(${it.userId},${it.myHitsId},${it.trackId});")
                }

                // This table and the three music tables below build themselves through
                // createTable(db), so whether they drop first is decided in those classes.
                MyHitsHistoryTable().let {
                    it.createTable(db)
                }

                CloudRightsTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.userId} ON ${it.tableName}(${it.userId});")
                }

                // ミュージックテーブル系
                MusicTable().let {
                    it.createTable(db)
                }

                ArtistTable().let {
                    it.createTable(db)
                }

                AlbumTable().let {
                    it.createTable(db)
                }

                CloudResourceTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                }

                // The playlist tables use their objects' createTable here. That SQL has to produce
                // the columns that steps 10 and 15 give upgraded files, or fresh and upgraded
                // files diverge.
                Playlists().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.userId} ON ${it.tableName}(${it.userId});")
                }

                PlaylistItems().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.playlistId} ON ${it.tableName}(${it.playlistId});")
                }

                FavoriteProgramTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.userId} ON ${it.tableName}(${it.userId});")
                }

                FavoriteVideoProgramTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.userId} ON ${it.tableName}(${it.userId});")
                }

                FavoriteArtistTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.userId}_${it.artistId} ON ${it.tableName}(${it.userId},${it.artistId});")
                }

                MusicHistoryTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.userId} ON ${it.tableName}(${it.userId});")
                }

                // The search and refresh-date tables are built from literal SQL that takes column
                // names from their objects, and neither gets an index.
                SearchTable().let {
                    val tableName = it.tableName
                    db?.execSQL("DROP TABLE IF EXISTS $tableName")
                    db?.execSQL("CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT,${it.userId} INTEGER, ${it.type} INTEGER, ${it.json} TEXT);")
                }

                RefreshDateTable().let {
                    val tableName = it.tableName
                    db?.execSQL("DROP TABLE IF EXISTS $tableName")
                    db?.execSQL("CREATE TABLE $tableName" +
                            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "${it.userId} INTEGER, " +
                            "${it.type} INTEGER, " +
                            "${it.nextRefreshDate} INTEGER, ${it.updateColumn} INTEGER);")
                }

                // Here notice and maintenance rely on createTable, while step 11 spells out their
                // columns. The two have to stay matched so that fresh and upgraded files agree.
                NoticeTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                }

                MaintenanceTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                }

                VideoProgramResumeTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                    db?.execSQL("CREATE INDEX ${it.tableName}_${it.userId}_${it.programId} ON ${it.tableName}(${it.userId},${it.programId});")
                }

                HomeImportantTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                }

                // The last table built. A table added by a future onUpgrade step needs its own
                // block after this one.
                HomeTable().let {
                    db?.execSQL(it.dropTable())
                    db?.execSQL(it.createTable())
                }
            }
        }
    }
}
