/*
 * Shows a one-row mini player for the current playing task inside a RecyclerView, wires its
 * buttons to the shared PlayerClient, and keeps it in step with events from the player service.
 * onCreateView inflates the fragment layout, prepares the list and swipe helper, and registers a
 * local receiver for player start and stop broadcasts. onActivityCreated obtains the client, and
 * onResume rebuilds the row and connects unless the service was marked stopped. MiniPlayerCallback
 * receives service events, stores the PlayingTask and posts view work to the UI thread, where
 * updateFromTask and updateMiniPlayer bind the current Music to the row. The field miniPlayerView
 * holds the fragment root and is shown and hidden as a whole, while the text, bar and button
 * fields point into the row built by inflateMiniPlayerView.
 */
package com.ixvano.android.dhits.fragment.common

import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

import android.content.ContextWrapper

import app.adapter.ActionClickListener
import app.adapter.PlaceholderAdapter
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.http.callbacks.MyHitsClient
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BasePlayerActivity
import com.ixvano.android.dhits.activity.PlayerActivity
import com.ixvano.android.dhits.activity.PlayerCallbackTask
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHitsInfo
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.ProgramInfo
import com.ixvano.android.dhits.service.PlayerService
import app.database.BaseDatabase
import app.database.MusicDatabase
import app.navigation.getBasePlayerActivity
import app.fragment.BaseFragment
import app.fragment.CustomDialogFragment
import player.PlayerCallback
import player.PlayerClient
import recycler.DividerDecoration
import app.ui.MiniPlayerCallback as MiniPlayerConnectionListener
import app.ui.MiniPlayerDelayedUpdate
import app.ui.MiniPlayerHideTask
import app.ui.MiniPlayerUpdateRunnable
import app.ui.MusicPlaybackRunnable
import app.ui.MyHitsRegisterCallback
import app.ui.MiniPlayerUpdateRunnable as PlayingTaskUpdateRunnable
import app.ui.MiniPlayerUpdateTask
import app.ui.ViewUpdateRunnable2
import app.util.AppPreferences
import app.util.DialogFactory
import app.util.DisplayUtils
import app.util.DomainUrls
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

@StabilityInferred(parameters = 0)
class MiniPlayerFragment : BaseFragment() {
    /**
     * Resolved from resources on first read, so the first read has to happen while the fragment
     * has a context; the dialog handler below is where it is read.
     */
    val referer: String by lazy { "${getString(R.string.referer_app_mini_player)}" }

    /**
     * Assigned in onActivityCreated, so clicks and callbacks before that see null and their safe
     * calls do nothing.
     */
    var musicPlayer: PlayerClient? = null
    /**
     * Written by MiniPlayerCallback and cleared on stop and destroy; most reads fall back to false
     * or return early when it is null.
     */
    var playingTask: PlayingTask? = null

    var miniPlayerView: View? = null
    var titleText: TextView? = null
    var artistText: TextView? = null
    var unpauseButton: ImageButton? = null
    var pauseButton: ImageButton? = null
    var myHitsButton: ImageButton? = null
    var prevButton: ImageButton? = null
    var nextButton: ImageButton? = null
    var trialLayout: View? = null
    var closeButton: ImageButton? = null
    var miniProgressBar: ProgressBar? = null
    var loadingProgressBar: ProgressBar? = null
    /**
     * Kept by onAttach and onDetach and read by the broadcast receiver, which ignores broadcasts
     * while the fragment is detached.
     */
    var attached: Boolean = false
    /**
     * Records whether playerCallback has been added at least once, so registerPlayerCallback knows
     * to remove it before adding it again.
     */
    val registered = AtomicBoolean(false)
    /**
     * Set by the receiver on a stop broadcast and cleared on a start broadcast; while it is true
     * onResume does not connect the client.
     */
    var serviceStopped: Boolean = false
    var receiver: BroadcastReceiver? = null

