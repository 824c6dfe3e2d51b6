/*
 * Handles the reply to a program resume request. The response is parsed into a playing task, the
 * server's resume point is reconciled with the one stored in the local database, and then playback
 * starts. Transport errors and non-zero result codes go to the type listener instead of playing.
 * Any exception during parsing or playback is swallowed, so a bad reply ends quietly.
 */
package player

import android.content.Context
import app.database.MusicDatabase
import app.database.ProgramResume
import app.http.callbacks.ApiResponseCallback
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.ProgramInfo
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class ResumeRequestCallback(
    private val callback: PlayerClient.TypeListener,
    private val playerClient: PlayerClient,
    private val task: PlayingTask?,
    private val programId: Long,
    private val context: Context,
    private val mode: Int
) : ApiResponseCallback() {
    /**
     * A transport failure passes only the status code on to onTypeChanged, and the exception
     * itself is dropped.
     */
    override fun onError(
        call: Call?,
        e: IOException?,
        status: Int
    ) {
        callback.onTypeChanged(status)
    }

    override fun onSuccess(
        call: Call?,
        response: Response?,
        status: Int
    ) {
        val playerClient = playerClient
        // Only statuses 1 and 101 are handled; any other status returns with no playback and no
        // listener call.
        when (status) {
            1,
            101 -> {
                try {
                    val responseBody = response?.body
                    if (responseBody != null) {
                        val body = responseBody.string()
                        if (body != null) {
                            val result = JSONObject(body)

                            // A non-zero result code is handed to onTypeReset and ends processing,
                            // so nothing plays.
                            val r: Int = result.getInt("result")
                            if (r != 0) {
                                callback.onTypeReset(r)
                                return
                            }

                            val db = MusicDatabase.getInstance(playerClient.context)

                            val playingTask = PlayingTask(
                                playerClient.context,
                                db,
                                result
                            )

                            // If task or its programInfo is null, this comparison is false and
                            // resume handling continues.
                            if (task?.programInfo?.id == programId) {
                                // レジューム処理をするが現在再生中の番組の場合は即再生
                                playerClient.play(context, playingTask)
                                return
                            }
                            val programResume = ProgramResume()
                            // レジューム情報をDBに保存する
                            val programInfo = ProgramInfo(result)

                            // レジューム情報がある場合は保存
                            val newResume = programInfo.resume
                            // When the server sends no resume, or one whose program id is zero or
                            // less, nothing is saved, but a resume already in the database is
                            // still used below.
                            if (newResume != null && newResume.programId > 0) {
                                // An equal timestamp counts as newer: with a stored 500 and a
                                // server 500, the server values are written again.
                                val timestamp = newResume.timestamp
                                val oldResume = programResume.getResume(db, programInfo.id)

                                // 古いレジュームがないか現在より古い場合は保存
                                if (oldResume == null || oldResume.timestamp <= timestamp) {
                                    // The resume is saved only if its track id appears in the new
                                    // list. A track that appears several times is saved once per
                                    // occurrence, each time with the same values.
                                    playingTask.currentMusicList.forEach {
                                        if (it != null && it.trackId == newResume.trackId) {
                                            programResume.saveResume(
                                                db,
                                                newResume.programId,
                                                newResume.trackId,
                                                newResume.position.toLong(),
                                                newResume.musicIndex,
                                                timestamp
                                            )
                                        }
                                    }
                                }
                            }

                            // DBから保存しているレジューム情報を読み出し有効な場合は制御モードに従い再生
                            val saveResume = programResume.getResume(db, programInfo.id)

                            // The stored resume is used only if canPlayResume accepts it against
                            // the track list with null entries removed.
                            if (saveResume != null && programInfo.canPlayResume(
                                    saveResume, playingTask.currentMusicList.filterNotNull().toMutableList()
                                )
                            ) {
                                // Mode 1 sets the resume on the task and plays it. Mode 2 plays
                                // the task without applying the resume. Mode 0 and any other value
                                // go through startWithResume.
                                when (mode) {
                                    0 -> {
                                        PlayerClient.startWithResume(
                                            context,
                                            playingTask,
                                            saveResume,
                                            playerClient
                                        )
                                    }

                                    1 -> {
                                        playingTask.setResume(saveResume)
                                        playerClient.play(context, playingTask)
                                    }

                                    2 -> {
                                        playerClient.play(context, playingTask)
                                    }
                                    else -> {
                                        PlayerClient.startWithResume(
                                            context,
                                            playingTask,
                                            saveResume,
                                            playerClient
                                        )
                                    }
                                }
                                return
                            }
                            // Reached when no valid resume is stored, so the parsed task plays as
                            // it is.
                            playerClient.play(context, playingTask)
                        }
                    }
                } catch (e: Exception) {
                    // ignored
                }
            }
        }
    }
}
