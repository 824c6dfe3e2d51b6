package player

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The audio output as a device plays it, for the tests that tap the players' controls: a written
 * frame counts as played only once its time has come on the looper's clock (Robolectric's own
 * output takes each write as played at once, so the stand-in's songs went by in a moment).
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    /** Milliseconds played before the last start; the clock at that start, -1 while paused. */
    private var played = 0L
    private var startedAt = -1L

    private fun elapsed() = played + if (startedAt < 0) 0 else SystemClock.uptimeMillis() - startedAt

    @Implementation
    override fun play() {
        super.play()
        if (startedAt < 0) startedAt = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun native_pause() {
        played = elapsed()
        startedAt = -1
    }

    @Implementation
    override fun flush() {
        super.flush()
        played = 0
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int =
        minOf(super.getPlaybackHeadPosition().toLong(), elapsed() * track.sampleRate / 1000).toInt()
}
