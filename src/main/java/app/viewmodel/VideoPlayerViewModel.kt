/*
 * Holds a video player screen's state as LiveData: buffering and play flags from a media
 * controller listener, position and duration with their formatted text, close and rotate requests,
 * and a device orientation derived from accelerometer and magnetometer readings. The constructor
 * mixes injected use cases with an assisted playing task and screen name, and the init block seeds
 * the current video and, for a partly played video, its progress. State arrives from the player
 * only after connectPlayer attaches a listener, and onCleared detaches it again.
 */
package app.viewmodel

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import analytics.AnalyticsLogger
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import app.domain.ConnectivityUseCase
import app.domain.MyHitsSortController
import app.domain.VideoUseCase
import com.ixvano.android.dhits.data.OnetimeVideo
import com.ixvano.android.dhits.data.Video
import com.ixvano.android.dhits.data.VideoPlayingTask
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.IVideoPlayerCallbackListener
import kotlin.math.floor

class VideoPlayerViewModel @AssistedInject constructor(
    val videoUseCase: VideoUseCase,
    private val firebaseAnalyticsHelper: AnalyticsLogger,
    val connectivityUseCase: ConnectivityUseCase,
    val preferenceUseCase: MyHitsSortController,
    sensorManager: SensorManager,
    @Assisted val playingTask: VideoPlayingTask?,
    @Assisted private val screenName: String
) : ViewModel() {

    /**
     * Starts as playingTask but, unlike it, can be reassigned.
     */
    var currentTask: VideoPlayingTask? = playingTask

    /**
     * Starts true so the screen shows buffering until the attached player first reports
     * STATE_READY.
     */
    internal val isBuffering = MutableLiveData<Boolean>().apply { value = true }
    /** True while the activity is in picture-in-picture mode (set by VideoPlayerActivity). */
    val isReady = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Both carry Unit because only the act of setting a value matters; each click dispatches
     * again, and a newly attached observer still receives the last value.
     */
    private val closeRequest = MutableLiveData<Unit>()
    private val rotateRequest = MutableLiveData<Unit>()

    /** A server result code (onetime_program_video) to show as a dialog. */
    internal val apiErrorEvent = MutableLiveData<Int>()
    /** A communication failure code (11 to 14) of onetime_program_video. */
    internal val loadFailedEvent = MutableLiveData<Int>()

    /**
     * Read-only views of the mutable fields, for observers that must not write them.
     */
    val buffering: LiveData<Boolean> get() = isBuffering
    val ready: LiveData<Boolean> get() = isReady
    val closeRequests: LiveData<Unit> get() = closeRequest
    val rotateRequests: LiveData<Unit> get() = rotateRequest
    /**
     * Built once per view model; it reads sensors only while it has active observers.
     */
    val orientation = OrientationLiveData(sensorManager)

    private val _currentVideo: MutableLiveData<Video> = MutableLiveData()
    val playEvent: MutableLiveData<Unit> = MutableLiveData()
    val playEventData: LiveData<Unit> get() = playEvent

    fun isConnected(): Boolean {
        return videoUseCase.videoRepository.isControllerConnected
    }

    fun getMediaController(): MediaController? = videoUseCase.videoRepository.player

    /** Requests the current video's stream (onetime_program_video) and starts it in the player. */
    fun startVideo() {
        // The job runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch { fetchOnetimeVideoJob() }
    }

    fun onClickClose() {
        closeRequest.value = Unit
    }

    fun onClickSkip() {
        // Does nothing when the repository has no controller.
        getMediaController()?.seekToNext()
    }

    fun onClickRotate() {
        rotateRequest.value = Unit
    }

    /**
     * Returns null when the repository has no player. Each call replaces the listener added by the
     * previous call.
     */
    fun connectPlayer(): MediaController? {
        return videoUseCase.videoRepository.player?.also { player ->
            playerListener?.let { attachedPlayer?.removeListener(it) }
            attachedPlayer = player
            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // Only STATE_READY clears the buffering flag; idle and ended both count as
                    // buffering, so the indicator shows again after playback stops or ends.
                    when (playbackState) {
                        Player.STATE_READY -> isBuffering.value = false
                        Player.STATE_BUFFERING -> isBuffering.value = true
                        Player.STATE_IDLE -> isBuffering.value = true
                        Player.STATE_ENDED -> isBuffering.value = true
                    }
                }

                override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                    // Mirrors the play-when-ready request rather than actual frame progress, so it
                    // can be true while the player is still buffering.
                    isPlaying.value = playWhenReady
                }
            }.also { playerListener = it })

        }
    }

    /**
     * Remembered so the listener is removed from the same controller it was added to, even if the
     * repository's player changes later.
     */
    private var attachedPlayer: MediaController? = null
    private var playerListener: Player.Listener? = null

    override fun onCleared() {
        // Detaching here stops the controller from holding and calling the listener after the view
        // model is cleared.
        playerListener?.let { attachedPlayer?.removeListener(it) }
        playerListener = null
        attachedPlayer = null
        super.onCleared()
    }

    private val DEFAULT_VALUE = 0

    val onetimeVideo = MutableLiveData<OnetimeVideo>()

    /**
     * Position and duration start at 0 ms and their text at 00:00; formatTime(0) yields 0:00, so
     * the first update changes the text's shape.
     */
    val positionMs = MutableLiveData<Long>().apply { value = DEFAULT_VALUE.toLong() }
    val positionLiveData: LiveData<Long> get() = positionMs


    /**
     * Starts as an empty list, so it holds no null until something writes one.
     */
    val earliestUploadVideoList = MutableLiveData<List<Video?>>().apply { value = emptyList() }


    val durationMs = MutableLiveData<Long>().apply { value = DEFAULT_VALUE.toLong() }
    val durationLiveData: LiveData<Long> get() = durationMs
    val positionText = MutableLiveData<String>().apply { value = "00:00" }
    val positionTextData: LiveData<String> get() = positionText
    val durationText = MutableLiveData<String>().apply { value = "00:00" }
    val durationTextData: LiveData<String> get() = durationText
    val isPlaying = MutableLiveData<Boolean>().apply { value = false }
    val isPlayingData: LiveData<Boolean> get() = isPlaying
    /**
     * Gets true only when a task exists and canForward is false for its current index; otherwise
     * no value is set and observers receive nothing until it is written.
     */
    val canPlayNext = MutableLiveData<Boolean>().apply {
        if (playingTask != null && !playingTask.canForward(playingTask.currentIndex)) {
            value = true
        }
    }
    val canPlayNextData: LiveData<Boolean> get() = canPlayNext


    /**
     * The Long values are narrowed with toInt for formatting, so anything above Int.MAX_VALUE ms,
     * about 24.8 days, wraps and can format as --:--.
     */
    fun updateProgress(position: Long, duration: Long) {
        positionMs.value = position
        durationMs.value = duration
        positionText.value = formatTime(position.toInt())
        durationText.value = formatTime(duration.toInt())
    }

    companion object {
        /**
         * Example: 3,725,000 ms gives 3725 s, 62 min and 1 h, so the text is 1:02:05; 65,000 ms
         * gives 1:05. Minutes are not zero-padded when there is no hour part, and any negative
         * input yields --:--.
         */
        fun formatTime(ms: Int): String {
            val totalSeconds = floor(ms / 1000.0).toInt()
            val totalMinutes = totalSeconds / 60
            val totalHours = totalMinutes / 60
            val seconds = totalSeconds - totalMinutes * 60
            val output = if (ms < 0) {
                "--:--"
            } else if (totalHours > 0) {
                String.format(
                    "%d:%02d:%02d",
                    totalHours,
                    totalMinutes - totalHours * 60,
                    seconds
                )
            } else {
                String.format("%d:%02d", totalMinutes, seconds)
            }
            return output
        }
    }



    private val pageIndex = MutableLiveData<Int>()
    val pageIndexData: LiveData<Int> get() = pageIndex
    private val sortOrder = MutableLiveData<Int>()
    val sortOrderData: LiveData<Int> get() = sortOrder
    /**
     * Seeded in init from the task's current video; a null task leaves it without a value.
     */
    internal val currentVideo = MutableLiveData<Video>()
    val currentVideoData: LiveData<Video> get() = currentVideo

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below the LiveData
     * fields it writes; placed earlier, positionMs and the text fields would still be null here.
     */
    init {
        currentVideo.value = playingTask?.currentVideo
        // 再生途中の動画なら再生位置を反映する
        if ((playingTask?.currentVideo?.currentPosition ?: 0) > 0) {
            updateProgress(
                playingTask?.currentVideo?.currentPosition?.toLong() ?: 0L,
                playingTask?.currentVideo?.duration?.toLong() ?: DEFAULT_VALUE.toLong()
            )
        }
    }


    /**
     * Inner so it can launch its delayed emission in viewModelScope. Emits Orientation values
     * computed from the latest accelerometer and magnetometer readings, switching between states 1
     * and 2 with hysteresis.
     */
    inner class OrientationLiveData(private val sensorManager: SensorManager) : LiveData<Orientation>(),
        SensorEventListener {

        /**
         * 0 until the first state is detected, then 1 or 2; the code never sets it back to 0.
         */
        private var lastOrientation = 0

        private val sensors: List<Sensor> = sensorManager.getSensorList(Sensor.TYPE_ALL)

        /**
         * Null when the full sensor list has no sensor of this type, in which case it is never
         * registered.
         */
        private val accelerometer: Sensor? = sensors.firstOrNull { it.type == Sensor.TYPE_ACCELEROMETER }?.let {
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        }
        private val magnetometer: Sensor? = sensors.firstOrNull { it.type == Sensor.TYPE_MAGNETIC_FIELD }?.let {
            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        }

        private val sensorDelay = SensorManager.SENSOR_DELAY_UI

        /**
         * Latest reading of each sensor; an array stays zero until its sensor's first event.
         */
        private val accelerometerValues = FloatArray(3)
        private val magnetometerValues = FloatArray(3)
        private val rotationMatrix = FloatArray(9)
        private val orientationAngles = FloatArray(3)

        override fun onActive() {
            super.onActive()
            // センサーイベントの購読
            accelerometer?.also { sensor ->
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, sensorDelay)
            }

            magnetometer?.also { sensor ->
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, sensorDelay)
            }
        }

        override fun onInactive() {
            super.onInactive()
            // センサーイベントの購読解除
            sensorManager.unregisterListener(this)
        }

        override fun onSensorChanged(event: SensorEvent) {
            // Each event updates only its own sensor's array; the rotation is then rebuilt from
            // the latest pair.
            when (event.sensor) {
                accelerometer -> System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.size)
                magnetometer -> System.arraycopy(event.values, 0, magnetometerValues, 0, magnetometerValues.size)
            }

            // The boolean result of getRotationMatrix is not checked.
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues)
            SensorManager.getOrientation(rotationMatrix, orientationAngles)

            // Maps radians to whole degrees in 0..359: for example, -0.5 rad is -28.6°, shifted to
            // 331.4 and floored to 331.
            fun toDegrees(rad: Float): Int {
                return floor(
                    if (rad >= 0) Math.toDegrees(rad.toDouble()) else 360 + Math.toDegrees(rad.toDouble())
                ).toInt()
            }

            val pitch = toDegrees(orientationAngles[1])
            val roll = toDegrees(orientationAngles[2])

            // 傾きの角度から向きの状態を判定する
            val currentOrientation = when (lastOrientation) {
                // From state 1, switching to 2 needs roll at least 30° from level while pitch
                // stays within about 10° of level; from 0 or 2, switching to 1 needs the reverse.
                // Readings between these bands keep the state, e.g. pitch 20 with roll 0 changes
                // nothing.
                1 -> {
                    if (roll in (30..330) && pitch !in (10..350)) 2 else lastOrientation
                }
                else -> {
                    if (pitch in (30..330) && roll !in (10..350)) 1 else lastOrientation
                }
            }

            if (lastOrientation != currentOrientation) {
                lastOrientation = currentOrientation

                // 向きが変わってから500ms後にLiveDataに値をセットする
                viewModelScope.launch {
                    delay(500L)
                    value = Orientation(toDegrees(orientationAngles[0]), pitch, roll, lastOrientation)
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            // 不要なので何もしない
        }
    }


    fun unregisterCallback(callback: IVideoPlayerCallbackListener) {
        videoUseCase.playerRepository.unregisterVideoPlayerCallback(callback)
    }

    fun stopPlayback() {
        videoUseCase.videoRepository.stop()
    }

    /**
     * Dagger generates the implementation; create supplies the two assisted arguments, and the
     * other constructor parameters are injected.
     */
    @AssistedFactory
    interface VideoPlayerViewModelFactory {
        fun create(
            playingTask: VideoPlayingTask?,
            screenName: String
        ): VideoPlayerViewModel
    }
}
