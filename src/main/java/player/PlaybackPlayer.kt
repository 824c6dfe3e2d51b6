/*
 * Wraps an ExoPlayer that plays one URI through a cache-backed data source, and turns Media3
 * Player.Listener callbacks into PlayerListener events. Callers store a source with setSource or
 * setMediaSource and then call prepare(), which builds the media item and source and raises
 * onSourceSet. The prepared flag makes the next buffering or ready state fire onReady once. start,
 * pause and seekTo drive the ExoPlayer directly, and isPlaying reports playWhenReady. The
 * suppression reason and pendingResume flags are shared between the callbacks to report a pause
 * and resume around a transient audio focus loss, while a Progress ticker reports buffering during
 * loading.
 */
package player

import android.content.Context
import android.net.Uri
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.extractor.DefaultExtractorsFactory
import app.media.cache.CacheDataSource
import app.media.cache.UrlMapCacheKeyFactory
import app.notify.PeriodicTask
import app.playback.StringCache
import app.util.AppPreferences
import app.util.Logger
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

@UnstableApi
class PlaybackPlayer(
    private val context: Context,
    handleAudioFocus: Boolean = true,
    newTrackSelector: Boolean = true
) : PlayerBase(), Player.Listener {
    /**
     * Built on first use in prepare(). Cache hits are read from files, misses go upstream through
     * HeaderDataSourceFactory, and keys come from UrlMapCacheKeyFactory. DefaultDataSource.Factory
     * passes remote URIs to this cache factory and handles local schemes itself.
     */
    private val dataSourceFactory = lazy {
        val cacheDataSourceFactory = CacheDataSource.CacheDataSourceFactory().apply {
            cacheReadDataSourceFactory = FileDataSourceFactory()
            upstreamDataSourceFactory = HeaderDataSourceFactory(context)
            cacheKeyFactory = UrlMapCacheKeyFactory(StringCache.getInstance())
        }
        DefaultDataSource.Factory(context, cacheDataSourceFactory)
    }
    /**
     * Lazy in form, but init calls trackSelector.value in both branches, so it is created at
     * construction; it is public so callers can change its parameters.
     */
    val trackSelector = lazy { DefaultTrackSelector(context, AdaptiveTrackSelection.Factory()) }
    /**
     * Set by prepare() and consumed with getAndSet(false) in onPlaybackStateChanged, so onReady
     * fires once per prepare.
     */
    private val prepared = AtomicBoolean(false)
    /**
     * Last reason from onPlaybackSuppressionReasonChanged; onIsPlayingChanged reads it and resets
     * it after handling a transient focus loss.
     */
    private val suppressionReason = AtomicInteger(Player.PLAYBACK_SUPPRESSION_REASON_NONE)
    /**
     * True between a focus-loss pause being reported and the next isPlaying change, which then
     * reports onResumed.
     */
    private val pendingResume = AtomicBoolean(false)

    /**
     * Only prepare() reads these three fields, so changing them does not affect the current item
     * until prepare() runs again.
     */
    var mediaUri: Uri? = null
    var cacheKey: String? = null
    var mediaMetadata: MediaMetadata? = null

    /** Set once the video player has prepared its stream. */
    val videoPrepared = AtomicBoolean(false)
    val player: ExoPlayer
    private val progressTicker: Progress

    fun prepare() {
        // With no URI set, nothing is prepared and no listener call is made.
        val mediaUri = mediaUri ?: return
        val mediaItem = MediaItem.Builder()
            .setUri(mediaUri)
            .apply {
                // A custom key makes the cache entry use this string instead of the URI.
                cacheKey?.let { setCustomCacheKey(it) }
                mediaMetadata?.let { setMediaMetadata(it) }
            }
            .build()
        val mediaSource = DefaultMediaSourceFactory(dataSourceFactory.value, DefaultExtractorsFactory())
            .createMediaSource(mediaItem)
        player.apply {
            // true resets the position, so a new source starts from its default position.
            setMediaSource(mediaSource, true)
            // Qualified so ExoPlayer's prepare is called rather than this class's.
            player.prepare()
        }
        prepared.set(true)
        listener?.onSourceSet(this)
    }

    fun setMediaSource(uri: Uri?, cacheKey: String?, mediaMetadata: MediaMetadata) = setSource(uri, cacheKey, mediaMetadata)

    fun setSource(uri: Uri?, cacheKey: String?, mediaMetadata: MediaMetadata) {
        // A null URI leaves the previous URI, cache key and metadata in place.
        uri ?: return
        this.mediaUri = uri
        this.cacheKey = cacheKey
        this.mediaMetadata = mediaMetadata
    }

    override fun canPause() = true

    /**
     * Returning false for both seek directions tells a MediaController not to offer rewind or
     * fast-forward.
     */
    override fun canSeekBackward() = false

    override fun canSeekForward() = false

    override fun setVolume(volume: Float) {
        player.volume = volume
    }

    /**
     * Every tick reports bufferedPercentage, an integer from 0 to 100; onLoadingChanged starts and
     * stops it.
     */
    private inner class Progress : PeriodicTask(500) {
        override fun onTick() {
            listener?.onProgress(this@PlaybackPlayer, player.bufferedPercentage)
        }
    }
    /**
     * Zero or less means no bitrate cap; maxBitrate reads and writes the same value.
     */
    var videoBitrateLimit = 0

    var maxBitrate: Int
        get() = videoBitrateLimit
        set(value) {
            videoBitrateLimit = value
        }

    /**
     * Maps the preferred resolution (a height) to a 16:9 width, e.g. 480 gives 854x480. Any other
     * height, such as 720, returns early and leaves the selector unchanged. A limit of 0 becomes
     * Integer.MAX_VALUE, and forcing the highest supported bitrate picks the top track within
     * these bounds.
     */
    fun applyVideoQuality() {
        val videoBitrateLimit = videoBitrateLimit.takeIf { it > 0 } ?: Integer.MAX_VALUE
        val quality = AppPreferences.PreferenceStore.getVideoQuality(context)
        val maxWidth = when (quality.resolution) {
            240 -> 426
            480 -> 854
            1080 -> 1920
            else -> return
        }
        val maxHeight = AppPreferences.PreferenceStore.getVideoQuality(context).resolution
        trackSelector.value.let {
            it.setParameters(it.buildUponParameters()
                .setForceHighestSupportedBitrate(true)
                .setMaxVideoSize(maxWidth, maxHeight)
                .setMaxVideoBitrate(videoBitrateLimit)
                .build())
        }
    }
    override fun getAudioSessionId() = player.audioSessionId

    override fun getBufferPercentage() = player.bufferedPercentage

    override fun getCurrentPosition() = player.currentPosition.toInt()

    override fun getDuration() = player.duration.toInt()

    /**
     * Reports the requested state, so this stays true while buffering or while playback is
     * suppressed.
     */
    override fun isPlaying() = player.playWhenReady

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val playState = player.playWhenReady
        // A mismatch means the player wants to play but is not playing; this depends on
        // suppressionReason already holding the reason. Example: focus is lost briefly,
        // playWhenReady stays true and isPlaying goes false, so onPaused is sent and pendingResume
        // is set. When focus returns, isPlaying goes true, the states match, and onResumed is
        // sent.
        if (playState != isPlaying) {
            if (suppressionReason.get() == Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS) {
                pendingResume.set(true)
                listener?.onPaused()
                // The reason is reset so one focus loss yields a single onPaused.
                suppressionReason.set(Player.PLAYBACK_SUPPRESSION_REASON_NONE)
                return
            }
        }
        if (pendingResume.getAndSet(false)) {
            listener?.onResumed()
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        val progressTicker = progressTicker
        if (isLoading) {
            Logger.log(TAG)
            PeriodicTask.start(progressTicker)
        } else {
            // One last tick lets the listener see the final buffered percentage before the ticker
            // stops.
            progressTicker.onTick()
            progressTicker.stop()
            Logger.log(TAG, "isLoading" to isLoading)
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        // pause() and start() set playWhenReady, which counts as a user request, so only other
        // causes such as focus loss, a noisy output or reaching the end report onPaused.
        if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) return
        if (!playWhenReady) {
            listener?.onPaused()
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        Logger.log(TAG, "playbackParameters" to playbackParameters)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING, Player.STATE_READY -> {
                if (prepared.getAndSet(false)) {
                    listener?.onReady()
                }
                // 201 while playing, 202 while paused
                listener?.onPlaybackState(
                    if (isPlaying) 201
                    else 202
                )
            }

            Player.STATE_ENDED -> {
                // onEnded is sent only if playback was still requested when the media ended.
                if (isPlaying) {
                    listener?.onEnded(this)
                }
            }

            else -> { }
        }
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
        suppressionReason.set(playbackSuppressionReason)
    }

    override fun onPlayerError(error: PlaybackException) {
        Logger.log(TAG, "error" to error)
        // DRM error codes are ignored here
        if (error.errorCode in listOf(
                6000,
                6001,
                6002,
                6003,
                6004,
                6005,
                6006,
                6007,
                6008)) {
            return
        }
        // Example: bufferedPosition 12500 and currentPosition 12000 give a delta of 500, below
        // 1000, so errorType is 1. An unrecognized format is checked first and wins over this
        // case.
        val bufferedThreshold = 1000L
        val bufferedDelta = player.bufferedPosition - currentPosition
        // 2: unrecognized format, 1: buffer nearly exhausted, 0: other
        val errorType = when {
            error.cause is UnrecognizedInputFormatException -> 2
            bufferedDelta < bufferedThreshold -> 1
            else -> 0
        }
        Logger.log(TAG, "bufferedPosition" to player.bufferedPosition, "currentPosition" to currentPosition)
        listener?.onError(this, errorType)
        // The ticker stops because loading does not continue after an error.
        progressTicker.stop()
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        Logger.log(TAG, "timeline" to timeline, "reason" to reason)
    }

    override fun onTracksChanged(tracks: Tracks) {
        Logger.log(TAG, "tracks" to tracks)
    }

    override fun pause() {
        player.playWhenReady = false
    }

    /**
     * The position is in milliseconds; getCurrentPosition and getDuration narrow the player's Long
     * values back to Int.
     */
    override fun seekTo(pos: Int) {
        player.seekTo(pos.toLong())
    }

    override fun start() {
        player.playWhenReady = true
    }

    init {
        // Extension renderers are preferred over platform decoders when both exist. Both branches
        // use music audio attributes, pass handleAudioFocus and pause when the output becomes
        // noisy. Only the newTrackSelector branch holds a network wake lock, and only the other
        // one applies video quality limits before building.
        DefaultRenderersFactory(context).let {
            it.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            player = if (newTrackSelector) {
                ExoPlayer.Builder(context, it).apply {
                    setAudioAttributes(AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                        .build(), handleAudioFocus)
                    setWakeMode(C.WAKE_MODE_NETWORK)
                    setHandleAudioBecomingNoisy(true)
                    setTrackSelector(trackSelector.value)
                }.build()
            } else {
                applyVideoQuality()
                ExoPlayer.Builder(context, it).apply {
                    setAudioAttributes(AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                        .build(), handleAudioFocus)
                    setHandleAudioBecomingNoisy(true)
                    setTrackSelector(trackSelector.value)
                }.build()
            }
        }
        // Registering here routes every callback above to the PlayerListener for the player's
        // whole life.
        player.addListener(this)
        progressTicker = Progress()
    }

    private companion object {
        const val TAG = "PlaybackPlayer"
    }
}
