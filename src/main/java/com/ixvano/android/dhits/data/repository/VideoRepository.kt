/*
 * Wraps the shared media-session player client, the program resume table and the program video
 * HTTP endpoints behind one class. The database and the player client are each fetched once in
 * init and used by every method. Playback either sends a start command through an existing
 * controller or hands the task to the client so it can start after connecting. Saving a resume
 * first drops stale or unknown tracks. It then writes one row per program and user inside a
 * transaction and records the last suspended program id in preferences. The three request methods
 * call postJsonSync and convert the response with toResult.
 */
package com.ixvano.android.dhits.data.repository

import android.content.ContentValues
import android.content.Context
import android.database.SQLException
import android.os.Bundle
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import app.http.results.toResult
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.Video
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.data.VideoProgram
import app.database.MusicDatabase
import app.database.SendItemTable
import app.database.Table
import app.database.VideoProgramResumeTable
import app.http.callbacks.ApiClient
import org.json.JSONObject
import player.PlayerClient
import player.StartVideoAction
import app.util.AppPreferences
import app.util.DomainUrls
import app.util.Logger
import java.util.concurrent.TimeUnit

/**
 * Data boundary for program video: HTTP metadata and playlist via [http.VideoApiClient] with paths
 * from [app.util.DomainUrls]; resume rows live in the `video_program_resume` table. Player control uses
 * [player.PlayerClient], a thin façade over [androidx.media3.session.MediaController].
 *
 * Lifecycle:
 * - [connectPlayer] binds the media session; [suspend] and [stop] both suspend the player client.
 * - [getPlayer] and [isControllerConnected] expose the Media3 [MediaController].
 * - [cancelResume], [getResume], and [saveResume] handle resume data; [resumeEnabled] reads the
 *   `program_resume` preference.
 * - [requestProgramVideoPlaylist], [requestProgramVideoInfo], and [requestOnetimeVideo] call the
 *   program video API.
 */
class VideoRepository(private val context: Context) {
    @Suppress("unused")
    companion object {
        private const val TAG = "VideoRepository"
    }

    private val mSelectionDB: MusicDatabase
    private val playerClient: PlayerClient

    init {
        mSelectionDB = MusicDatabase.getInstance(context)
        playerClient = PlayerClient.getInstance(context)
    }

    /**
     * Assigns the listener before bind, so it is already in place when binding starts.
     */
    fun connectPlayer(listener: PlayerClient.ConnectionListener) {
        playerClient.connectionListener = listener
        playerClient.bind()
    }

    fun suspend() {
        playerClient.suspend()
    }

    fun stop() {
        playerClient.suspend()
    }

    fun cancelResume() {
        playerClient.updateResume()
    }

    /**
     * Routes on controller state. With a controller, it sends the START_VIDEO custom command
     * carrying task under "playing_task". Without one, it asks the client to connect and passes
     * task and onConnect in a StartVideoAction, so onConnect is used only on that path.
     */
    fun play(
        task: VideoPlayingTask,
        onConnect: () -> Unit
    ) {
        val controller = playerClient.controller
        if (controller != null) {
            val command = SessionCommand("com.ixvano.android.dhits.player.intent.action.START_VIDEO", Bundle())
            val args = Bundle()
            args.putParcelable("playing_task", task)
            controller.sendCustomCommand(command, args)
        } else {
            playerClient.connectController(
                StartVideoAction(
                    onConnect,
                    playerClient,
                    task
                )
            )
        }
    }

    val player: MediaController?
        get() = playerClient.controller

    /**
     * False when no controller has been created, not only when an existing one is disconnected.
     */
    val isControllerConnected: Boolean
        get() = playerClient.controller?.isConnected() ?: false

    fun getResume(programId: Long): Resume? {
        return VideoProgramResumeTable().findResume(mSelectionDB, programId)
    }

