/*
 * Maps the video_program_resume table, which keeps per user and program a track, stop position,
 * music index and update time. findResume reads the current user's entry for one program back into
 * a Resume, or returns null when there is none.
 */
package app.database

import com.ixvano.android.dhits.data.Resume

class VideoProgramResumeTable : Table() {

    // column names
    val userId: String get() = "user_id"
    val programId: String get() = "program_id"
    val trackId: String get() = "track_id"
    val closePosition: String get() = "stop_position"
    val musicIndex: String get() = "music_index"
    val updateDate: String get() = "update_date"

    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${userId} INTEGER, " +
            "${programId} TEXT, " +
            "${trackId} TEXT, " +
            "${closePosition} INTEGER, " +
            "${musicIndex} INTEGER, " +
            "${updateDate} INTEGER);"

    override val tableName: String get() = "video_program_resume"
    override val updateColumn: String get() {
        return "update_date"
    }

    /**
     * program_id is bound as a string argument, while the user id from Table.getUserId is
     * interpolated into the selection. Only the first row is used if several match. program_id and
     * track_id are TEXT columns but are read back as longs.
     */
    fun findResume(mSelectionDB: MusicDatabase, programId: Long): Resume? {

        val cursor = mSelectionDB.queryTable(
            "video_program_resume",
            arrayOf("program_id", "track_id", "stop_position", "music_index", "update_date"),
            "program_id = ? AND user_id = " + Table.getUserId(mSelectionDB.context),
            arrayOf(programId.toString()),
            null, null
        )

        val rows = BaseDatabase.toRowList(cursor)
        if( rows.isEmpty()) {
            return null
        }

        val resume = Resume()
        rows[0]?.let { row ->

            resume.programId = row.getLong("program_id")
            resume.trackId = row.getLong("track_id")
            resume.position = row.getInt("stop_position")
            resume.musicIndex = row.getInt("music_index")
            resume.timestamp = row.getLong("update_date")

        }

        return resume
    }
}
