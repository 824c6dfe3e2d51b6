/*
 * Queues playback events in send_items, one row per event, each tagged with a random UUID in
 * polling_id. The enqueue methods turn music or video state into insertItem arguments, where a
 * negative value leaves the column NULL, and pick a clear mode that decides which queued rows are
 * deleted before the new one is inserted. Play starts accumulate, and position updates keep only
 * the newest row per program. Index changes and program stops share TYPE_INDEX_CHANGE and clear
 * every queued row of that type. createTable only returns the CREATE statement for the caller to
 * run.
 */
package app.database

import android.content.ContentValues
import app.util.Logger
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.Video
import java.util.UUID
import java.util.concurrent.TimeUnit

class SendItemTable : Table() {

    // column names
    val pollingId: String get() = "polling_id"
    val type: String get() = "type"
    val programId: String get() = "program_id"
    val programVideoId: String get() = "program_video_id"
    val trackId: String get() = "track_id"
    val artistId: String get() = "artist_id"
    val timestamp: String get() = "timestamp"
    val position: String get() = "position"
    val musicIndex: String get() = "music_index"
    val playType: String get() = "play_type"

    /**
     * Column names match those insertItem writes; _id AUTOINCREMENT gives each queued event a
     * growing id.
     */
    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${pollingId} TEXT, " +
            "${type} INTEGER, " +
            "${programId} INTEGER, " +
            "${programVideoId} INTEGER, " +
            "${trackId} INTEGER, " +
            "${artistId} INTEGER, " +
            "${timestamp} INTEGER, " +
            "${position} INTEGER, " +
            "${musicIndex} INTEGER, " +
            "${playType} INTEGER);"
    override val tableName: String get() {
        return "send_items"
    }

    /**
     * Deletes every queued index-change row, including those from enqueueProgramStop, before
     * inserting; the timestamp is the current time because -1 is passed.
     */
    fun enqueueIndexChange(database: MusicDatabase, playingIndex: Int) {
        insertItem(
            database,
            TYPE_INDEX_CHANGE,
            CLEAR_MODE_CHANGES_AFTER_LAST_MORNING,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            playingIndex
        )
    }

    /**
     * CLEAR_MODE_NONE deletes nothing, so every play start is queued; the program id fills
     * program_id and the artist id comes from music.artist.rcArtistId.
     */
    fun enqueueMusicPlay(database: MusicDatabase, music: Music, programId: Long) {
        val position = music.currentPosition
        val musicId = music.trackId
        val logLevel = Logger.level

        insertItem(
            database,
            TYPE_PLAY_STARTING,
            CLEAR_MODE_NONE,
            programId,
            -1,
            music.trackId,
            music.artist.rcArtistId,
            -1,
            -1,
            -1,
            PLAY_TYPE_MUSIC
        )
    }

    /**
     * Mirrors enqueueMusicPlay for video: programId goes into program_video_id and program_id
     * stays NULL.
     */
    fun enqueueVideoPlay(database: MusicDatabase, video: Video, programId: Long) {
        val position = video.currentPosition
        val videoId = video.trackId
        val logLevel = Logger.level

        insertItem(
            database,
            TYPE_PLAY_STARTING,
            CLEAR_MODE_NONE,
            -1,
            programId,
            video.trackId,
            video.artistId,
            -1,
            -1,
            -1,
            PLAY_TYPE_VIDEO
        )
    }

    fun enqueueMusicPosition(database: MusicDatabase, music: Music, programId: Long, timestamp: Long) {
        // Nothing is queued for program id 0 or 99999999.
        if (programId != 0L && programId != 99999999L) {
            // Replaces any earlier position update for the same program_id, so only the latest
            // position per program waits to be sent.
            insertItem(
                database,
                TYPE_POSITION_UPDATE,
                CLEAR_MODE_FOR_CURRENT_PROGRAM,
                programId,
                -1,
                music.trackId,
                -1,
                timestamp,
                music.currentPosition.toLong(),
                music.index,
                PLAY_TYPE_MUSIC
            )
        }
    }

    fun enqueueVideoPosition(database: MusicDatabase, video: Video, programId: Long, timestamp: Long) {
        if (programId != 0L && programId != 99999999L) {
            // programId -1 with a non-negative programVideoId makes insertItem delete by
            // program_video_id instead.
            insertItem(
                database,
                TYPE_POSITION_UPDATE,
                CLEAR_MODE_FOR_CURRENT_PROGRAM,
                -1,
                programId,
                video.trackId,
                -1,
                timestamp,
                video.currentPosition.toLong(),
                video.index,
                PLAY_TYPE_VIDEO
            )
        }
    }