    /**
     * Returns without writing when the resume has no positive program id, or when the stored
     * resume has a newer timestamp (stored 2000 against update 1500 is skipped; equal timestamps
     * still write). It also returns when resume.trackId matches no video in videoList, and a null
     * videoList counts as no match.
     */
    fun saveResume(videoProgram: VideoProgram) {
        val table = VideoProgramResumeTable()
        val resume = videoProgram.resume
        val programId = resume.programId
        if (programId <= 0) return
        val updateTime = resume.timestamp
        val suspendedProgram = table.findResume(mSelectionDB, videoProgram.programVideoId)
        if (suspendedProgram != null && suspendedProgram.timestamp > updateTime) return

        var found = false
        for (video in (videoProgram.videoList ?: emptyList<Video>())) {
            if (video.trackId == resume.trackId) {
                found = true
                break
            }
        }
        if (!found) return

        val trackId = resume.trackId
        val stopPosition = resume.position
        val musicIndex = resume.musicIndex

        synchronized(table) {
            val context = mSelectionDB.context ?: return
            // Keeps the current suspended id, default -1, so it can be put back if the write does
            // not complete.
            val pref = AppPreferences.getLong(context, "suspended_program_video_id", -1L)
            // Truncates the update time to whole seconds but keeps milliseconds as the unit:
            // 1234567 ms becomes 1234 s, stored as 1234000.
            val setId = try {
                TimeUnit.MILLISECONDS.toSeconds(updateTime) * 1000
            } catch (e: SQLException) {
                null
            }
            var result = false
            try {
                if (setId != null) {
                    try {
                        mSelectionDB.beginTransaction()
                        val contentValues = ContentValues()
                        contentValues.put("track_id", trackId)
                        contentValues.put("stop_position", stopPosition)
                        contentValues.put("music_index", musicIndex)
                        contentValues.put("update_date", setId)
                        // The user id is concatenated into the clause and only programId is bound,
                        // so a row is keyed by program plus current user. An existing row is
                        // updated; otherwise user_id and program_id are added and a new row is
                        // inserted.
                        if (mSelectionDB.exists(
                                "video_program_resume",
                                "program_id = ? AND user_id = " + Table.getUserId(context),
                                programId
                            )
                        ) {
                            mSelectionDB.updateRows(
                                "video_program_resume",
                                contentValues,
                                "program_id = ? AND user_id = " + Table.getUserId(context),
                                programId.toString()
                            )
                        } else {
                            contentValues.put("user_id", Table.getUserId(context))
                            contentValues.put("program_id", programId)
                            mSelectionDB.insertRow("video_program_resume", contentValues)
                        }
                        // Records this program as the last suspended one only after the row update
                        // or insert has returned without an SQLException.
                        AppPreferences.putLong(context, "suspended_program_video_id", programId)
                        SendItemTable()
                        mSelectionDB.setTransactionSuccessful()
                        result = true
                    } catch (sqlE: SQLException) {
                        Logger.e(sqlE)
                    }
                }
                // Restore the previously suspended program id when the resume row was not saved
                if (!result) {
                    AppPreferences.putLong(context, "suspended_program_video_id", pref)
                    val l = Logger.logLevel
                }
            } finally {
                // Runs on every path out of the block, and a RuntimeException thrown while ending
                // the transaction is swallowed.
                try {
                    mSelectionDB.endTransaction()
                } catch (e: RuntimeException) {
                    val l = Logger.logLevel
                }
            }
        }
    }

    /**
     * Resume counts as enabled when the preference has never been set.
     */
    fun resumeEnabled(): Boolean {
        return AppPreferences.getBoolean(context, "program_resume", true)
    }

    /**
     * Sends the program id in the JSON body under "programVideoId" to the program_video_playlist
     * path on the client's base URL. A Referer header is added only when referer is non-null.
     */
    suspend fun requestProgramVideoPlaylist(programId: Long, referer: String?): Result<out JSONObject?> {
        val apiClient: ApiClient = ApiClient(context)
        val params = JSONObject()
        try {
            params.put("programVideoId", programId)
        } catch (e: Exception) {
            val l = Logger.logLevel
        }
        if (referer != null) {
            apiClient.putHeader("Referer", referer)
        }
        val vo = apiClient.postJsonSync(DomainUrls.buildUrl(apiClient.getBaseUrl(), "program_video_playlist"), params)
        return vo.toResult()
    }

    /**
     * Unlike the playlist request, the id goes into the URL built by buildApiUrl and the body is
     * an empty JSON object.
     */
    suspend fun requestProgramVideoInfo(programId: Long, referer: String?): Result<out JSONObject?> {
        val apiClient: ApiClient = ApiClient(context)
        val url = DomainUrls.buildApiUrl(
            context,
            "program_video_info",
            arrayOf(programId.toString())
        )
        if (referer != null) {
            apiClient.putHeader("Referer", referer)
        }
        val vo = apiClient.postJsonSync(url, JSONObject())
        return vo.toResult()
    }

    /**
     * Both ids are URL arguments, program first and then track, and no Referer header is sent.
     */
    suspend fun requestOnetimeVideo(programId: Long, trackId: Long): Result<out JSONObject?> {
        val apiClient: ApiClient = ApiClient(context)
        val url = DomainUrls.buildApiUrl(
            context,
            "onetime_program_video",
            arrayOf(programId.toString(), trackId.toString())
        )
        val level = Logger.logLevel
        val vo = apiClient.postJsonSync(url, JSONObject())
        return vo.toResult()
    }
}
