package app.database

import com.ixvano.android.dhits.data.Resume

class VideoProgramResumeTable : Table() {

    override fun getTableName(): String = "video_program_resume"
    override fun getUpdateColumn(): String {
        return "update_date"
    }

    /**
     * Returns the current user's resume for the program, or null when there is none. Only the
     * first row is read, and timestamp comes from update_date.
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