    /**
     * Queued as an index-change row, so it removes any queued index change and is itself removed
     * by the next enqueueIndexChange.
     */
    fun enqueueProgramStop(database: BaseDatabase, programId: Long, timestamp: Long) {
        insertItem(
            database,
            TYPE_INDEX_CHANGE,
            CLEAR_MODE_CHANGES_AFTER_LAST_MORNING,
            programId,
            -1,
            -1,
            -1,
            timestamp,
            -1,
            -1,
            PLAY_TYPE_MUSIC
        )
    }

    /**
     * Synchronized on this instance, so the delete and the insert of concurrent calls on the same
     * SendItemTable do not interleave; calls on separate instances are not serialized by this.
     */
    @Synchronized
    fun insertItem(
        database: BaseDatabase, type: Int, clearMode: Int,
        programId: Long, programVideoId: Long,
        trackId: Long, artistId: Long, timestamp: Long, position: Long, musicIndex: Int,
        playType: Int
    ) {
        // CLEAR_MODE_NONE and any unknown mode match no branch and delete nothing.
        when (clearMode) {
            CLEAR_MODE_CHANGES_AFTER_LAST_MORNING -> database.deleteRows(
                tableName, COLUMN_TYPE + " = ?",
                type.toString()
            )

            CLEAR_MODE_FOR_CURRENT_PROGRAM -> {
                // For example, programId -1 with programVideoId 7 sets byVideo and deletes rows
                // with type 2 and program_video_id 7, while programId 5 deletes by program_id 5
                // whatever programVideoId is.
                val byVideo = programId < 0 && programVideoId >= 0
                database.deleteRows(
                    tableName,
                    COLUMN_TYPE + " = ? AND " + (if (byVideo) COLUMN_PROGRAM_VIDEO_ID else COLUMN_PROGRAM_ID) + " = ?",
                    type.toString(), (if (byVideo) programVideoId else programId).toString()
                )
            }
        }

        val values = ContentValues()
        val pollingId = UUID.randomUUID().toString()
        values.put(COLUMN_POLLING_ID, pollingId)
        values.put(COLUMN_TYPE, type)
        // Negative ids, positions and indexes mark a value as not given and leave its column NULL.
        if (programId >= 0) {
            values.put(COLUMN_PROGRAM_ID, programId)
        }
        if (programVideoId >= 0) {
            values.put(COLUMN_PROGRAM_VIDEO_ID, programVideoId)
        }
        if (trackId >= 0) {
            values.put(COLUMN_TRACK_ID, trackId)
        }
        if (artistId >= 0) {
            values.put(COLUMN_ARTIST_ID, artistId)
        }
        // The timestamp is cut to whole seconds but stored in milliseconds: 1234567 ms becomes
        // 1234 s and is written as 1234000. A negative value means the current time is used.
        var time = timestamp
        if (time >= 0) {
            time = TimeUnit.MILLISECONDS.toSeconds(time)
        } else {
            time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        }
        values.put(COLUMN_TIMESTAMP, 1000 * time)
        if (position >= 0) {
            values.put(COLUMN_POSITION, position)
        }
        if (musicIndex >= 0) {
            values.put(COLUMN_MUSIC_INDEX, musicIndex)
        }
        values.put(COLUMN_PLAY_TYPE, playType)
        database.insertRow(tableName, values)
    }

    companion object {
        const val TYPE_PLAY_STARTING: Int = 1
        const val TYPE_POSITION_UPDATE: Int = 2
        const val TYPE_INDEX_CHANGE: Int = 3

        private const val CLEAR_MODE_NONE = 1 // 削除しない
        private const val CLEAR_MODE_CHANGES_AFTER_LAST_MORNING = 2 // 同じtypeのデータを全て消す
        private const val CLEAR_MODE_FOR_CURRENT_PROGRAM = 3 // 同じtypeかつ同じprogram_id（動画はprogram_video_id）のデータを消す

        private const val PLAY_TYPE_MUSIC = 0
        private const val PLAY_TYPE_VIDEO = 1

        private const val COLUMN_POLLING_ID = "polling_id"
        private const val COLUMN_TYPE = "type"
        private const val COLUMN_PROGRAM_ID = "program_id"
        private const val COLUMN_PROGRAM_VIDEO_ID = "program_video_id"
        private const val COLUMN_TRACK_ID = "track_id"
        private const val COLUMN_ARTIST_ID = "artist_id"
        private const val COLUMN_TIMESTAMP = "timestamp"
        private const val COLUMN_POSITION = "position"
        private const val COLUMN_MUSIC_INDEX = "music_index"
        private const val COLUMN_PLAY_TYPE = "play_type"
    }
}
