package player

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import app.hilt.AdapterFragment
import app.hilt.ContextFragmentBase
import app.hilt.MenuSettingFragment
import app.home.MusicSectionViewHolder
import app.home.VideoProgramSectionHolder
import app.home.HomeFragment
import app.ui.PlayerFragment
import app.ui.PlaylistFragmentAdapter
import app.ui.VideoProgramPageFragment
import app.ui.ProgramPageFragment
import app.ui.adapter.MusicViewHolder
import app.util.AppPreferences
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.StartApp
import com.ixvano.android.dhits.activity.HomeActivity
import com.ixvano.android.dhits.activity.MenuActivity
import com.ixvano.android.dhits.activity.PlayerActivity
import com.ixvano.android.dhits.activity.VideoPlayerActivity
import com.ixvano.android.dhits.activity.WebPopupActivity
import com.ixvano.android.dhits.service.PlayerService
import com.ixvano.android.dhits.service.TrialPlayerService
import com.ixvano.android.dhits.shared.AppStart
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubserver.StubServer

/**
 * The players' screens from the program's start, for a paid user, with the app's services hosted
 * as Android hosts them (StartApp.Services): the mini player opens the full player, whose controls,
 * queue sheet and lyrics drive and follow the service; the sleep timer chosen in the settings stops
 * playback when it runs out; a music video from home plays the stand-in's DASH stream, and stops the
 * program playing before it. Signed out, a song's preview from home plays in the trial mini player.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the video's start from the launcher first: a later one offers the program left paused
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [StartApp.Services::class, StartApp.Services.StopSelf::class, StartApp.Services.StopService::class, RealTimeAudioTrack::class])
@LooperMode(LooperMode.Mode.PAUSED)
class PlayerScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        AppStart.prepare(app)
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        StubServer.setContractStatus("demo", 3)
    }

    @After
    fun tearDown() {
        AppStart.close()
        StubServer.stop()
    }

    val ev = PlayerServiceTest.Events()
    private val service get() = StartApp.Services.get(PlayerService::class.java) as PlayerService?
    private val playing get() = service?.playingTask

    private fun tap(view: View) {
        // Taps closer than a second apart are dropped (DisplayUtils.allowClick). The main looper runs through the wait, as a
        // phone's does: held still, the player's position on it stayed where it was before the wait.
        repeat(22) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        view.performClick()
    }

    /** Plays the program from its page, reached from the start by its link. */
    private fun play(programId: Long = 501): HomeActivity {
        val home = AppStart.open(HomeActivity::class.java, AppStart.launch(Intent(Intent.ACTION_VIEW, Uri.parse("dcmselection://programdetail?programId=$programId"))))
        val page = AppStart.await("the program page") {
            home.supportFragmentManager.fragments.firstOrNull { it is ProgramPageFragment && it.program != null } as ProgramPageFragment?
        }
        tap(page.playButton!!)
        AppStart.await("the first song playing") { playing?.playStatus == 201 }
        IPlayerService.PlayerServiceStub.asInterface(service!!.onBind(Intent(PlayerClient.bindAction))).registerCallback(ev, false)
        return home
    }

    /** Taps [view] and waits for the service to report [event] (the stand-in's songs last seconds, and may move on meanwhile). */
    private fun tapAndHear(view: View, event: String) {
        val from = ev.log.size
        tap(view)
        AppStart.await(event) { ev.log.drop(from).any { it.startsWith(event) } }
    }

    /** Taps [button] until the service is paused: a tap while the next song loads is not taken. */
    private fun pause(button: View) = AppStart.await("paused") { playing?.playStatus == 202 || run { tap(button); false } }

    @Test
    fun theFullPlayerOpensFromTheMiniPlayerAndDrivesPlaybackTheQueueAndLyrics() {
        val home = play()
        val mini = home.miniPlayerFragment!!
        AppStart.await("the song in the mini player") { mini.titleText?.text?.let { it.isNotEmpty() && it == playing?.currentMusic?.title } == true }
        pause(mini.miniPlayerView!!.findViewById(R.id.button_pause))
        tap(mini.miniPlayerView!!.findViewById(R.id.progress_mini_player))
        val player = AppStart.open(PlayerActivity::class.java, AppStart.next(home))
        val title = player.findViewById<TextView>(R.id.text_title)
        val shown = { title.text.isNotEmpty() && title.text == playing?.currentMusic?.title }
        AppStart.await("the song's title in the full player", shown)
        player.lyrics()

        tapAndHear(player.findViewById(R.id.button_play), "status 201")
        // A program has no previous song (PlayingTask.canPrevious), and its button says so.
        assertFalse(player.findViewById<View>(R.id.button_prev).isEnabled)
        pause(player.findViewById(R.id.button_pause))
        tapAndHear(player.findViewById(R.id.button_next), "music ${playing!!.currentIndex + 1} ")
        pause(player.findViewById(R.id.button_pause))
        AppStart.await("the next song's title", shown)
        // The time shows where the song stopped, about a second in.
        assertEquals(PlayerFragment.formatTime(service!!.musicPlayer!!.currentPosition), player.findViewById<TextView>(R.id.text_position).text.toString())
        player.lyrics()

        // The queue sheet lists the program's six songs; a row plays its song.
        tap(player.findViewById(R.id.button_playlist))
        val queue = AppStart.await("the queue sheet") {
            (player.supportFragmentManager.findFragmentByTag("e3") as PlaylistFragmentAdapter?)?.recyclerView?.findViewHolderForAdapterPosition(5)
        }
        tapAndHear(queue.itemView, "music 5 3022")
    }

    /**
     * The lyrics button opens the sheet with the playing song's lyrics: the stand-in has them for
     * the program's first two songs (their lyricist's line), and none for the others.
     */
    private fun PlayerActivity.lyrics() {
        val (id, text) = if (playing!!.currentMusic.trackId in listOf(3001L, 3002L)) R.id.lyric_writer to app.getString(R.string.message_writer, "Aki Mori")
            else R.id.textview_title_lyrics_error to app.getString(R.string.title_lyrics_nothing)
        tap(findViewById(R.id.image_lyrics))
        AppStart.await("the lyrics sheet with $text") {
            (supportFragmentManager.findFragmentByTag("d3") as DialogFragment?)?.dialog?.findViewById<TextView>(id)?.text?.toString() == text
        }
        (supportFragmentManager.findFragmentByTag("d3") as DialogFragment).dismiss()
    }

    private fun sleepTimerNotification(): Notification? = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .firstOrNull { it.channelId == "2_sleep_timer" }

    @Test
    @Config(instrumentedPackages = ["app.ui"]) // the timer (SleepTimerNotifier) reads the host's clock
    fun theSleepTimerChosenInTheSettingsStopsPlaybackWhenItRunsOut() {
        val home = play()
        tap(home.findViewById(R.id.navigation_menu))
        val menu = AppStart.open(MenuActivity::class.java, AppStart.next(home))
        val items = (menu.getActiveFragment() as ContextFragmentBase).binding.toolbarBinding.recyclerView
        tap((0 until items.childCount).map { items.getChildAt(it) }
            .first { it.findViewById<TextView>(android.R.id.text1).text == app.getString(R.string.menu_settings_dhits) })
        val settings = AppStart.await("the settings") { menu.getActiveFragment() as? MenuSettingFragment }
        tap(settings.requireView().findViewById(R.id.layout_sleep_timer))
        val timer = AppStart.await("the sleep timer's times") { (menu.getActiveFragment() as? AdapterFragment)?.takeIf { it.adapter != null } }
        // Off, 5 min, 10 min, ...
        tap(AppStart.await("the 5 min row") { timer.binding.toolbarBinding.recyclerView.findViewHolderForAdapterPosition(1) }.itemView)
        AppStart.await("the timer's notification") {
            sleepTimerNotification()?.tickerText == app.getString(R.string.notification_sleep_timer_register_ticker, "5")
        }
        assertEquals(app.getString(R.string.message_sleep_timer_remainder, "5"), timer.binding.titleText.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        AppStart.await("the timer run out and playback stopped") { ev.log.contains("timer finished") && playing?.playStatus != 201 }
    }

    @Test
    fun aMusicVideoFromHomePlaysTheStandInsDashStreamInTheVideoPlayer() {
        val player = video(AppStart.open(HomeActivity::class.java, AppStart.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)), 0, "Live at the Harbor")
        val video = player.playerFragment!!.viewModel
        assertEquals(3005L, video.currentVideoData.value?.trackId)
        // The skip button moves to the program's next video.
        video.onClickSkip()
        AppStart.await("the second video") { video.currentVideoData.value?.trackId == 3006L }
    }

    /**
     * A music video started while a program plays stops the program (its player played on under the
     * video). A program and a video that the other tests leave unpaused (a paused one is offered to resume).
     */
    @Test
    fun theVideoPlayerStopsTheProgramPlayingBeforeIt() {
        val home = play(502)
        val music = service!!.musicPlayer!!.player
        home.onBackPressedDispatcher.onBackPressed()
        video(home, 1, "Neon Garden Sessions")
        assertFalse(music.isPlaying)
        assertEquals(null, playing)
    }

    /** Home's music video [card], played from its page in the video player. */
    private fun video(home: HomeActivity, card: Int, title: String): VideoPlayerActivity {
        // Animations off (as the developer setting does): the player's loading spinner would keep
        // the looper busy.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val fragment = home.supportFragmentManager.findFragmentById(R.id.fragment_container) as HomeFragment
        // Home's music videos, scrolled to, and the card.
        tap(AppStart.await("a music video card") {
            fragment.recyclerView?.scrollBy(0, 300)
            fragment.adapter?.viewHolders?.filterIsInstance<VideoProgramSectionHolder>()?.firstOrNull()?.recyclerView?.getChildAt(card)
        })
        val page = AppStart.await("the video program page") {
            (home.supportFragmentManager.findFragmentByTag(VideoProgramPageFragment.TAG) as VideoProgramPageFragment?)?.takeIf { it.headerBinding?.textView?.text?.toString() == title }
        }
        tap(page.binding!!.actionButton)
        // (The first-launch page that opened over home is left aside.)
        val started = AppStart.await("the video player") {
            shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == VideoPlayerActivity::class.java.name }
        }
        val player = AppStart.open(VideoPlayerActivity::class.java, started)
        val controller = { player.playerFragment!!.viewModel.getMediaController() }
        AppStart.await("the first video's stream loaded and playing") {
            controller()?.playbackState == Player.STATE_READY && controller()?.isPlaying == true
        }
        return player
    }

    /**
     * Signed out, a song row's own preview button on home (the My Hits ranking) shows the trial
     * page, and once it is closed the song's trial cut plays in the trial mini player; after it ends,
     * a second preview plays there too.
     */
    @Test
    fun aSongRowsPreviewPlaysInTheTrialMiniPlayerSignedOut() {
        AppPreferences.saveSessionKey(app, null)
        // Home by the app's launch link (the launcher would offer the video left by the test before)
        val home = AppStart.open(HomeActivity::class.java, AppStart.launch(Intent(Intent.ACTION_VIEW, Uri.parse("dcmselection://launch"))))
        val fragment = home.supportFragmentManager.findFragmentById(R.id.fragment_container) as HomeFragment
        val row = AppStart.await("a song row") {
            fragment.recyclerView?.scrollBy(0, 300)
            fragment.adapter?.viewHolders?.filterIsInstance<MusicSectionViewHolder>()?.firstOrNull()?.recyclerView?.findViewHolderForAdapterPosition(0) as MusicViewHolder?
        }
        tap(row.trialImage)
        val page = AppStart.await("the trial page") {
            shadowOf(home).nextStartedActivity?.takeIf { it.getStringExtra("url")?.endsWith("url_menu_trial_play") == true }
        }
        AppStart.open(WebPopupActivity::class.java, page).findViewById<View>(R.id.image_close).performClick()
        val playing = {
            val trial = StartApp.Services.get(TrialPlayerService::class.java) as TrialPlayerService?
            home.findViewById<View>(R.id.view_mini_player_trial).isShown && trial?.currentTask?.playStatus == 201 &&
                home.findViewById<TextView>(R.id.text_music_title_trial).text == row.titleText.text
        }
        AppStart.await("the preview playing in the trial mini player", playing)
        // Once the trial cut has ended, a second preview plays too
        AppStart.await("the preview's end") { !home.findViewById<View>(R.id.view_mini_player_trial).isShown }
        tap(row.trialImage)
        AppStart.await("the second preview playing in the trial mini player", playing)
    }
}
