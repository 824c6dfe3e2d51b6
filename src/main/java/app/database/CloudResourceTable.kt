/*
 * Maps the cloud_resource table, whose rows hold a track's one-time URL, content URI, file hash
 * and file size, and gathers the queries that read and write it. The class supplies the column
 * names, the CREATE TABLE text and a delete by row id. The nested query object does the lookups,
 * the insert-or-update keyed on track_id, and the size sums joined against the radio_download and
 * my_hits tables. The companion forwards to that object, so callers reach the same helpers through
 * the table class. Every query takes its database handle as a parameter, and nothing is kept
 * between calls.
 */
package app.database

import android.content.ContentValues
import app.util.CursorUtils.closeCursor
import com.ixvano.android.dhits.data.CloudResource
import java.io.File
import java.math.BigDecimal

class CloudResourceTable() : Table() {

    // column names
    val trackId: String get() = "track_id"
    val onetimeUrl: String get() = "onetime_url"
    val contentUri: String get() = "content_uri"
    val fileHash: String get() = "file_hash"
    val fileSize: String get() = "file_size"

    /**
     * The column list is built from the getters above, so changing a getter's value renames the
     * column here. _id is the autoincrement key that findResource, clearFileInfo and deleteById
     * match on, while saveResource and the other lookups match on track_id.
     */
    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${trackId} INTEGER, " +
            "${onetimeUrl} TEXT, " +
            "${contentUri} TEXT, " +
            "${fileHash} TEXT, " +
            "${fileSize} INTEGER);"


    /**
     * The queries below spell "cloud_resource" out literally, so a change here must be repeated in
     * every one of them.
     */
    override val tableName: String get() {
        return "cloud_resource"
    }

    @Synchronized
    fun deleteById(dataBase: BaseDatabase, id: Long) {
        delete(dataBase, "_id = $id")
    }

    /**
     * Stateless singleton holding the queries; the companion below and CloudRightsTable call into
     * it directly.
     */
    object CloudResourceQueries {

        /**
         * Looks the row up by primary key, so at most one row comes back. Example: resourceId 7
         * binds "7" to the placeholder. Returns null when no row matches.
         */
        fun findResource(dataBase: MusicDatabase, resourceId: Long): CloudResource? {

            var resource: CloudResource? = null

            val cursor = dataBase.queryTable(
                "cloud_resource",
                null,
                "_id = ?",
                arrayOf(resourceId.toString()),
                null, null
            )

            val rows = BaseDatabase.toRowList(cursor)
            if (rows.size > 0) {
                val row = rows.get(0)
                // A null first row leaves resource as null, the same result as no match.
                row?.let {
                    resource = CloudResource(it)
                }
            }

            return resource
        }

        /**
         * Blanks the hash, size and content URI of one row but keeps onetime_url and track_id, so
         * the row can still be found by track. Afterwards hasDownloadedFile returns false for it,
         * because its query requires content_uri IS NOT NULL.
         */
        fun clearFileInfo(db: MusicDatabase, resourceId: Long) {

            val sql =
                "UPDATE cloud_resource SET file_hash = null ,file_size = null ,content_uri = null WHERE _id = $resourceId"
            db.execSql(sql)

        }

        /**
         * Insert-or-update keyed on track_id rather than on the resource's own id. Example: saving
         * track 42 with no existing row inserts and returns the new _id. A second save of track 42
         * updates the row and returns the same _id.
         */
        fun saveResource(db: BaseDatabase, resource: CloudResource): Long {

            var resourceId = 0L
            val whereArgs = arrayOf(resource.trackId.toString())
            val cursor = db.queryTable(
                "cloud_resource",
                null,
                "track_id = ?", whereArgs,
                null, null
            )

            // The same four values serve both branches; a null field is stored as NULL, so an
            // update with a null field overwrites the stored value.
            val values = ContentValues()

            values.put(
                "onetime_url",
                resource.onetimeUrl
            )
            values.put(
                "content_uri",
                resource.contentUri
            )
            values.put(
                "file_hash",
                resource.fileHash
            )
            values.put(
                "file_size",
                resource.fileSize
            )

            // Only the first matching row's _id is read, yet updateRows below writes to every row
            // whose track_id matches.
            if (cursor.moveToFirst()) { // reuse the resource ID

                val idColumn = cursor.getColumnIndexOrThrow("_id")
                resourceId = cursor.getLong(idColumn)

                db.updateRows(
                    "cloud_resource",
                    values,
                    "track_id = ?", *whereArgs
                )
            } else {
                // track_id is needed only for the insert, since the update already finds rows by
                // it.
                values.put(
                    "track_id",
                    resource.trackId
                )
                resourceId = db.insertRow("cloud_resource", values)
            }
            // The cursor is closed only after the id has been read in either branch.
            closeCursor(cursor, "d")

            return resourceId
        }


