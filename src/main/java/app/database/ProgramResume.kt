/*
 * Stores one resume point per program and user: the track, stop position, music index and update
 * time. saveResume writes or updates the row for the current user inside a transaction and records
 * the program as suspended in PreferenceStore. getResume reads the row back as a Resume, and
 * deleteResume removes it. Every query is narrowed to the id getUserId returns for db.context.
 */
package app.database

import android.content.ContentValues
import android.database.SQLException
import app.util.Logger
import app.util.PreferenceStore
import com.ixvano.android.dhits.data.Resume
import java.util.concurrent.TimeUnit

class ProgramResume : Table() {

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

    override val tableName: String
        get() = "program_resume"
    override val updateColumn: String
        get() = "update_date"

    /**
     * program_id is passed as a bound argument, while the user id is written into the SQL text.
     */
    fun deleteResume(db: MusicDatabase, programId: Long) {
        db.deleteRows("program_resume", "program_id=? AND user_id = ${getUserId(db.context)}", programId.toString())
    }

    /**
     * Returns null when no row matches, and only the first matching row is read. If that row is
     * null, a Resume is still returned, with its fields left as Resume() sets them.
     */
    fun getResume(db: MusicDatabase, programId: Long): Resume? {
        var resume: Resume? = null
        val table = "program_resume"
        val columns = arrayOf("program_id", "track_id", "stop_position", "music_index", "update_date")
        val selection = "program_id = ? AND user_id = ${getUserId(db.context)}"
        val selectionArgs = arrayOf(programId.toString())
        val cursor = db.queryTable(table, columns, selection, selectionArgs, null, null)
        val programResumes = BaseDatabase.toRowList(cursor)
        if (programResumes.isNotEmpty()) {
            val programResume = programResumes[0]
            resume = Resume()
            if (programResume != null) {
                resume.programId = programResume.getLong("program_id")
                resume.trackId = programResume.getLong("track_id")
                resume.position = programResume.getInt("stop_position")
                resume.musicIndex = programResume.getInt("music_index")
                resume.timestamp = programResume.getLong("update_date")
            }
        }
        return resume
    }

    /**
     * Synchronized on this instance, so two saves through the same object cannot interleave their
     * exists check and write. Returns without writing anything if db.context is null.
     */
    @Synchronized
    fun saveResume(db: MusicDatabase,
                   programId: Long,
                   trackId: Long,
                   stopPosition: Long,
                   musicIndex: Int,
                   timestamp: Long) {
        val context = db.context ?: return
        val oldProgramId = PreferenceStore.getLong(
            context, "suspended_program_id", -1L)
        try {
            // The timestamp is cut to whole seconds before it is stored: 1,699,999 ms becomes
            // 1,699 s, which is stored as 1,699,000.
            val modifiedTimestamp =
                TimeUnit.MILLISECONDS.toSeconds(timestamp) * 1000
            db.beginTransaction()
            val newValues = ContentValues()
            newValues.put("track_id", trackId)
            newValues.put("stop_position", stopPosition)
            newValues.put("music_index", musicIndex)
            newValues.put("update_date", modifiedTimestamp)
            val table = "program_resume"
            val selection = "program_id = ? AND user_id = ${getUserId(context)}"
            val programIdStr = programId.toString()
            // Updates the existing row for this program and user, or inserts one with user_id and
            // program_id added. As long as rows are written only here, each pair keeps a single
            // row.
            if (db.exists(table, selection, programId)) {
                db.updateRows(table,
                    newValues,
                    selection,
                    programIdStr)
            } else {
                newValues.put("user_id", getUserId(context))
                newValues.put("program_id", programId)
                db.insertRow(table, newValues)
            }
            // The suspended program id is set before the transaction is marked successful, which
            // is why the catch block restores the value read earlier.
            PreferenceStore.setSuspendedProgramId(context, programId)
            SendItemTable()
            db.setTransactionSuccessful()
        } catch (e: SQLException) {
            // Restore the previously suspended program when saving fails.
            PreferenceStore.setSuspendedProgramId(context, oldProgramId)
            // Logged, not thrown: the caller reads the stored resume back after saving.
            Logger.e(e)
        } finally {
            // endTransaction runs on every path; a RuntimeException it throws is caught here and
            // not rethrown.
            try {
                db.endTransaction()
            } catch (e: RuntimeException) {
                Logger.logLevel
            }
        }
    }

}
