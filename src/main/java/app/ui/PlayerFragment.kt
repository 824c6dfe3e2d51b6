/*
 * Draws the playing task from PlayerActivity and sends user actions to the activity's
 * PlayerClient. onAttach fetches the AudioManager, and onViewCreated binds the views and their
 * click and seek listeners. onStart registers the fragment as the activity's listener and draws
 * the current task; onStop unregisters it. Each callback redraws through updateTask, updateMusic,
 * updateStatus, updateRepeat or onMusicPosition. The seeking flag, shared by the seek bar listener
 * and those updates, stops incoming positions from moving the thumb while the user drags it.
 */
package app.ui

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.fragment.BaseFragment
import app.fragment.CustomDialogFragment
import app.http.callbacks.MyHitsClient
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlayerActivity
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask
import dagger.hilt.android.internal.managers.ViewComponentManager
import player.PlayerClient
import java.util.Locale

/**
 * The full player screen PlayerActivity hosts: the current track, its position, the controls
 * (Player*ClickListener), repeat and shuffle, volume, My Hits, lyrics and the queue sheet. It
 * follows the service through the activity's PlayerListener.
 */
class PlayerFragment : BaseFragment(), PlayerActivity.PlayerListener {

    override val layoutId: Int
        get() = R.layout.fragment_player

    override val screenName: String?
        get() = "プレイヤー"

    /** The stream volume, read by PlayerActivity for its volume keys. */
    var audioManager: AudioManager? = null
        /**
         * Only onAttach assigns it.
         */
        private set

    var myHitsButton: ImageButton? = null
    var closeTrialButton: ImageButton? = null
    /**
     * Public so that TrialAnimationListener can hide it.
     */
    var trialSection: View? = null

    private var titleText: TextView? = null
    private var artistText: TextView? = null
    private var albumText: TextView? = null
    private var positionText: TextView? = null
    private var durationText: TextView? = null
    private var seekBar: SeekBar? = null
    private var volumeBar: SeekBar? = null
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    /** The next-track button. */
    var skipButton: ImageButton? = null

    /** One of these shows the repeat type: off, all, one. */
    var repeatOffButton: TextView? = null
    var repeatOnButton: TextView? = null
    var repeatOnceButton: TextView? = null

    /** Shown while the track loads or buffers. */
    var bufferingArea: View? = null
    private var shuffleButton: TextView? = null
    /**
     * True between the start and end of a seek bar drag, while updateMusic and onMusicPosition
     * leave the bar's progress alone.
     */
    private var seeking = false

    /** The repeat type of the playing task; setting it asks the service for that type. */
    var repeatMode: Int
        get() = getPlayingTask(activity)?.repeatType ?: 0
        /**
         * Without this rename, the property setter's JVM name would clash with the
         * setRepeatMode(Int) function declared below.
         */
        @JvmName("changeRepeatMode")
        set(value) = setRepeatMode(value)