        /**
         * When a row exists for the track, it is loaded, given the new one-time URL and saved back
         * at once. When none exists, a fresh resource with the track id and URL is returned
         * without being written, so the caller must call saveResource to persist it. Only the
         * first matching row is used.
         */
        fun getOrCreateResource(
            dataBase: BaseDatabase,
            trackId: Long,
            onetimeUrl: String?
        ): CloudResource {

            lateinit var resource: CloudResource

            // get resource
            val whereArgs = arrayOf(trackId.toString())
            val cursor = dataBase.queryTable(
                "cloud_resource",
                null,
                "track_id = ?",
                whereArgs,
                null,
                null
            )

            // is there at least one
            val rows = BaseDatabase.toRowList(cursor)
            if (rows.size > 0) {
                // get resource
                val row = rows[0]
                if (row != null) {
                    resource = CloudResource(row)
                    resource.onetimeUrl = onetimeUrl
                } else {
                    resource = CloudResource()
                }

                // save resource

                saveResource(dataBase, resource)

            }

            // create resource
            else {
                resource = CloudResource()
                resource.trackId = trackId
                resource.onetimeUrl = onetimeUrl
            }

            return resource

        }

        /**
         * Totals file_size over resources whose track appears in radio_download, with IFNULL
         * counting missing sizes as 0. A resource is counted once per matching radio_download row.
         * The aggregate returns one row, so the starting 0 stands only if no row is read.
         */
        fun sumRadioDownloadSize(dataBase: MusicDatabase): BigDecimal {

            var fileSize = BigDecimal(0)
            var resultList = ArrayList<CloudResource>()
            val cursor = dataBase.query(
                "SELECT " +
                        " SUM(IFNULL(file_size, 0))  " +
                        "FROM cloud_resource " +
                        "INNER JOIN radio_download " +
                        "ON cloud_resource.track_id = radio_download.track_id"
            )
            if (cursor.moveToNext()) {
                fileSize = BigDecimal(cursor.getLong(0))
            }
            closeCursor(cursor, "d")

            return fileSize
        }


        /**
         * Same join as sumRadioDownloadSize but returns the resources themselves. A resource
         * joined to several radio_download rows appears several times, null rows are skipped, and
         * an empty list comes back when nothing joins.
         */
        fun findRadioDownloadResources(db: MusicDatabase): ArrayList<CloudResource> {
            var fileSize = BigDecimal(0)
            var resultList = ArrayList<CloudResource>()


            val resultCursor = db.query(
                "SELECT " +
                        " cloud_resource.* " +
                        "FROM cloud_resource " +
                        "INNER JOIN radio_download " +
                        "ON cloud_resource.track_id = radio_download.track_id"
            )
            for (row in BaseDatabase.toRowList(resultCursor)) {
                row?.let {
                    val cloudResource = CloudResource(it)
                    resultList.add(cloudResource)
                }
            }

            return resultList
        }

        /**
         * Same sum as sumRadioDownloadSize, joined against my_hits instead of radio_download.
         */
        fun sumMyHitsDownloadSize(dataBase: MusicDatabase): BigDecimal {
            var fileSize = BigDecimal(0)

            val cursor = dataBase.query(
                "SELECT " +
                        " SUM(IFNULL(file_size, 0))  " +
                        "FROM cloud_resource " +
                        "INNER JOIN my_hits " +
                        "ON cloud_resource.track_id = my_hits.track_id"
            )
            if (cursor.moveToNext()) {
                fileSize = BigDecimal(cursor.getLong(0))
            }
            closeCursor(cursor, "d")

            return fileSize
        }


        /**
         * Returns true only when a row for the track has a non-null content_uri and a file exists
         * at that text taken as a file system path. Only the first matching row is checked.
         * Example: a row whose content_uri names a deleted file gives false even though the row
         * remains.
         */
        fun hasDownloadedFile(db: BaseDatabase, trackId: Long): Boolean {

            var exists = false
            val cursor = db.queryTable(
                "cloud_resource",
                null,
                "track_id=? AND content_uri IS NOT NULL",
                arrayOf(trackId.toString()), null, null
            )
            if (cursor.moveToFirst()) {
                val contentUri =
                    cursor.getString(cursor.getColumnIndexOrThrow("content_uri"))
                contentUri?.let {
                    val file = File(contentUri)
                    exists = file.exists()
                }
            }
            closeCursor(cursor, "d")

            return exists
        }
    }


    /**
     * The query helpers, also reached through the table (reserved is the helper object itself).
     */
    companion object {
        val reserved: CloudResourceQueries get() = CloudResourceQueries

        /**
         * Two companion names reach the same radio query, sumRadioDownloadSize and
         * getProgramResourceSize.
         */
        fun clearFileInfo(db: MusicDatabase, resourceId: Long) = CloudResourceQueries.clearFileInfo(db, resourceId)

        fun saveResource(db: BaseDatabase, resource: CloudResource): Long = CloudResourceQueries.saveResource(db, resource)

        fun sumRadioDownloadSize(dataBase: MusicDatabase): BigDecimal = CloudResourceQueries.sumRadioDownloadSize(dataBase)

        /** Bytes of the program (radio) cache. */
        fun getProgramResourceSize(dataBase: MusicDatabase): BigDecimal = CloudResourceQueries.sumRadioDownloadSize(dataBase)

        /** Bytes of the My Hits cache. */
        fun getMyHitsResourceSize(dataBase: MusicDatabase): BigDecimal = CloudResourceQueries.sumMyHitsDownloadSize(dataBase)

        /** The program cache's resources. */
        fun getCachedResources(db: MusicDatabase): ArrayList<CloudResource> = CloudResourceQueries.findRadioDownloadResources(db)
    }
}