    val swipeHelper =
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
            ): Int {
                // With no client or no bound service the status defaults to 100, which is not 202,
                // so swiping stays disabled.
                val state = musicPlayer?.service?.getStatus() ?: 100
                // Only status 202 allows a horizontal swipe in either direction; any other status
                // gives no swipe flags, and drag flags are always 0.
                val swipeFlag =
                    if (state == 202) ItemTouchHelper.START or ItemTouchHelper.END
                    else 0
                return makeMovementFlags(0, swipeFlag)
            }

            override fun onMove(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
            ): Boolean = false

            // The swiped row has been moved off screen by onChildDraw, so after hiding the
            // fragment root and suspending playback a fresh row and adapter are built, and the
            // next show starts from an untranslated, opaque row.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // スワイプの処理を実装

                miniPlayerView?.visibility = View.GONE

                musicPlayer?.suspend()
                inflateMiniPlayerView()
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // Swipes are drawn here instead of by super, which leaves translation and alpha to
                // this code; other action states use the default drawing.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // Alpha falls linearly with swipe distance: with a row 1000 px wide and dX of
                    // -250 it is 0.75, and at dX 0 it is 1.
                    val alpha = 1.0f - abs(dX) / viewHolder.itemView.width.toFloat()
                    if (activity != null) {
                        // The activity is told to reserve full mini player space only while the
                        // row is fully opaque; any movement gives alpha below 1 and passes false.
                        val updateDetail:Boolean = alpha >= 1f
                        val isTrial:Boolean = playingTask?.isTrial ?: false
                        getBasePlayerActivity(this@MiniPlayerFragment)?.updateMiniPlayerSpace(updateDetail,isTrial)
                    }
                    viewHolder.itemView.alpha = alpha
                    viewHolder.itemView.translationX = dX
                } else {
                    super.onChildDraw(
                        c,
                        recyclerView,
                        viewHolder,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )
                }
            }
        })

    /**
     * A single instance for the fragment's lifetime, so removeListener in registerPlayerCallback
     * and onDestroy targets the same object that addListener added.
     */
    val playerCallback = MiniPlayerCallback(this)

    var miniPlayerAdapter: PlaceholderAdapter? = null

    override val layoutId: Int
        get() = R.layout.fragment_mini_player

    /**
     * The prev and my hits buttons share one position, and exactly one of them is visible after
     * each call.
     */
    fun updateButtonVisibility(isProgram: Boolean) {
        if (isProgram) {
            prevButton?.visibility = View.GONE
            myHitsButton?.visibility = View.VISIBLE
        } else {
            myHitsButton?.visibility = View.GONE
            prevButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Each button listener captures the Music bound when updateMiniPlayer ran, so the logged title
     * and artist are those of the track shown at that time.
     */
    class UnpauseClickListener(
        private val fragment: MiniPlayerFragment, private val music: Music
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Every listener returns at once when DisplayUtils.allowClick() reports false, so
            // nothing runs or is logged for that tap.
            if (!DisplayUtils.allowClick()) return
            fragment.musicPlayer?.unpause()
            val app = fragment.dhitsApplication
            if (app != null) {
                val repository = app.repository
                repository.logTwoParamEvent3(
                    "ミニプレイヤー", music.title, music.artist.name
                )
            }
        }

    }

    class PauseClickListener(
        private val fragment: MiniPlayerFragment, private val music: Music
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!DisplayUtils.allowClick()) return
            fragment.musicPlayer?.pause()
            val app = fragment.dhitsApplication
            if (app != null) {
                val repository = app.repository
                repository.logTwoParamEvent4(
                    "ミニプレイヤー", music.title, music.artist.name
                )
            }
        }

    }

    class MyHitsClickListener(
        private val music: Music, private val fragment: MiniPlayerFragment, private val programId: Long
    ) : View.OnClickListener {
        /**
         * A save is offered only when neither the bound track nor the track now playing is already
         * shown as my hits.
         */
        override fun onClick(v: View) {
            if (!DisplayUtils.allowClick()) return
            if (music.isMyHitsDisplay) return
            val nowPlay = fragment.musicPlayer?.getCurrentMusic()
            val context = fragment.context ?: return
            if (nowPlay?.let { it.isMyHitsDisplay } ?: false) return

            // 現在曲がマイヒッツじゃなければ確認ダイアログ
            val title = context.getString(R.string.dialog_title_confirm)
            // The dialog carries the playing track and program id in its arguments, and request
            // code 201 routes the positive button to the matching case in
            // onDialogPositiveButtonClicked.
            val message = context.getString(R.string.dialog_message_confirm_my_hits_zero, nowPlay?.title)
            var buttons = arrayOf(
                context.getString(R.string.button_save_myhits),
                context.getString(R.string.button_cancel),
            )
            val arg = Bundle().apply {
                putParcelable("music", nowPlay)
                putLong("programId", programId)
            }
            fragment.showDialog(
                DialogFactory.createMessageDialogFromStrings(title, message, buttons, arg),
                201, fragment
            )
        }
    }

    class PrevClickListener(
        private val fragment: MiniPlayerFragment,
        private val music: Music
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!DisplayUtils.allowClick()) return
            fragment.musicPlayer?.rewind()
            val app = fragment.dhitsApplication
            if (app != null) {
                val repository = app.repository
                repository.logTwoParamEvent22(
                    "ミニプレイヤー", music.title, music.artist.name
                )
            }
        }

    }

    class NextClickListener(
        private val fragment: MiniPlayerFragment,
        private val music: Music
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!DisplayUtils.allowClick()) return
            fragment.musicPlayer?.skip()
            val app = fragment.dhitsApplication
            if (app != null) {
                val repository = app.repository
                repository.logTwoParamEvent5(
                    "ミニプレイヤー", music.title, music.artist.name
                )
            }
        }
    }

    class CloseClickListener(private val fragment: MiniPlayerFragment) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (!DisplayUtils.allowClick()) return
            fragment.musicPlayer?.suspend()
        }
    }

    /**
     * Attached by updateMiniPlayer when the root is shown with animation; onDestroy clears it so
     * the callbacks stop reaching the fragment after it is destroyed.
     */
    class SlideInAnimationListener(private val fragment: MiniPlayerFragment) :
        Animation.AnimationListener {
        /**
         * Refreshes the single row and redraws the root as the slide starts, so the row content is
         * drawn while it slides in.
         */
        override fun onAnimationStart(animation: Animation) {
            fragment.miniPlayerAdapter?.notifyDataSetChanged()
            fragment.miniPlayerView?.invalidate()
        }

        override fun onAnimationEnd(animation: Animation) {
            val isTrial:Boolean = fragment.playingTask?.isTrial ?: false
            getBasePlayerActivity(fragment)?.updateMiniPlayerSpace(true,isTrial)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * Returns without changes when the fragment has no context. The local miniPlayerView is the
     * row view, not the field; every view field is repointed at this new row, so listeners and
     * text set on an older row are not carried over, and updateMiniPlayer must run again to fill
     * it.
     */
    fun inflateMiniPlayerView() {
        val context = context ?: return
        val inflater = LayoutInflater.from(context)
        val miniPlayerView = inflater.inflate(R.layout.item_mini_player, null, false)
        this.titleText = miniPlayerView.findViewById(R.id.text_music_title)
        this.artistText = miniPlayerView.findViewById(R.id.text_album_artist)
        this.miniProgressBar = miniPlayerView.findViewById(R.id.progress_mini_player)
        this.loadingProgressBar = miniPlayerView.findViewById(R.id.progress_loading)
        this.unpauseButton = miniPlayerView.findViewById(R.id.button_unpause)
        this.pauseButton = miniPlayerView.findViewById(R.id.button_pause)
        this.myHitsButton = miniPlayerView.findViewById(R.id.button_myhits)
        this.prevButton = miniPlayerView.findViewById(R.id.button_prev)
        this.nextButton = miniPlayerView.findViewById(R.id.button_next)
        this.trialLayout = miniPlayerView.findViewById(R.id.layout_trial)
        this.closeButton = miniPlayerView.findViewById(R.id.button_close_mini_player)

        // The list always holds exactly one item, of view type 201, and the adapter is given the
        // inflated row view to show.
        val adapterItems = arrayOf<AdapterItem>(
            AdapterItem(201)
        )
        val items: ArrayList<AdapterItem> = arrayListOf(*adapterItems)
        val miniPlayerAdapter = PlaceholderAdapter(context, items, miniPlayerView)

        // Before onCreateView has set recyclerView nothing is attached, yet the adapter is still
        // kept in the field.
        recyclerView?.adapter = miniPlayerAdapter
        miniPlayerAdapter.notifyDataSetChanged()
        this.miniPlayerAdapter = miniPlayerAdapter
    }

    override fun onDestroy() {
        musicPlayer?.removeListener(playerCallback)
        playingTask = null
        // Clearing the listener keeps SlideInAnimationListener from calling back into this
        // fragment once it is destroyed.
        if (miniPlayerView?.animation != null) {
            miniPlayerView?.animation?.setAnimationListener(null)
        }
        val c = context
        if (c != null) {
            // The receiver is unregistered only when a context is still available, and the field
            // is cleared so it is not unregistered twice.
            receiver?.let {
                LocalBroadcastManager.getInstance(c).unregisterReceiver(it)
                receiver = null
            }
        }
        super.onDestroy()
    }

    @Synchronized
    fun registerPlayerCallback() {
        // Without a playing task nothing is shown and the listener is not registered either.
        val playingTask = this.playingTask ?: return
        // Animation is asked for only when the root is not yet visible, so a root that is already
        // showing is updated in place.
        val slideIn = miniPlayerView != null && miniPlayerView!!.visibility == View.VISIBLE
        updateFromTask(playingTask, !slideIn)

        // getAndSet returns the old value, so on the second and later calls the callback is
        // removed first and registered exactly once.
        if (registered.getAndSet(true)) {
            musicPlayer?.removeListener(playerCallback)
        }
        musicPlayer?.addListener(playerCallback, false)
    }

    @Synchronized
    fun updateMiniPlayer(music: Music?, programId: Long, index: Int, canForward: Boolean, enableAnimation: Boolean) {
        // The task index moves even when the view update below returns early for a missing
        // activity or a visible keyboard.
        playingTask?.moveTo(index)

        val activity = activity ?: return
        val basePlayerActivity: BasePlayerActivity? = getBasePlayerActivity(this)
        // While the base activity reports the keyboard as visible, no view update happens for this
        // call.
        if (basePlayerActivity?.keyboardVisible == true) return

        activity.runOnUiThread {
            if (isDetached) return@runOnUiThread
            // A null track means nothing to show, so the root is hidden through inflateIfHidden
            // instead of being filled.
            if (music == null) {
                inflateIfHidden(this)
                return@runOnUiThread
            }

            miniPlayerView?.bringToFront()
            // The show step happens only on the change from not visible to visible; after an
            // animation the space update waits for onAnimationEnd, otherwise it is made here.
            if (this.miniPlayerView?.visibility != View.VISIBLE) {
                this.miniPlayerView?.visibility = View.VISIBLE
                if (enableAnimation) {
                    val animation: Animation = AnimationUtils.loadAnimation(
                        activity, R.anim.slide_in_bottom
                    )
                    animation.setAnimationListener(SlideInAnimationListener(this))
                    this.miniPlayerView?.startAnimation(animation)
                } else { // アニメーションがない場合のみ: miniPlayerView表示
                    val isTrial:Boolean = playingTask?.isTrial ?: false
                    getBasePlayerActivity(this)?.updateMiniPlayerSpace(true,isTrial)
                }
            }
            // Read again here because the branch above runs only when the root was hidden, while
            // the trial layout must follow the task on every update.
            val isTrial:Boolean = playingTask?.isTrial ?: false

            // set visibility for trial
            trialLayout?.visibility = if (isTrial) View.VISIBLE else View.GONE
            trialLayout?.setOnClickListener(ActionClickListener(2, this, activity))

            titleText?.text = music.title
            // Builds the second line from the artist name and the album title; the album can be
            // null.
            artistText?.text = activity.getString(
                R.string.hyphen_concat, music.artist.name, music.album?.title
            )

            // set progress bar
            miniProgressBar?.max = music.duration
            miniProgressBar?.progress = music.currentPosition
            // Tapping the progress bar opens the full PlayerActivity.
            miniProgressBar?.setOnClickListener {
                activity.startActivity(Intent(activity, PlayerActivity::class.java))
            }
            // set buttons
            unpauseButton?.setOnClickListener(UnpauseClickListener(this, music))
            pauseButton?.setOnClickListener(PauseClickListener(this, music))
            // my hitsボタンの状態を更新
            myHitsButton?.setImageResource(if (music.isMyHitsDisplay) R.drawable.ic_vector_myhits_reg_mini_player else R.drawable.ic_vector_myhits)

            myHitsButton?.setOnClickListener(MyHitsClickListener(music, this, programId))

            prevButton?.setOnClickListener(PrevClickListener(this, music))
            nextButton?.setOnClickListener(NextClickListener(this, music))
            // Next is disabled when the task reports it cannot move forward.
            nextButton?.isEnabled = canForward

            closeButton?.setOnClickListener(CloseClickListener(this))
        }
    }

    @Synchronized
    fun updateFromTask(playingTask: PlayingTask?, enableAnimation: Boolean) {
        if (playingTask == null) return
        val music = playingTask.currentMusic
        val programInfo: ProgramInfo? = playingTask.programInfo
        // Tracks that are not part of a program pass a program id of 0.
        val programId = programInfo?.id ?: 0L

        updateMiniPlayer(music, programId, playingTask.currentIndex, playingTask.canForward(), enableAnimation)
        updateButtonVisibility(playingTask.isProgram)

        // For trial tasks the trial page opens only on an animated show while the application's
        // errorCount is exactly 0.
        if (playingTask.isTrial) {
            val count = dhitsApplication?.errorCount
            if (enableAnimation && count != null && count == 0) {
                context?.let {
                    val url = DomainUrls.buildWebUrl(it, "url_trial_program")
                    openPopupWeb(url, false)
                }
            }
            // A missing count is first set to 0 and then incremented, so after any trial update
            // the count is at least 1 and the popup does not open again while it stays above 0.
            dhitsApplication?.errorCount = count ?: 0
            dhitsApplication?.errorCount =
                dhitsApplication?.errorCount?.plus(1) ?: 0
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The client is obtained with the application context instead of the activity.
        musicPlayer = PlayerClient.getInstance(requireActivity().getApplicationContext())
    }

    override fun onResume() {
        super.onResume()
        // A new row is built on every resume, replacing the views and adapter from the previous
        // one.
        inflateMiniPlayerView()

        // When the receiver has marked the service as stopped, the fragment does not connect; a
        // later start broadcast binds it instead.
        if (!serviceStopped) {
            musicPlayer?.connect(MiniPlayerConnectionListener(this))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attached = true
    }

    override fun onDetach() {
        attached = false
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        miniPlayerView = inflater.inflate(layoutId, container, false)
        // The result is null when the view is missing or is not an EmptyRecyclerView, and the
        // setup below is skipped.
        recyclerView = miniPlayerView?.findViewById<View>(R.id.recycler_view) as? EmptyRecyclerView
        if (recyclerView != null) {
            recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
            recyclerView?.addItemDecoration(DividerDecoration(requireContext()))
            recyclerView?.layoutManager = NoMarginLinearLayoutManager(requireContext())
        }
        // Given a null RecyclerView, ItemTouchHelper only detaches from any view it was attached
        // to before.
        swipeHelper.attachToRecyclerView(recyclerView)

        val c: Context = requireContext()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts are ignored while the fragment has no activity or is detached.
                if (activity == null || !attached) return
                val action = intent.action
                // A start broadcast clears the stopped flag and binds with a new connection
                // listener, taking over the connect step that onResume skipped.
                if(TextUtils.equals(action,"jp.alvono.android.dhits.PLAYER_START")) {
                    serviceStopped = false
                    musicPlayer?.let {
                        it.connectionListener = MiniPlayerConnectionListener(this@MiniPlayerFragment)
                        it.bind()
                    }
                } else if (TextUtils.equals(action, "jp.alvono.android.dhits.PLAYER_STOP")) {
                    val activity = activity
                    var serviceStart = false
                    if (activity != null) {
                        try {
                            val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                            // serviceStopped becomes true only when PlayerService is found among
                            // the running services; if it is not found or the query throws, the
                            // flag keeps its old value.
                            for (serviceInfo in am.getRunningServices(Int.MAX_VALUE)) {
                                if (serviceInfo.service.className == PlayerService::class.java.getName()) {
                                    serviceStart = true
                                    break
                                }
                            }
                        } catch (e: Exception) {
                            // サービス一覧が取得できない場合は何もしない
                        }
                    }
                    if (serviceStart) {
                        serviceStopped = true
                    }
                }
            }
        }

        // A receiver left from an earlier view is unregistered before it is replaced, so a
        // recreated view does not leave two receivers listening.
        this.receiver?.let { LocalBroadcastManager.getInstance(c).unregisterReceiver(it) }
        this.receiver = receiver
        val filter = IntentFilter()
        filter.addAction("jp.alvono.android.dhits.PLAYER_START")
        filter.addAction("jp.alvono.android.dhits.PLAYER_STOP")
        LocalBroadcastManager.getInstance(c).registerReceiver(receiver, filter)
        // The field was assigned from inflate at the start of this method, so it is not null here.
        return this.miniPlayerView!!
    }

    /**
     * Service events are delivered through this binder stub and can arrive off the main thread,
     * which is why most view work is passed to runOnUiThread.
     */
    class MiniPlayerCallback(private val fragment: MiniPlayerFragment) : PlayerCallback.Stub() {
        private var pendingTasks: Array<PlayingTask?>? = null

        override fun onPlayingTaskPartCount(count: Int) {
            // The count sets how many task parts notifyPlayingTaskAt can collect. Each call
            // replaces the buffer, so parts gathered so far are discarded.
            pendingTasks = arrayOfNulls(count)
        }

        override fun onSleepTimerFinished() {
        }

        override fun onStopped() {
            // Nothing is left to play, so a later resume has no task to show again.
            fragment.playingTask = null
            MiniPlayerFragment.inflateIfHidden(fragment)
        }

        override fun onVolumeChanged() {
        }

        override fun onSleepTimerCanceled() {
        }

        /**
         * The icon switches to the registered state only when the changed track is the one now
         * playing and is shown as my hits; nothing here switches it back.
         */
        override fun onMyHitsChanged(index: Int, music: Music?) {
            // When both ids are null they compare equal, but a null music fails the check below,
            // so nothing changes.
            val movedId = music?.trackId
            val currentId = fragment.musicPlayer?.getCurrentMusic()?.trackId
            if (movedId == currentId) {
                if (music?.isMyHitsDisplay == true) {
                    fragment.myHitsButton?.setImageResource(R.drawable.ic_vector_myhits_reg_mini_player)
                }
            }
        }

        override fun onBufferingUpdate(percent: Int, music: Music?) {
        }

        /**
         * Position and duration are passed to MiniPlayerDelayedUpdate, which is run on the UI
         * thread.
         */
        override fun onPlaybackPosition(music: Music?, position: Int, duration: Int) {
            fragment.activity?.runOnUiThread(
                MiniPlayerDelayedUpdate(fragment, position, duration)
            )
        }

        override fun onPlayStatusChanged(music: Music?, status: Int, isProgram: Boolean) {
            fragment.activity?.runOnUiThread(
                PlayerCallbackTask(status, isProgram,1, fragment)
            )
        }

        override fun onCurrentMusicChanged(index: Int, music: Music?) {
            // With no playing task this is false.
            val canForward = fragment.playingTask?.canForward() == true
            // A null music reaches the elvis return before runOnUiThread is called, so nothing is
            // posted for it.
            fragment.activity?.runOnUiThread(
                MiniPlayerUpdateTask(fragment, music ?: return, index, canForward)
            )
        }

        override fun onDownloadProgress(progress: Int, music: Music?) {
        }

        /**
         * A start with no track is ignored; otherwise the program id and status go to
         * MusicPlaybackRunnable on the UI thread.
         */
        override fun onPlayStart(music: Music?, status: Int, programId: Long) {
            if (music == null) return
            val canForward = fragment.playingTask?.canForward() == true
            fragment.activity?.runOnUiThread(
                MusicPlaybackRunnable(fragment, music, programId, canForward, status)
            )
        }

        override fun onPlaybackError(errorCode: Int) {
            // プレイヤー画面表示中はそちらで処理する
            val app = fragment.dhitsApplication
            // The error is not shown here while PlayerActivity is the application's current
            // activity.
            if (app?.currentActivity is PlayerActivity) return
            fragment.showPlayerError(errorCode)
        }

        override fun onInfo(code: Int) {
            fragment.showServerError(code, null)
        }

        override fun onError() {
            val context = fragment.context ?: return
            val url = DomainUrls.buildWebUrl(context, "url_trial_program")
            fragment.openPopupWeb(url, false)
        }

        /**
         * The received canForward is passed as updateButtonVisibility's isProgram argument, so
         * true shows the my hits button and hides prev.
         */
        override fun onRepeatTypeChanged(repeatType: Int, canForward: Boolean) {
            fragment.activity?.runOnUiThread {
                fragment.updateButtonVisibility(canForward)
            }
        }

        override fun onSleepTimerMinutesLeft(minutes: Int) {
        }

        override fun notifyPlayingTask(task: PlayingTask?, playing: Boolean) {
            // The task is stored on the calling thread right away, and only the view update is
            // posted to the UI thread.
            fragment.playingTask = task
            fragment.activity?.runOnUiThread(PlayingTaskUpdateRunnable(fragment, task, playing))
        }

        /**
         * Parts of a split task are buffered by index until the merge reports complete. Parts that
         * arrive before onPlayingTaskPartCount has sized the buffer, or after a completed merge has cleared
         * it, are dropped. The index must be below the size given to onPlayingTaskPartCount.
         */
        override fun notifyPlayingTaskAt(task: PlayingTask?, index: Int, playing: Boolean) {
            val pendingTasks = this.pendingTasks ?: return
            pendingTasks[index] = task

            // 分割して届いたタスクを一つにまとめる
            var mergedTask: PlayingTask? = null
            // The whole buffer is merged again on each part, in index order: with a count of 3 and
            // parts 0 and 2 present, part 0 is cloned and part 2 is appended to it. Cloning keeps
            // append from changing the buffered part itself.
            for (pendingTask in pendingTasks) {
                if (pendingTask != null) {
                    if (mergedTask == null) {
                        mergedTask = pendingTask.clone()
                    } else {
                        mergedTask?.append(pendingTask)
                    }
                }
            }

            // Only a merge the task itself reports as complete replaces the fragment's task;
            // otherwise the buffer waits for more parts.
            if (mergedTask?.isMerged == true) {
                fragment.playingTask = mergedTask
                fragment.activity?.runOnUiThread(
                    ViewUpdateRunnable2(fragment, playing, 0)
                )
                this.pendingTasks = null
            }
        }

        companion object {
            const val DEFAULT_FLAG: Int = 0
        }
    }

    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, extras: Bundle?, which: Int) {
        when (which) {
            201 -> {
                // 現在曲がマイヒッツでない場合のマイヒッツ追加

                val music = dialog?.arguments?.getParcelable<Music>("music")
                val programId = dialog?.arguments?.getLong("programId")
                val info = programId ?: return
                val referer = referer
                val context = context ?: return
                // A null track in the arguments ends the handler before the progress indicator is
                // shown.
                val nowPlay = music ?: return
                showProgress()
                val musicList: ArrayList<Pair<Any, Any>> = arrayListOf()
                // Each pair holds a track id and the program id, and only the playing track is
                // sent.
                musicList.add(Pair(nowPlay.trackId, info))
                val database: BaseDatabase = MusicDatabase.getInstance(context)
                val rows = BaseDatabase.toRowList(
                    database.query(
                        "SELECT my_hits_info._id,my_hits_info.limited_count,my_hits_info.list_count,my_hits_info.remainder_count,my_hits_info.target_time,my_hits_info.display_flag,my_hits_info.link_url,my_hits_info.update_date FROM my_hits_info WHERE my_hits_info.user_id = " + AppPreferences.getLoginUserId(database.context)
                    )
                )
                // Only the first my_hits_info row of the logged-in user is used; with no row the
                // update time sent is -1.
                val myHitsInfo: MyHitsInfo? = if (rows.size > 0) rows[0]?.let { MyHitsInfo(it) } else null
                val updateTime: Long = myHitsInfo?.updateDate ?: -1L
                // The request runs with MyHitsRegisterCallback, which receives the result; the
                // cast of context throws ClassCastException if the fragment's context is not a
                // FragmentContextWrapper.
                MyHitsClient(context).registerMyHits(
                    context,
                    updateTime, musicList, referer,
                    MyHitsRegisterCallback(this@MiniPlayerFragment, context as FragmentContextWrapper, nowPlay)
                )
                return
            }

            203 -> {
                dialog?.dismiss()
                return
            }

            202 -> {
                goLibrary()
                return
            }
        }

        // Codes other than 201, 202 and 203 go to the base fragment's handling.
        super.onDialogPositiveButtonClicked(dialog, extras, which)
    }

    companion object {
        const val FLAG_NONE: Int = 0
        /**
         * Despite the name, this posts MiniPlayerHideTask whenever the root is not already GONE,
         * including when the root is null; a root that is already GONE is left alone and nothing
         * is posted.
         */
        fun inflateIfHidden(fragment: MiniPlayerFragment) {
            synchronized(fragment) {
                val needsHide = fragment.miniPlayerView?.visibility == View.GONE
                if (!needsHide) {
                    val activity = fragment.activity
                    if (activity != null) {
                        activity.runOnUiThread(MiniPlayerHideTask(fragment, activity))
                    }
                }
            }
        }
    }


}
