/*
 * Plays Widevine-protected DASH video on an ExoPlayer for one VideoPlayingTask at a time and
 * reports what happens to remote listeners and to the owning service. startTask stops any earlier
 * task, stores the new one and posts startPlayback. startPlayback builds a fresh media source from
 * the task's DRM info, prepares the player and starts ProgressTicker. Each tick copies the player
 * position into the current Video, broadcasts progress and, once the player is ready, reads the
 * playable video formats once per video. pause and stopPlayback write the resume point to the
 * video_program_resume table and to preferences, and stopPlayback clears currentTask, so later
 * calls that need a task return early.
 */
package player

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.SQLException
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.RemoteCallbackList
import androidx.annotation.MainThread
import androidx.annotation.OptIn
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import app.database.MusicDatabase
import app.database.SendItemTable
import app.database.Table
import app.database.VideoProgramResumeTable
import app.domain.PlaybackCommUseCase
import app.notify.PeriodicTask
import app.util.AppPreferences
import app.util.NetworkUtils
import com.ixvano.android.dhits.data.Video
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.service.PlayerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Holds the task being played and the player flags. Every listener broadcast goes through one
 * shared RemoteCallbackList, and the service hears of task, prepare, ready and stop events through
 * playerCallback.
 */
@OptIn(UnstableApi::class)
class VideoPlayerController(
    val context: Context,
    val player: ExoPlayer,
    private val trackSelector: DefaultTrackSelector,
    val scope: CoroutineScope,
    val playbackCommUseCase: PlaybackCommUseCase,
    private val playerCallback: PlayerCallback
) {

    // --- State ---
    var currentTask: VideoPlayingTask? = null

    /** The task being played, as the service names it. */
    val videoTask: VideoPlayingTask?
        get() = currentTask
    /**
     * Set true only after startPlayback has prepared the player and started the ticker, and set
     * false by stopExoPlayer. ProgressTicker checks it before treating a ready player as ready for
     * the current video.
     */
    var isPrepared: Boolean = false
    /**
     * Makes the ticker's ready report happen once per video: the ticker sets it after calling
     * onProgressReady, and notifyVideoChanged clears it so the next video is reported again.
     */
    var isProgressReported: Boolean = false
    /**
     * The handled video formats of the current source, sorted by ascending bitrate. Only
     * startPlayback and ProgressTicker write it, each time through readVideoFormats.
     */
    var videoFormats: List<Format> = emptyList()
        private set

    // --- Helpers ---
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Remote listeners. Every broadcast below must pair beginBroadcast with finishBroadcast, so
     * each one calls finishBroadcast in a finally block, even when a listener throws.
     */
    val callbacks = RemoteCallbackList<IVideoPlayerCallbackListener>()
    /**
     * One instance, reused for every video: startPlayback hands it to PeriodicTask.start, and
     * pause and stopPlayback stop it.
     */
    val progressTicker = ProgressTicker()
    /**
     * Both handlers run on the main looper. This one is passed to each media source, so its load
     * and DRM events arrive on the main thread.
     */
    private val playerHandler = Handler(Looper.getMainLooper())

    // --- Listeners ---
    private val eventListener = MediaSourceEventAdapter()
    /**
     * Receives this controller, so DRM session events can reach it. It is registered on every new
     * source in createDashSource.
     */
    private val drmListener = DrmSessionEventAdapter(this)

    // --- Factories ---
    private val dataSourceFactory = DefaultHttpDataSource.Factory()

    // --- Callback interface ---
    interface PlayerCallback {
        // Called with the new task in startTask and with null when stopPlayback drops the task.
        fun onTaskSet(task: VideoPlayingTask?)
        // Called after the media source is set but before player.prepare().
        fun onPrepared()
        // Called by ProgressTicker once the player has reached the ready state for the current
        // video.
        fun onProgressReady()
        // Called at the end of every stopPlayback, whether or not a task was active.
        fun onStop()
    }

    /**
     * Tạo một DashMediaSource mới mỗi khi cần phát.
     */
    private fun createDashSource(): DashMediaSource? {
        // Returns null, so that startPlayback quietly does nothing, when there is no task or the
        // task has no DRM info.
        val task = currentTask ?: return null
        val drmInfo = task.drmInfo ?: return null

        // The license request carries the task's atpToken in a customdata header, sent to the
        // license server named in drmInfo.
        val drmConfiguration =
            MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                .setLicenseUri(drmInfo.server)
                .setLicenseRequestHeaders(mapOf("customdata" to drmInfo.atpToken))
                .build()

        val mediaItem =
            MediaItem.Builder()
                .setUri(Uri.parse(drmInfo.stream))
                .setDrmConfiguration(drmConfiguration)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(task.currentVideo?.musicTitle)
                        .setArtist(task.currentVideo?.artistName)
                        .setArtworkUri(Uri.parse(task.currentVideo?.imageUrl))
                        .build()
                ).build()

        // The fallback live offset of 30 * 1000 = 30,000 ms is used only when the stream's
        // manifest names no target offset of its own.
        val dashMediaSource =
            DashMediaSource.Factory(dataSourceFactory)
                .setManifestParser(DashManifestParser())
                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                .setFallbackTargetLiveOffsetMs(30 * 1000L)
                .createMediaSource(mediaItem)

        // Listeners are added to each new source. A source built for an earlier video is not
        // reused, because setMediaSource replaces it.
        dashMediaSource.addEventListener(playerHandler, eventListener)
        dashMediaSource.addDrmEventListener(playerHandler, drmListener)

        return dashMediaSource
    }

    /**
     * Lưu trạng thái resume.
     */
    private fun saveProgress(
        video: Video,
        status: Int,
        updateResumeId: Boolean,
    ) {
        // Writes a resume row for the task's program, then acts on status: 0 may store the
        // suspended id and paused flag, 1 queues the position to send, and 2 does both of those
        // and also queues a further item. Any other status writes only the row.
        val task = currentTask ?: return
        val currentPosition = video.currentPosition

        // Nothing is saved for the first video at position 0 or below, so starting a program and
        // leaving at once leaves no resume point.
        if (video.index == 0 && currentPosition <= 0) {
            return
        }

        val context = this.context
        task.videoProgram?.let { videoProgram ->
            val musicDatabase = MusicDatabase.getInstance(context)
            val videoProgramResumeTable = VideoProgramResumeTable()
            val programVideoId = videoProgram.programVideoId
            val playlistPos = System.currentTimeMillis()

            synchronized(videoProgramResumeTable) {
                val dbContext = musicDatabase.context
                if (dbContext != null) {
                    // The suspended id as it was before this call. It is put back in the catch
                    // below if a database step fails.
                    val lastPlaylistType = AppPreferences.getLong(dbContext, "suspended_program_video_id", -1L)
                    try {
                        // Cuts the time down to whole seconds but keeps it in milliseconds. For
                        // example, 12,345 ms becomes 12 s and then 12,000 ms.
                        val updateDate = TimeUnit.MILLISECONDS.toSeconds(playlistPos) * 1000L

                        musicDatabase.beginTransaction()

                        val values = ContentValues().apply {
                            put("track_id", video.trackId)
                            put("stop_position", video.currentPosition)
                            put("music_index", video.index)
                            put("update_date", updateDate)
                        }

                        // The user id is joined into the SQL text, while the program id is bound
                        // to the ? placeholder.
                        val whereCondition =
                            "program_id = ? AND user_id = " + Table.getUserId(dbContext)

                        // Inserts the row when none exists yet for this program and user. Only a
                        // new row gets user_id and program_id added to the same values.
                        if (!musicDatabase.exists("video_program_resume", whereCondition, programVideoId)) {
                            // Insert new row
                            values.put("user_id", Table.getUserId(dbContext))
                            values.put("program_id", programVideoId)
                            musicDatabase.insertRow("video_program_resume", values)
                        } else {
                            // Update existing row
                            video.currentPosition
                            musicDatabase.updateRows(
                                "video_program_resume",
                                values,
                                whereCondition,
                                programVideoId.toString(),
                            )
                        }

                        val sendItems = SendItemTable()

                        when (status) {
                            0 -> {
                                // pause passes true and stopPlayback passes false, so status 0
                                // touches preferences only when the call comes from pause.
                                if (updateResumeId) {
                                    AppPreferences.putLong(
                                        dbContext,
                                        "suspended_program_video_id",
                                        programVideoId,
                                    )
                                    AppPreferences.putBoolean(
                                        dbContext,
                                        "is_paused_resume_video",
                                        true,
                                    )
                                }
                            }

                            1 -> {
                                sendItems.enqueueVideoPosition(
                                    musicDatabase,
                                    video,
                                    programVideoId,
                                    updateDate,
                                )
                            }

                            2 -> {
                                // Status 2 is what startTask passes when it replaces a running
                                // task. It stores the suspended id without regard to
                                // updateResumeId.
                                AppPreferences.putLong(
                                    dbContext,
                                    "suspended_program_video_id",
                                    programVideoId,
                                )
                                sendItems.enqueueVideoPosition(
                                    musicDatabase,
                                    video,
                                    programVideoId,
                                    updateDate,
                                )
                                sendItems.insertItem(
                                    musicDatabase,
                                    3,
                                    2,
                                    -1L,
                                    programVideoId,
                                    -1L,
                                    -1L,
                                    updateDate,
                                    -1L,
                                    -1,
                                    1,
                                )
                            }
                        }

                        // setTransactionSuccessful is reached only if every write above succeeded.
                        // On an SQLException, endTransaction in the finally block runs without it.
                        musicDatabase.setTransactionSuccessful()
                    } catch (e: SQLException) {
                        // Khôi phục id đã lưu trước đó
                        AppPreferences.putLong(
                            dbContext,
                            "suspended_program_video_id",
                            lastPlaylistType,
                        )
                    } finally {
                        // endTransaction runs on both paths. Any RuntimeException it throws is
                        // dropped, so saveProgress never throws from here.
                        try {
                            musicDatabase.endTransaction()
                        } catch (e: RuntimeException) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Di chuyển đến index đã cho.
     */
    @Synchronized
    fun moveToIndex(index: Int) {
        // Resets the current video before the index check, so it is reset even when index is out
        // of range and nothing moves.
        val task = currentTask ?: return
        task.currentVideo!!.reset()

        if (task.hasIndex(index)) {
            // The video moved to starts from 0, gets status 300 and is broadcast with
            // onVideoSelected. That broadcast also clears isProgressReported.
            val movedTask = task.moveTo(index)
            movedTask?.musicTitle
            movedTask?.currentPosition = 0
            updatePlayStatus(300)
            notifyVideoChanged(index, movedTask)
        }
    }

    /**
     * Broadcast một thay đổi trạng thái.
     */
    @Synchronized
    fun notifyStatusChanged(status: Int, currentVideo: Video?) {
        // The position is saved in a coroutine on the main dispatcher, because saveCurrentPosition
        // is marked @MainThread. It therefore runs after this broadcast, not before it.
        scope.launch(Dispatchers.Main) {
            saveCurrentPosition()
        }
        try {
            // If a listener throws, the loop ends, and the listeners after it get nothing this
            // round.
            val count = callbacks.beginBroadcast()
            var i = 0
            while (i < count) {
                val listener = callbacks.getBroadcastItem(i)
                listener.onVideoStarted(status, currentVideo)
                i++
            }
        } catch (e: Exception) {
        } finally {
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Broadcast một task mới.
     */
    @Synchronized
    fun notifyTaskChanged(
        task: VideoPlayingTask?,
        isPlaying: Boolean,
    ) {
        // A null task is never broadcast. startTask still calls this method with null when it is
        // given none.
        if (task == null) {
            return
        }
        try {
            val count: Int = this.callbacks.beginBroadcast()
            for (i in 0 until count) {
                this.callbacks.getBroadcastItem(i).onVideoPlayingTaskChanged(task, isPlaying)
            }
        } catch (e: Exception) {
        } finally {
            try {
                this.callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    @Synchronized
    fun notifyProgress(
        video: Video?,
        position: Int,
        duration: Int,
    ) {
        // Broadcasts only while the task has status 201 (set by startPlayback) or 202 (set by
        // pause), and only when the video is non-null.
        val task = currentTask ?: return
        if (task.playStatus != 201 && task.playStatus != 202) {
            return
        }
        if (video == null) {
            return
        }
        // Both values must be zero or more, and position must not pass duration. ExoPlayer reports
        // an unknown duration as C.TIME_UNSET, which the ticker clamps to Int.MIN_VALUE, so no
        // progress is sent until the duration is known.
        if (position >= 0 && duration >= 0) {
            if (position > duration) {
                return
            }
            saveCurrentPosition()

            try {
                val count = this.callbacks.beginBroadcast()
                var i = 0
                while (i < count) {
                    val listener = this.callbacks.getBroadcastItem(i)
                    listener.onPlaybackUpdate(video, position, duration)
                    i++
                }
            } catch (e: Exception) {
            } finally {
                try {
                    this.callbacks.finishBroadcast()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Broadcast một video mới (khi chuyển bài).
     */
    @Synchronized
    fun notifyVideoChanged(index: Int, video: Video?) {
        // The flag is cleared before the null check, so even a null video lets the ticker report
        // readiness again.
        this.isProgressReported = false
        if (video == null) return

        try {
            val count = this.callbacks.beginBroadcast()
            var i = 0
            while (i < count) {
                val listener = this.callbacks.getBroadcastItem(i)
                listener.onVideoSelected(index, video)
                i++
            }
        } catch (e: Exception) {
        } finally {
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Broadcast khi task hoàn thành.
     */
    @Synchronized
    fun notifyCompleteTask() {
        // Sends onPlaybackStarted to every listener. stopPlayback uses it as the completion
        // signal, even with no task.
        scope.launch(Dispatchers.Main) {
            saveCurrentPosition()
        }

        try {
            val count = this.callbacks.beginBroadcast()
            var i = 0
            while (i < count) {
                val listener = this.callbacks.getBroadcastItem(i)
                listener.onPlaybackStarted()
                i++
            }
        } catch (e: Exception) {
        } finally {
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Broadcast một trạng thái tới các listener.
     */
    @Synchronized
    fun notifyStatus(status: Int) {
        // Status codes reach listeners as onSeekCompleted.
        try {
            val count = this.callbacks.beginBroadcast()
            var i = 0
            while (i < count) {
                val listener = this.callbacks.getBroadcastItem(i)
                listener.onSeekCompleted(status)
                i++
            }
        } catch (e: Exception) {
        } finally {
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Broadcast một trạng thái (ví dụ mã lỗi) tới các listener.
     */
    @Synchronized
    fun notifyState(state: Int) {
        // State codes reach listeners as onBufferingUpdate. Here 1 is sent when startPlayback has
        // no video or fails, and 5 when startTask finds no connection.
        try {
            val count = this.callbacks.beginBroadcast()
            var i = 0
            while (i < count) {
                val listener = this.callbacks.getBroadcastItem(i)
                listener.onBufferingUpdate(state)
                i++
            }
        } catch (e: Exception) {
        } finally {
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Tạm dừng phát lại.
     */
    fun pause() {
        // The status is set first and broadcast, and the ticker stops. Then the player's position
        // is copied into the video, so saveProgress stores exactly where playback paused.
        updatePlayStatus(202)
        progressTicker.stop()
        currentTask?.currentVideo?.currentPosition = player.currentPosition.toInt()
        // Status 0 with updateResumeId true stores the suspended program id and the paused flag in
        // preferences.
        currentTask?.currentVideo?.let { video ->
            saveProgress(
                video,
                0,
                true,
            )
        }
    }

    /**
     * Bắt đầu phát một video mới.
     */
    @Synchronized
    fun startPlayback(videoToPlay: Video?) {
        try {
            // When offline, the method returns without changing status or telling listeners.
            if (!NetworkUtils.isOnline(context)) return
            if (videoToPlay == null) {
                // With no video, the task's status is set to -1 and listeners get state 1.
                currentTask?.setPlayStatus(context, -1)
                notifyState(1)
                return
            }

            // No DRM info gives no source, and the method returns before touching the player.
            val mediaSource = createDashSource() ?: return
            // Starts at the video's position: its resume point, or where a forced pause left it.
            player.setMediaSource(mediaSource, videoToPlay.currentPosition.toLong())
            // onPrepared comes before prepare(), so the service is told before the player starts
            // loading.
            playerCallback.onPrepared()

            // prepare() loads in the background, so the formats read just after it may still be
            // empty. The ticker reads them again once the player is ready.
            player.prepare()
            videoFormats = readVideoFormats()
            player.playWhenReady = true

            // Status 201 is set before the ticker starts, so the first tick already passes its
            // status check.
            updatePlayStatus(201)

            PeriodicTask.start(progressTicker)

            isPrepared = true
        } catch (e: Exception) {
            // Any failure stops playback with code 1 and saves state. Listeners get state 1 only
            // when a task is still set.
            currentTask?.let {
                stopPlayback(1, true, false, true)
                notifyState(1)
            } ?: stopPlayback(1, true, false, true)
        }
    }

    /**
     * Kiểm tra xem video có bị tạm dừng cưỡng bức không.
     */
    fun resumeIfForcedPaused(allowResume: Boolean): Boolean {
        // Returns false when there is no task or video, and also when it schedules a resume.
        val task = currentTask ?: return false
        val video = task.currentVideo
        if (video != null) {
            // A forced pause is cleared, and playback restarts from the video's stored position on
            // a later main-loop turn, outside this call.
            if (video.isForcedPause && allowResume) {
                video.isForcedPause = false
                mainHandler.post { startPlayback(video) }
                return false
            } else {
                // If the video was not forced-paused, or resuming is not allowed, the position is
                // saved and true is returned.
                saveCurrentPosition()
                return true
            }
        }
        return false
    }

    /**
     * Cập nhật trạng thái phát và thông báo cho các listener.
     */
    fun updatePlayStatus(status: Int) {
        // Does nothing without a task. Otherwise it sets the status and broadcasts the status the
        // task reports back, together with its current video.
        val task = currentTask ?: return
        task.playStatus
        task.setPlayStatus(context, status)
        val video = task.currentVideo
        notifyStatusChanged(task.playStatus, video)
    }

    /**
     * Bắt đầu một task phát nhạc mới.
     */
    fun startTask(task: VideoPlayingTask?, shouldStartPlayback: Boolean) {
        // Records the last playlist type as 1 before anything else, even when task is null.
        AppPreferences.setLastPlaylistType(context, 1)

        if (currentTask != null) {
            // Stops the old task with code 2, without broadcasting and without deleting its resume
            // row. Its progress is saved only when shouldStartPlayback is true.
            stopPlayback(2, false, false, shouldStartPlayback)
        }

        currentTask = task
        playerCallback.onTaskSet(task)

        task?.drmInfo
        task?.drmInfo?.server

        notifyTaskChanged(task, true)

        task?.drmInfo?.stream

        if (task != null) {
            val videoToStart = task.currentVideo
            // stopPlayback above has already cleared any old task, so currentTask here is the new
            // one.
            if (currentTask != null && videoToStart != null) {
                // Without a connection, playback is stopped with code 1 and listeners get state 5.
                // With one, startPlayback is posted to the main looper rather than called
                // directly.
                if (!NetworkUtils.hasConnection(context)) {
                    stopPlayback(1, true, false, true)
                    updatePlayStatus(-1)
                    notifyState(5)
                } else {
                    mainHandler.post { startPlayback(videoToStart) }
                }
            }
        }
    }

    /**
     * Dừng phát lại hoàn toàn.
     */
    @Synchronized
    fun stopPlayback(
        code: Int,
        shouldBroadcast: Boolean,
        clearLastVideo: Boolean,
        shouldSaveState: Boolean,
    ) {
        // The position is read before the player stops, while the player still reports it.
        saveCurrentPosition()

        try {
            // The ticker stops before the player, so no tick reads a stopped player. Exceptions
            // from either step are dropped.
            progressTicker.stop()
            stopExoPlayer()
        } catch (e: Exception) {
        }

        // With no task started (the sign-in was refused, say) the player's screen is told all
        // the same, and closes.
        if (currentTask == null && shouldBroadcast) notifyCompleteTask()
        currentTask?.let { task ->
            val video: Video? = task.currentVideo

            // clearLastVideo deletes the program's resume row for this user instead of saving it.
            // It needs the task to have a videoProgram.
            if (clearLastVideo) {
                val videoProgramResumeTable = VideoProgramResumeTable()
                val musicDatabase: MusicDatabase = MusicDatabase.getInstance(context)
                val programVideoId = task.videoProgram!!.programVideoId
                val whereCondition = "program_id=? AND user_id = " + Table.getUserId(musicDatabase.context)
                musicDatabase.deleteRows(
                    "video_program_resume",
                    whereCondition,
                    programVideoId.toString(),
                )
            } else if (shouldSaveState) {
                // code is passed on as the saveProgress status, so code 2 from startTask also
                // queues the position and updates the suspended id.
                video?.let { saveProgress(it, code, false) }
            }

            // The paused-resume flag is cleared on every stop that had a task, including after
            // pause set it.
            AppPreferences.clearPausedResumeVideo(context)

            // Listeners get the completion broadcast, and local receivers get an Intent whose
            // action is PLAYER_STOP.
            if (shouldBroadcast) {
                notifyCompleteTask()
                val intent = Intent()
                intent.setAction("jp.alvono.android.dhits.PLAYER_STOP")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            task.setPlayStatus(context, 0)

            // Dropping the task makes later task-dependent calls, including updatePlayStatus just
            // below, return early.
            currentTask = null
            playerCallback.onTaskSet(null)
        }

        updatePlayStatus(0)
        if (shouldSaveState) {
            // playbackCommUseCase is started only when state was meant to be saved.
            playbackCommUseCase.start()
        }
        playerCallback.onStop()
    }

    /**
     * Dừng ExoPlayer.
     */
    @Synchronized
    private fun stopExoPlayer() {
        // Turns off playWhenReady before stop and marks the player unprepared. Any exception
        // leaves isPrepared unchanged.
        val exoPlayer = player
        try {
            exoPlayer.playWhenReady = false
            exoPlayer.stop()
            isPrepared = false
        } catch (e: Exception) {
        }
    }

    /**
     * Lưu vị trí phát hiện tại.
     */
    @MainThread
    @Synchronized
    fun saveCurrentPosition() {
        val exoPlayer = player
        // Copies the position only while the task reports it is playing.
        val task = currentTask ?: return
        if (task.isPlaying()) {
            val position = exoPlayer.currentPosition.toInt()
            val duration = exoPlayer.duration
            // Skips the copy while the duration is unknown. For example, with C.TIME_UNSET as the
            // duration, a position of 5,000 ms is greater, so nothing is stored.
            if (duration < position) return
            task.currentVideo!!.currentPosition = position
        }
    }

    /**
     * Lấy về các định dạng video có sẵn.
     */
    private fun readVideoFormats(): List<Format> {
        // currentMappedTrackInfo stays null until the selector has mapped tracks, and an empty
        // list is returned then.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        if (mappedTrackInfo == null) return emptyList()

        val rendererCount = mappedTrackInfo.rendererCount
        var videoRendererIndex = -1
        var i = 0
        // Picks the first renderer that has track groups and renders video. Later video renderers
        // are ignored.
        while (i < rendererCount) {
            if (!mappedTrackInfo.getTrackGroups(i).isEmpty() &&
                player.getRendererType(i) == C.TRACK_TYPE_VIDEO
            ) {
                videoRendererIndex = i
                break
            }
            i++
        }

        val videoTrackGroups = if (videoRendererIndex >= 0) {
            mappedTrackInfo.getTrackGroups(videoRendererIndex)
        } else {
            null
        }

        if (videoTrackGroups == null) return emptyList()

        val formats = mutableListOf<Format>()
        var groupIndex = 0
        while (groupIndex < videoTrackGroups.length) {
            val group = videoTrackGroups.get(groupIndex)
            var trackIndex = 0
            while (trackIndex < group.length) {
                // Keeps only tracks the renderer reports as C.FORMAT_HANDLED.
                if (mappedTrackInfo.getTrackSupport(
                        videoRendererIndex,
                        groupIndex,
                        trackIndex
                    ) == C.FORMAT_HANDLED
                ) {
                    formats.add(group.getFormat(trackIndex))
                }
                trackIndex++
            }
            groupIndex++
        }
        // Sorted by ascending bitrate. For example, bitrates 2,000,000, 500,000 and 1,000,000 come
        // out as 500,000, 1,000,000 and 2,000,000, and Format.NO_VALUE (-1) would come first.
        return formats.sortedWith(compareBy { it.bitrate })
    }

    // --- Helpers tùy chỉnh ---

    /**
     * Tác vụ định kỳ để cập nhật progress và history.
     */
    inner class ProgressTicker : PeriodicTask(1000) {
        /**
         * Does nothing without a task. Any exception while reading the status, or later in the
         * tick, ends this tick silently, and the next tick tries again.
         */
        override fun onTick() {
            val task = currentTask ?: return
            val status = try {
                task.playStatus
            } catch (e: Exception) {
                return
            }

            val exoPlayer = player

            try {
                // Only status 201 or 202 saves the position, broadcasts progress and records play
                // history.
                if (status == 201 || status == 202) {
                    this@VideoPlayerController.saveCurrentPosition()
                    // The Long duration is clamped to the Int range, so C.TIME_UNSET becomes
                    // Int.MIN_VALUE, and notifyProgress then rejects the update.
                    this@VideoPlayerController.notifyProgress(
                        task.currentVideo,
                        exoPlayer.currentPosition.toInt(),
                        exoPlayer.duration.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt(),
                    )

                    // When markPlayHistory returns true, playbackCommUseCase is started. This
                    // needs both a current video and a videoProgram.
                    if (task.currentVideo!!.markPlayHistory(
                            context,
                            task.videoProgram!!.programVideoId,
                            false,
                        )
                    ) {
                        playbackCommUseCase.start()
                    }
                }

                // Playback state 3 is Player.STATE_READY. Once per video, after prepare, the
                // formats are read again and onProgressReady is sent.
                if (isPrepared && exoPlayer.playbackState == 3 && exoPlayer.currentPosition.toInt() >= 0 && !isProgressReported) {
                    videoFormats = readVideoFormats()
                    playerCallback.onProgressReady()
                    isProgressReported = true

                    exoPlayer.trackSelector?.parameters
                    exoPlayer.trackSelector?.parameters
                    exoPlayer.trackSelector?.parameters
                }
            } catch (e: Exception) {
                return
            }
        }
    }
}