    /** Asks the service for repeat [type] (0 off, 1 all, 2 one). */
    fun setRepeatMode(type: Int) {
        // Only the request is sent here; the repeat buttons are redrawn later, when updateRepeat
        // runs.
        getPlayer(activity)?.setRepeatType(type)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the service is not an AudioManager, this stays null; the volume bar then never gets
        // its range, and drags on it change nothing.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleText = view.findViewById(R.id.text_title)
        artistText = view.findViewById(R.id.text_artist)
        albumText = view.findViewById(R.id.text_album)
        positionText = view.findViewById(R.id.text_position)
        durationText = view.findViewById(R.id.text_duration)
        seekBar = view.findViewById(R.id.seek_bar)
        volumeBar = view.findViewById(R.id.seek_volume)
        playButton = view.findViewById(R.id.button_play)
        pauseButton = view.findViewById(R.id.button_pause)
        prevButton = view.findViewById(R.id.button_prev)
        skipButton = view.findViewById(R.id.button_next)
        repeatOffButton = view.findViewById(R.id.button_repeat)
        repeatOnButton = view.findViewById(R.id.button_repeat_all)
        repeatOnceButton = view.findViewById(R.id.button_repeat_one)
        shuffleButton = view.findViewById(R.id.button_shuffle)
        bufferingArea = view.findViewById(R.id.progress_loading)
        myHitsButton = view.findViewById(R.id.button_myhits)
        trialSection = view.findViewById(R.id.layout_trial)
        closeTrialButton = view.findViewById(R.id.button_trial_close)

        playButton?.setOnClickListener(PlayerControlClickListener(this, 0))
        pauseButton?.setOnClickListener(PlayerButtonClickListener(this, 0))
        skipButton?.setOnClickListener(PlayerControlClickListener(this, 1))
        // Off steps to all for programs and to one otherwise, one steps to all, all steps to off.
        repeatOffButton?.setOnClickListener(PlayerPanelClickListener(this, 1))
        repeatOnceButton?.setOnClickListener(PlayerOptionClickListener(this, 0))
        repeatOnButton?.setOnClickListener(PlayerControlClickListener(this, 2))
        prevButton?.setOnClickListener {
            getPlayer(activity)?.rewind()
        }
        shuffleButton?.setOnClickListener {
            val task = getPlayingTask(activity) ?: return@setOnClickListener
            // The request is the inverse of the task's current flag. The button text is not
            // changed here; updateTask redraws it from task.isShuffle.
            if (task.canShuffle()) {
                getPlayer(activity)?.setShuffle(!task.isShuffle)
            }
        }
        view.findViewById<View>(R.id.toolbar_share)?.setOnClickListener(PlayerButtonClickListener(this, 1))
        view.findViewById<View>(R.id.image_menu)?.setOnClickListener(PlayerMenuClickListener(this, 0))
        myHitsButton?.setOnClickListener(PlayerMenuClickListener(this, 1))
        view.findViewById<View>(R.id.button_close)?.setOnClickListener(PlayerNavClickListener(this, 0))
        view.findViewById<View>(R.id.button_playlist)?.setOnClickListener(PlayerNavClickListener(this, 1))
        view.findViewById<View>(R.id.image_lyrics)?.setOnClickListener(PlayerOptionClickListener(this, 1))
        closeTrialButton?.setOnClickListener(PlayerPanelClickListener(this, 0))

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // While the user drags, only the time label follows the thumb. For example,
                    // dragging to 95000 shows 1:35.
                    positionText?.text = formatTime(progress)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                seeking = false
                // One seek is sent per drag, on release, with the bar's progress as the position
                // in milliseconds.
                getPlayer(activity)?.seekTo(bar.progress.toLong())
            }
        })
        volumeBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // The progress is used directly as the stream volume index, which holds
                    // because updateVolume sets the bar's max to the stream maximum. Flag 0 asks
                    // for no system volume UI.
                    audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
            }
        })
        // Sets the bar from the current stream volume before any player callback arrives.
        updateVolume()
    }

    override fun onStart() {
        super.onStart()
        val activity = activity as? PlayerActivity ?: return
        // The fragment is registered before drawing, and the activity's current task, if any, is
        // drawn at once.
        activity.addListener(this)
        activity.playingTask?.let { updateTask(it) }
    }

    override fun onStop() {
        (activity as? PlayerActivity)?.removeListener(this)
        super.onStop()
    }

    override fun onDestroyView() {
        // The released views make every later update a no-op, because each access uses a safe
        // call.
        titleText = null
        artistText = null
        albumText = null
        positionText = null
        durationText = null
        seekBar = null
        volumeBar = null
        playButton = null
        pauseButton = null
        prevButton = null
        skipButton = null
        repeatOffButton = null
        repeatOnButton = null
        repeatOnceButton = null
        shuffleButton = null
        bufferingArea = null
        myHitsButton = null
        trialSection = null
        closeTrialButton = null
        super.onDestroyView()
    }

    /** Shows the whole task: its current track, the controls it allows, repeat and shuffle. */
    private fun updateTask(task: PlayingTask) {
        updateMusic(task.currentMusic, task)
        updateStatus(task.playStatus)
        updateRepeat(task.repeatType, task.canForward(), task.isTrial)
        shuffleButton?.setText(if (task.isShuffle) R.string.player_shuffle_on else R.string.player_shuffle_off)
        shuffleButton?.isEnabled = task.canShuffle()
        prevButton?.isEnabled = task.canPrevious()
        // The trial section is shown only for trial tasks; TrialAnimationListener hides it after
        // its slide-out.
        trialSection?.visibility = if (task.isTrial) View.VISIBLE else View.GONE
    }

    private fun updateMusic(music: Music?, task: PlayingTask?) {
        music ?: return
        titleText?.text = music.title
        artistText?.text = music.artist.name
        // The task's title is preferred here; the album title is shown only when the task is null
        // or has no title.
        albumText?.text = task?.title ?: music.album?.title
        seekBar?.max = music.duration
        if (!seeking) {
            // Skipped during a drag so the thumb stays under the finger. The time labels still
            // update.
            seekBar?.progress = music.currentPosition
        }
        positionText?.text = formatTime(music.currentPosition)
        durationText?.text = formatTime(music.duration)
        updateMyHitsButton(music.isMyHitsDisplay)
    }

    /** 101/102 load, 201 plays, 202 pauses. */
    private fun updateStatus(status: Int) {
        // Example: status 101 shows the spinner and a disabled pause button with play hidden.
        // Status 202, or any other unlisted code, hides the spinner and shows play.
        val loading = status == 101 || status == 102
        val playing = status == 201 || loading
        bufferingArea?.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        pauseButton?.visibility = if (playing) View.VISIBLE else View.INVISIBLE
        playButton?.visibility = if (playing) View.INVISIBLE else View.VISIBLE
        pauseButton?.isEnabled = !loading
    }

    /** A trial shows repeat off, disabled. */
    private fun updateRepeat(repeatType: Int, canForward: Boolean, isTrial: Boolean) {
        ViewStateUpdateTask(isTrial, this, repeatType, canForward).run()
    }

    fun updateMyHitsButton(registered: Boolean) {
        // Registered tracks get the filled icon.
        myHitsButton?.setImageResource(if (registered) R.drawable.ic_vector_myhits_reg else R.drawable.ic_vector_myhits)
    }

    private fun updateVolume() {
        val manager = audioManager ?: return
        // The max is set before the progress, because a SeekBar clamps progress to its current
        // max.
        volumeBar?.max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        volumeBar?.progress = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    override fun onPlayerUpdated() {
        // Re-reads the stream volume, so changes made outside the bar appear on it.
        updateVolume()
    }

    override fun onPlaybackError(code: Int) {
        showPlayerError(code)
    }

    override fun onPositionChanged(position: Int) {
        showServerError(position, null)
    }

    override fun onPlayingTask(task: PlayingTask) {
        updateTask(task)
    }

    override fun onMusicStatusChanged(music: Music?, status: Int) {
        updateStatus(status)
        // A pause stops the service's position ticks: the time shows where the song stopped.
        (activity as? PlayerActivity)?.takeIf { status == 202 }?.let { onMusicPosition(it.currentPosition, it.duration) }
    }

    /**
     * Ignored; track changes are drawn by the overload that takes an index.
     */
    override fun onMusicChanged(music: Music?) {
    }

    override fun onPlayingTaskChanged(task: PlayingTask?) {
        task?.let { updateTask(it) }
    }

    override fun onPlayStatusChanged(music: Music?, status: Int) {
        // The task is read from the activity, so the album line can prefer the task's title.
        updateMusic(music, getPlayingTask(activity))
        updateStatus(status)
    }

    override fun onMusicChanged(music: Music?, index: Int) {
        updateMusic(music, getPlayingTask(activity))
    }

    override fun onMusicPosition(position: Int, duration: Int) {
        // Same drawing as updateMusic, but only for the position, duration and seek bar.
        seekBar?.max = duration
        if (!seeking) {
            seekBar?.progress = position
        }
        positionText?.text = formatTime(position)
        durationText?.text = formatTime(duration)
    }

    override fun onRepeatType(repeatType: Int, canForward: Boolean, isTrial: Boolean) {
        updateRepeat(repeatType, canForward, isTrial)
    }

    override fun onMusicChange(music: Music?, index: Int, current: Music?) {
        // index is the buffered percent of the current track.
        val max = seekBar?.max ?: return
        // Example: with max 215000 and index 40, the buffered mark sits at 86000.
        seekBar?.secondaryProgress = max * index / 100
    }

    override fun onPlayerEvent(index: Int, music: Music?) {
        val current = getPlayingTask(activity)?.currentMusic
        // Only a change to the track now playing updates the icon, matched by trackId; events for
        // other tracks are ignored.
        if (music != null && current != null && music.trackId == current.trackId) {
            updateMyHitsButton(music.isMyHitsDisplay)
        }
    }

    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        when (requestCode) {
            201 -> {
                // Saves the track the confirmation (PlayerMenuClickListener) was shown for.
                val music = dialog?.arguments?.getParcelable<Music>("music") ?: return
                val context = context ?: return
                // -1L is sent when the task has no program.
                val programId = getPlayingTask(activity)?.programInfo?.id ?: -1L
                showProgress()
                // A single pair of the track ID and the program ID is sent.
                val items = arrayListOf<Pair<Any, Any>>(Pair(music.trackId, programId))
                MyHitsClient(context).registerMyHits(
                    context, -1L, items, screenName,
                    TrackRegisterCallback(this, context as? ViewComponentManager.FragmentContextWrapper, 0, music)
                )
            }
            202 -> goLibrary()
            else -> super.onDialogPositiveButtonClicked(dialog, data, requestCode)
        }
    }

    /** Hides the trial section once it has slid out. */
    class TrialAnimationListener(private val fragment: PlayerFragment) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            fragment.trialSection?.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): PlayerFragment = PlayerFragment()

        /** The task the player activity shows, or null outside it. */
        @JvmStatic
        fun getPlayingTask(activity: FragmentActivity?): PlayingTask? =
            (activity as? PlayerActivity)?.playingTask

        /** The activity's player client. */
        @JvmStatic
        fun getPlayer(activity: FragmentActivity?): PlayerClient? =
            (activity as? PlayerActivity)?.playerClient

        @JvmStatic
        fun getPlayerController(activity: FragmentActivity?): PlayerClient? = getPlayer(activity)

        /** m:ss, for example 215000 ms gives 3:35. */
        fun formatTime(millis: Int): String {
            // Negative values show 0:00. Examples: -500 gives 0:00, and 999 ms rounds down to
            // 0:00.
            val seconds = (if (millis < 0) 0 else millis) / 1000
            // Minutes are not split into hours, so 3661000 ms gives 61:01. Locale.US keeps the
            // digits ASCII.
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
        }
    }
}
