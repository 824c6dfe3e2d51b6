/*
 * Defines the radio_download table and the writes to it. The table holds one row per track id,
 * with its cloud resource id and the time the row was last written. Both companion functions route
 * through a single Updater, whose synchronized upsert updates the row for the track or inserts
 * one.
 */
package app.database

import android.content.ContentValues
import app.util.CursorUtils.closeCursor
import com.ixvano.android.dhits.data.Music

class RadioDownload : Table() {

    // column names
    val trackId: String get() = "track_id"
    val resourceId: String get() = "cloud_resource_id"
    val playTimeStamp: String get() = "play_timestamp"

    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${trackId} TEXT, " +
            "${resourceId} INTEGER, " +
            "${playTimeStamp} INTEGER);"

    override val tableName: String
        get() = "radio_download"

    /**
     * Locks this RadioDownload instance, which is a different lock from the Updater's, and removes
     * every row with the given cloud resource id.
     */
    @Synchronized
    fun deleteByCloudResource(db: BaseDatabase, cloudResourceId: Long) {
        deleteRows(db, "cloud_resource_id = '" + cloudResourceId + "' ")
    }

    class Updater {

        /**
         * play_timestamp is set to the current time on each call, so updating an existing track
         * also refreshes it. The track_id lookup cursor is closed after the write.
         */
        @Synchronized
        fun upsertDownload(db: MusicDatabase, music: Music, cloudResourceId: Long) {
            val values = ContentValues()
            values.put("cloud_resource_id", cloudResourceId)
            values.put("play_timestamp", System.currentTimeMillis())
            val resourceCursor = db.queryTable("radio_download",
                null,
                "track_id=?",
                arrayOf(music.trackId.toString()),
                null,
                null)
            if (resourceCursor.moveToFirst()) {
                db.updateRows("radio_download", values, "track_id=?", music.trackId.toString())
            } else {
                values.put("track_id", music.trackId)
                db.insertRow("radio_download", values)
            }
            closeCursor(resourceCursor, "z")
        }

    }

    companion object {
        val updater = Updater()

        fun write(db: MusicDatabase, music: Music, cloudResourceId: Long) =
            updater.upsertDownload(db, music, cloudResourceId)

        fun updateRadioDownload(db: MusicDatabase, music: Music, cloudResourceId: Long) =
            updater.upsertDownload(db, music, cloudResourceId)
    }

}
