/*
 * Wraps one Player.Listener so that the events it receives appear to come from the given player.
 * Every callback passes its arguments straight on, except two: onEvents swaps in the given player,
 * and onAvailableCommandsChanged drops its argument and reads that player's commands instead.
 * Equality and hash rest on the player and listener pair, so two wrappers built for the same pair
 * count as one.
 */
package player

import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup

/**
 * A listener registered on the session's player wrapper: its events name the wrapper as their
 * player, and a change of commands is told as the wrapper's commands (the ExoPlayer below holds
 * one track at a time and reports no next; the session hands what it is told to its controllers).
 * Each callback is forwarded by hand: Kotlin's delegation leaves Java's default methods out.
 */
class ForwardingPlayerListener(
    private val player: Player,
    private val listener: Player.Listener
) : Player.Listener {
    /**
     * this.player is needed because the parameter of the same name shadows the property. Passing
     * the parameter would hand the listener the player that raised the event. The events set
     * itself is passed unchanged.
     */
    override fun onEvents(player: Player, events: Player.Events) = listener.onEvents(this.player, events)
    /**
     * Here player is the property, because the parameter is named availableCommands. The reported
     * set is therefore ignored, and the given player's commands are read at the moment of the
     * callback. For example, if the reported set lacks a command that the given player allows, the
     * listener still receives that command.
     */
    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) = listener.onAvailableCommandsChanged(player.availableCommands)
    /**
     * From here on, every callback hands its arguments over untouched. Timelines, items and
     * positions are those of the player that raised the event.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) = listener.onTimelineChanged(timeline, reason)
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) = listener.onMediaItemTransition(mediaItem, reason)
    override fun onTracksChanged(tracks: Tracks) = listener.onTracksChanged(tracks)
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) = listener.onMediaMetadataChanged(mediaMetadata)
    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) = listener.onPlaylistMetadataChanged(mediaMetadata)
    override fun onIsLoadingChanged(isLoading: Boolean) = listener.onIsLoadingChanged(isLoading)
    /**
     * Deprecated callbacks are forwarded as well, so a listener that still overrides them hears
     * them through the wrapper. The annotation repeats the deprecation, which Kotlin expects on an
     * override of a deprecated member.
     */
    @Deprecated("as Player.Listener") override fun onLoadingChanged(isLoading: Boolean) = listener.onLoadingChanged(isLoading)
    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) = listener.onTrackSelectionParametersChanged(parameters)
    @Deprecated("as Player.Listener") override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) = listener.onPlayerStateChanged(playWhenReady, playbackState)
    override fun onPlaybackStateChanged(playbackState: Int) = listener.onPlaybackStateChanged(playbackState)
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = listener.onPlayWhenReadyChanged(playWhenReady, reason)
    override fun onPlaybackSuppressionReasonChanged(reason: Int) = listener.onPlaybackSuppressionReasonChanged(reason)
    override fun onIsPlayingChanged(isPlaying: Boolean) = listener.onIsPlayingChanged(isPlaying)
    override fun onRepeatModeChanged(repeatMode: Int) = listener.onRepeatModeChanged(repeatMode)
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = listener.onShuffleModeEnabledChanged(shuffleModeEnabled)
    override fun onPlayerError(error: PlaybackException) = listener.onPlayerError(error)
    override fun onPlayerErrorChanged(error: PlaybackException?) = listener.onPlayerErrorChanged(error)
    /**
     * Both overloads of onPositionDiscontinuity are forwarded separately, each to its own
     * counterpart. The listener gets whichever ones the player calls.
     */
    @Deprecated("as Player.Listener") override fun onPositionDiscontinuity(reason: Int) = listener.onPositionDiscontinuity(reason)
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) = listener.onPositionDiscontinuity(oldPosition, newPosition, reason)
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = listener.onPlaybackParametersChanged(playbackParameters)
    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) = listener.onSeekBackIncrementChanged(seekBackIncrementMs)
    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) = listener.onSeekForwardIncrementChanged(seekForwardIncrementMs)
    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) = listener.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs)
    override fun onAudioSessionIdChanged(audioSessionId: Int) = listener.onAudioSessionIdChanged(audioSessionId)
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) = listener.onAudioAttributesChanged(audioAttributes)
    override fun onVolumeChanged(volume: Float) = listener.onVolumeChanged(volume)
    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) = listener.onSkipSilenceEnabledChanged(skipSilenceEnabled)
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) = listener.onDeviceInfoChanged(deviceInfo)
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) = listener.onDeviceVolumeChanged(volume, muted)
    override fun onVideoSizeChanged(videoSize: VideoSize) = listener.onVideoSizeChanged(videoSize)
    override fun onSurfaceSizeChanged(width: Int, height: Int) = listener.onSurfaceSizeChanged(width, height)
    override fun onRenderedFirstFrame() = listener.onRenderedFirstFrame()
    @Deprecated("as Player.Listener") override fun onCues(cues: List<Cue>) = listener.onCues(cues)
    /**
     * As with the position callbacks, the list form and the CueGroup form of onCues are forwarded
     * one to one.
     */
    override fun onCues(cueGroup: CueGroup) = listener.onCues(cueGroup)
    override fun onMetadata(metadata: Metadata) = listener.onMetadata(metadata)

    /**
     * Two wrappers are equal when they hold equal players and equal listeners. A freshly made
     * wrapper therefore matches one registered earlier wherever listeners are compared by equals,
     * as on removal.
     */
    override fun equals(other: Any?): Boolean =
        other is ForwardingPlayerListener && player == other.player && listener == other.listener

    /**
     * Combines the two hashes from the same fields that equals compares, so equal wrappers hash
     * alike. For example, hashes 2 and 5 give 31 * 2 + 5 = 67.
     */
    override fun hashCode(): Int = 31 * player.hashCode() + listener.hashCode()
}
