/*
 * Shows one program's detail page: a collapsing parallax header with artwork, title, play,
 * favourite, download and "all to My Hits" controls, and below it a RecyclerView of the program's
 * songs and related items. onCreateView reads the arguments, binds any Program passed in, and
 * requests the program info; onProgramInfo then rebuilds the program from JSON, binds it again and
 * starts loading the list. Downloads go from requestDownload through the WiFi and notification
 * dialogs (401, 402, 403) to enqueueDownload, which sends intents to DownloadService. The service
 * reports back through EventBus events, which are handled only between onStart and onStop, and
 * setDownloadState draws the four download states. Dialog buttons come back through the
 * onDialog*ButtonClicked methods, keyed by request code.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.lzyzsd.circleprogress.DonutProgress
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.GridImageView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.service.DownloadService

import app.adapter.ProgramPageAdapter
import app.events.CancelDownloadEvent
import app.events.CompleteDownloadEvent
import app.events.PauseDownloadEvent
import app.events.ProgressDownloadEvent
import app.events.StatusDownloadEvent
import app.fragment.BaseFragment
import app.fragment.CustomDialogFragment
import app.database.CloudResourceTable
import app.database.MusicDatabase
import app.download.DownloadLauncher
import app.download.PlayingTaskResponseCallback
import app.http.callbacks.ContextApiClient
import app.http.callbacks.DelegatingCallback
import app.navigation.getBaseActivity
import app.util.AppPreferences
import app.util.DialogFactory
import app.util.DomainUrls
import app.util.ImageUtils
import app.util.Logger
import app.util.NetworkUtils
import analytics.AnalyticsLogger
import analytics.ArgKey
import player.TrialPlayerClient
import recycler.DividerDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.fragment.FavoriteOffCallback
import app.fragment.FavoriteOnProgramCallback
import app.http.callbacks.FavoriteClient
import app.util.DisplayUtils
import com.bumptech.glide.request.target.Target
import org.json.JSONObject

/**
 * Program page
 */
class ProgramPageFragment : BaseFragment() {

    /**
     * Main view
     */
    lateinit var viewMain: View

    /**
     * Parallax header view
     */
    var headerView: View? = null

    /**
     * Main image
     */
    var mainImage: ImageView? = null
    /**
     * Shown instead of mainImage when the program has at least four image URLs; bindProgram
     * switches which of the two is visible.
     */
    var mainImageGrid: GridImageView? = null

    /**
     * Title
     */
    var titleView: TextView? = null

    /**
     * PLAY button
     */
    var playButton: Button? = null
    var playLayout: View? = null

    /**
     * Favorite button
     */
    var favoriteImage: ImageView? = null

    /**
     * Download button
     */
    var downloadLayout: View? = null
    /**
     * The idle/done icon, the in-progress icon and the donut progress ring; setDownloadState is
     * the only method here that switches their visibility.
     */
    var downloadImage: ImageView? = null
    var downloadingImage: ImageView? = null
    var downloadProgress: DonutProgress? = null

    /**
     * Description
     */
    var descriptionView: TextView? = null

    /**
     * Read more
     */
    var readMoreView: TextView? = null

    /**
     * All My hits button
     */
    var myHitsAllImage: ImageView? = null

    /**
     * Adapter
     */
    var adapter: ProgramPageAdapter? = null

    /**
     * List items
     */
    var items: ArrayList<AdapterItem>? = null
        /**
         * Created as an empty list in onCreateView and set to null in onDestroyView; onProgramInfo
         * treats null as "view gone" and drops late answers.
         */
        private set

    /**
     * Program information
     */
    var program: Program? = null

    /**
     * Program ID
     */
    var programId: Long = 0

    /**
     * Auto play
     */
    var autoPlay = false

    /**
     * Resume position
     */
    var resumePosition = 0

    /**
     * Query parameter passed to the program info request
     */
    var queryParameter: String? = null

    /**
     * Referer passed to the program info request
     */
    @get:JvmName("getRefererField")
    var referer: String? = null

    /**
     * Playing task waiting to be downloaded
     */
    var pendingTask: PlayingTask? = null

    /**
     * Download helper
     */
    lateinit var downloadHelper: DownloadLauncher

    /**
     * Screen Name [Send analytics]
     */
    val screenTitle = "\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u8a73\u7d30"

    /**
     * Status of downloaded data
     */
    var downloadStatus = -1

    /**
     * Get Layout Id
     *
     * @return Layout ID
     */
    override val layoutId: Int
        get() = R.layout.fragment_program_detail

    /**
     * Analytics screen name for this page; the same constant is passed as the screen argument of
     * every event logged here.
     */
    override val screenName: String
        get() = screenTitle

    /**
     * Obtains referer to send to API.
     *
     * @return value
     */
    fun getReferer(): String? {
        // Prefers the programId field, which is set from arguments or just before a play action,
        // and falls back to the loaded program. For example, with programId 0 and a loaded program
        // of id 42, it formats the referer string with "42".
        var id = programId
        if (id <= 0) {
            id = program?.programId ?: 0
        }
        // When neither source gives a positive id, no referer is sent; this happens when the
        // fragment was opened with no id and the program has not been loaded.
        return if (id > 0) {
            getString(R.string.referer_program_info, id.toString())
        } else null
    }

    /**
     * Fragment Title
     *
     * @return Title
     */
    override val toolbarTitle: String
        get() = program?.programTitle ?: ""
    /**
     * Uses the detail toolbar layout, whose toolbar_title, toolbar_share and toolbar_margin views
     * are adjusted in bindProgram.
     */
    override val toolbarLayoutId: Int get() = R.layout.toolbar_detail

    /**
     * Set alpha value of title and bar
     *
     * @param alpha (alpha value: 0 - 255)
     */
    @Suppress("DEPRECATION")
    override fun setTitleAlpha(alpha: Float) {
        // Converts the 0–255 alpha from the scroll offset into the view's 0–1 range, so 255 gives
        // fully opaque and 128 gives about 0.5. Nothing happens when the fragment is detached.
        val context = context ?: return
        val titleView = getToolbarView()?.findViewById<View>(R.id.toolbar_title)
        if (titleView is TextView) {
            titleView.setTextColor(context.resources.getColor(R.color.text_title_dark_gray))
            titleView.alpha = alpha / 255
        }
    }

    /**
     * Setting up the adapter
     */
    fun setupAdapter() {
        // Builds the adapter over the shared items list, so items must already exist, and attaches
        // it to emptyRecyclerView, which onCreateView sets first. It is called either from
        // onCreateView, when a Program came in the arguments, or from onProgramInfo the first time
        // data arrives.
        val context = context ?: return

        //create and configure ProgramPageAdapter
        adapter = ProgramPageAdapter(context, items, object : ProgramPageAdapter.ProgramItemListener {
            // Only song rows open the music menu; other row types are ignored.
            override fun onItemAdd(item: AdapterItem?) {
                if (item?.containsKey("music") == true) {
                    openMusicMenu(item["music"] as Music?)
                }
            }

            // Checks the keys in the order music, program, artist, so a row holding both music and
            // program opens the song detail. The string passed with each fragment is the tag given
            // to addFragment.
            override fun onItemDetail(item: AdapterItem?) {
                item ?: return
                if (item.containsKey("music")) {
                    addFragment(
                        MusicDetailFragment.newInstance(item["music"] as Music?),
                        "k2"
                    )
                } else if (item.containsKey("program")) {
                    // A related program opens a nested page that carries this page's referer.
                    addFragment(newInstanceFromProgram(item["program"] as Program?, getReferer()), "n3")
                } else if (item.containsKey("artist")) {
                    addFragment(ArtistDetailFragment.newInstanceByArtist(item["artist"] as Artist?), "r")
                }
            }

            // Adds the song to My Hits with the program title only once the program is loaded; the
            // analytics event is logged either way.
            override fun onItemPlay(item: AdapterItem?) {
                val music = item?.get("music") as Music? ?: return
                program?.let {
                    addToMyHits(music, it.programTitle)
                }
                getDhitsApplication()?.repository?.logTwoParamEvent26(
                    screenTitle, music.musicTitle, music.artistName
                )
            }

            override fun onItemRemove(item: AdapterItem?) {
                val music = item?.get("music") as Music? ?: return
                // DisplayUtils.allowClick throttles repeated taps, so a quick second tap does not
                // start a second trial playback.
                if (!DisplayUtils.allowClick()) {
                    return
                }
                (this@ProgramPageFragment.getBaseActivity())?.preTrialMusic()
                TrialPlayerClient.startTrial(context, music)
                getDhitsApplication()?.repository?.logTwoParamEvent7(
                    screenTitle, music.musicTitle, music.artistName
                )
            }

            // Passes the programId field, which can be 0 when this page was opened from a Program
            // object or after onResume has reset it.
            override fun onPositionAction(position: Int, item: AdapterItem?) {
                val music = item?.get("music") as Music? ?: return
                confirmSaveMyHits(music, position, programId)
            }

            // Toggles the favourite of the row at position inside the shared list. For program
            // rows, the logged state is the program's isFavorite as read right after the toggle
            // call.
            override fun onPositionDelete(position: Int, item: AdapterItem?) {
                item ?: return
                items?.let { list ->
                    toggleFavorite(emptyRecyclerView, list, item, position, false, getReferer())
                }
                if (item.containsKey("program")) {
                    val program = item["program"] as Program? ?: return
                    getDhitsApplication()?.repository?.logSongEvent(
                        screenTitle, program.programTitle, program.isFavorite
                    )
                }
            }

            // Toggles the artist favourite of the tapped row; nothing happens while items is null,
            // for example after the view is destroyed.
            override fun onPositionSelect(position: Int, item: AdapterItem?) {
                item ?: return
                items?.let { list ->
                    toggleArtistFavorite(emptyRecyclerView, list, item, position)
                } ?: return
            }

            // Analytics needs both the repository and a name, but navigation always happens, with
            // an empty name when none is given.
            override fun onKeywordSelected(keywordId: Long, keywordName: String?) {
                val repository = getDhitsApplication()?.repository
                if (repository != null && keywordName != null) {
                    AnalyticsLogger.logOptionalParamEvent(
                        repository, 44, screenTitle, ArgKey.keyword, keywordName
                    )
                }
                addFragment(KeywordProgramsFragment.KeywordProgramsFactory.newInstance(keywordId, keywordName ?: ""), "o1")
            }

            // For a program row, writes that row's id into programId before calling getReferer, so
            // the referer and the playback both use the tapped program, and playback starts at
            // position 0.
            override fun onItemShare(item: AdapterItem?) {
                if (item != null && item.containsKey("program")) {
                    val program = item["program"] as Program? ?: return
                    val positionValue = program.programId
                    this@ProgramPageFragment.programId = positionValue
                    playProgram(0, getReferer(), positionValue)
                    getDhitsApplication()?.repository?.logSongViewEvent(screenTitle, program.programTitle)
                }
            }
        })
        // Header row of view type 11 carrying the current program; bindProgram later swaps it for
        // one holding the refreshed program.
        val adapterItem = AdapterItem(11)
        adapterItem.put("program", program)
        adapter?.headers?.add(adapterItem)

        //set adapter to recycler view
        emptyRecyclerView?.adapter = adapter
    }

    /**
     * Request download
     */
    fun requestDownload() {
        // Stops silently when the fragment is detached or the program is not loaded yet. The
        // application context is used for the preference and network checks done inside the
        // callback.
        val context = context?.applicationContext ?: return

        val program = program ?: return
        val programId = program.programId
        val helper = downloadHelper
        // On success the task is stored in pendingTask. The program is marked favourite, then the
        // WiFi and notification checks decide whether to enqueue now or wait for a dialog answer.
        val callback = object : DownloadLauncher.PlayingTaskCallback {
            override fun onSuccess(task: PlayingTask) {
                pendingTask = task

                // Marks the program favourite locally and redraws the favourite button.
                this@ProgramPageFragment.program?.setFavorite(1)

                updateFavoriteState(true)

                // WiFi-only download defaults to on when the user never changed the setting.
                val isEnabled = AppPreferences.store.getBoolean(
                    context, "wifi_only_download",  //Key for storing WIFI download settings
                    true  //Default value for WIFI download setting
                )
                // show records whether a dialog has taken over. The dialog answer then resumes the
                // flow through onDialogPositiveButtonClicked while pendingTask keeps the fetched
                // task. For example, WiFi-only on and on mobile data gives dialog 401; WiFi-only
                // off, on mobile data and the caution not silenced gives dialog 402; on WiFi,
                // neither dialog is shown.
                var show = false
                if (isEnabled) {
                    show = if (!NetworkUtils.isWifiConnected(context)) {
                        showDialog(
                            DialogFactory.createMessageDialogWithArgs(
                                this@ProgramPageFragment.context,
                                R.string.dialog_title_confirm,
                                R.string.dialog_message_wifi_download_only_on,
                                arrayOf(
                                    R.string.button_setting,
                                    R.string.button_close
                                ),
                                null
                            ),
                            401, this@ProgramPageFragment
                        )
                        true
                    } else {
                        false
                    }
                } else if (!NetworkUtils.isWifiConnected(context) && !AppPreferences.store.getBoolean(
                        context, "never_ask_again_mobile_data_usage_caution",  //Key used to store setting
                        false
                    )
                ) {
                    showDialog(
                        DialogFactory.createConfirmDialog(
                            this@ProgramPageFragment.context, R.string.dialog_message_wifi_download_only_off,  //Define message
                            "never_ask_again_mobile_data_usage_caution",  //Key used to store setting
                            arrayOf(R.string.button_yes, R.string.button_no)  //Mapping of button to be used and string resources to display in buttons
                        ), 402, this@ProgramPageFragment
                    )
                    show = true
                }
                if (show) {
                    return
                }

                // A third possible stop: if notifications are off, dialog 403 is shown and its
                // answer decides whether enqueueDownload runs.
                if (showNotificationDialogIfDisabled(context)) {
                    return
                }
                enqueueDownload()
            }

            // Errors come back with a string resource id and are handed to PlaybackStateRunnable
            // on the UI thread; nothing happens when the fragment has no activity.
            override fun onError(errorResId: Int) {
                activity?.let {
                    it.runOnUiThread(PlaybackStateRunnable(this@ProgramPageFragment, errorResId))
                }
            }
        }
        // Wraps the callback so that PlayingTaskResponseCallback, given the shared helper, turns
        // the HTTP answer into a PlayingTask and calls onSuccess or onError.
        val errorCallback = DelegatingCallback(
            PlayingTaskResponseCallback(callback, helper)
        )

        // The API client is built on the download helper's context, not on the fragment.
        val apiClient = ContextApiClient(helper.context)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("programId", programId)
        } catch (e: Exception) {
            Logger.logLevel
        }


        //Get download tracks
        val url = DomainUrls.buildApiUrl(
            apiClient.context,
            "program_download_list", arrayOf(programId.toString())
        )
        // Posts a body holding only programId to the "program_download_list" endpoint, with the
        // same id as the URL argument. The answer arrives asynchronously through errorCallback.
        apiClient.postJsonObjectAsync(url, jsonObject, errorCallback)
    }

    /**
     * Start download
     */
    fun enqueueDownload() {
        // Without a fetched task, the download list is requested first; the success path of that
        // request ends in this method again, this time with pendingTask set.
        val task = pendingTask
        if (task == null) {
            requestDownload()
            return
        }

        val helper = downloadHelper
        val itemCount = task.currentMusicList.size
        val context = helper.context
        // Lists of more than 100 tracks are split: one header intent gives the number of parts,
        // then one intent per part carries that part and its index. So 100 tracks go as a single
        // ENQUEUE_DOWNLOAD, and 101 tracks take the split path.
        if (itemCount > 100) {
            val splitPlayingTasks = task.split()
            run {
                val bundle = Bundle(context.classLoader)
                bundle.putInt("list_count", splitPlayingTasks.size)
                val intent = Intent(context, DownloadService::class.java)
                intent.putExtras(bundle)
                intent.action = "com.ixvano.android.dhits.player.intent.action.ENQUEUE_DOWNLOAD_SPLIT_HEADER"
                context.startService(intent)
            }
            for (i in splitPlayingTasks.indices) {
                val bundle = Bundle(context.classLoader)
                bundle.putParcelable("split_playing_task", splitPlayingTasks[i])
                bundle.putInt("split_index", i)
                val intent = Intent(context, DownloadService::class.java)
                intent.putExtras(bundle)
                intent.action = "com.ixvano.android.dhits.player.intent.action.ENQUEUE_DOWNLOAD_SPLIT"
                context.startService(intent)
            }
        } else {
            val bundle = Bundle(context.classLoader)
            bundle.putParcelable("playing_task", task)
            val intent = Intent(context, DownloadService::class.java)
            intent.putExtras(bundle)
            intent.action = "com.ixvano.android.dhits.player.intent.action.ENQUEUE_DOWNLOAD"
            context.startService(intent)
        }


        //Update screen
        activity?.runOnUiThread {
            // Status 1 shows the queued look: progress ring at 0 and the downloading icon.
            setDownloadState(1, 0)
        }
        // Clearing the task means the next download tap fetches a fresh list instead of reusing
        // this one.
        pendingTask = null
    }

    /**
     * Marks the song as in My Hits and replaces the row at position with a view type 287 item
     * before refreshing the whole list. ArrayList.set throws when position is outside the list.
     */
    override fun onMusicClicked(music: Music, position: Int) {
        music.setMyHits(1)
        val item = AdapterItem(287)
        item.put("music", music)
        val list = items ?: return
        list[position] = item
        val recyclerView: RecyclerView? = emptyRecyclerView
        recyclerView?.adapter?.run {
            this.notifyDataSetChanged()
        }

    }

    /**
     * Updated favorite state screen
     *
     * @param favorite True when setting
     */
    fun updateFavoriteState(favorite: Boolean) {
        // Returns when the view is not bound or the fragment is detached. The click listener is
        // set again on each call and reads the program field when tapped, so it always acts on the
        // current program.
        val favoriteImage = favoriteImage ?: return

        if (activity == null) {
            return
        }

        favoriteImage.setOnClickListener {
            program?.let {
                toggleProgramFavorite(it)
            }
        }
        // The icon change is posted to the UI thread because this method is also called from the
        // download request callback.
        activity?.runOnUiThread {
            favoriteImage.setImageResource(
                if (favorite) R.drawable.ic_vector_on_favorites_with_text else R.drawable.ic_vector_off_favorites_with_text
            )
        }
    }

    /**
     * Updated all My hits
     *
     * @param added True when added
     */
    fun updateMyHitsAllButton(added: Boolean) {
        // Once every song is in My Hits, the button shows the "added" image and is disabled, so
        // confirmSaveAllMyHits cannot be reached from it.
        myHitsAllImage?.setOnClickListener { confirmSaveAllMyHits() }
        myHitsAllImage?.isEnabled = !added
        myHitsAllImage?.setImageResource(
            if (added) R.drawable.ic_vector_all_my_hits_added_with_text else R.drawable.ic_vector_all_my_hits_with_text
        )
    }

    /**
     * Set data to program
     *
     * @param program Assignment
     */
    fun bindProgram(program: Program?) {
        // Needs an attached fragment and a non-null program, so the early call from onCreateView
        // does nothing when the page was opened by id.
        if (context == null) return
        if (program == null) return

        // Setting Values
        setToolbarTitle(program.programTitle)
        // The grid needs at least four image URLs and uses only the first four. With three URLs,
        // the single image loaded from imageUrl is shown instead.
        if (mainImage != null && mainImageGrid != null) {
            val imageUrlList = program.imageUrlList
            if (imageUrlList != null && imageUrlList.size >= 4) {
                mainImage?.visibility = View.GONE
                mainImageGrid?.visibility = View.VISIBLE
                mainImageGrid?.setImagePaths(
                    imageUrlList[0],
                    imageUrlList[1],
                    imageUrlList[2],
                    imageUrlList[3]
                )
            } else {
                mainImage?.visibility = View.VISIBLE
                mainImageGrid?.visibility = View.GONE
                val url = program.imageUrl
                url?.let {
                    val context = this.context
                    context?.let {
                        ImageUtils.loadImage(it, mainImage, url, 4, -1)
                    }
                }
            }
        }
        titleView?.text = program.programTitle
        // Writes programId before calling getReferer, so the referer names this program even after
        // onResume has reset the field.
        playButton?.setOnClickListener {
            programId = program.programId
            playProgram(0, getReferer(), program.programId)
            getDhitsApplication()?.repository?.logSongViewEvent(screenTitle, program.programTitle)
        }
        updateFavoriteState(program.isFavorite)
        downloadLayout?.setOnClickListener { onDownloadClicked(program) }
        descriptionView?.text = program.description
        // The description gets a pre-draw listener for line counting, and the "read more" view is
        // hidden through post, which runs after the current pass of the UI thread.
        descriptionView?.viewTreeObserver?.addOnPreDrawListener(LineCountVisibilityListener(this))

        // Change visibility of ReadMore
        viewMain.findViewById<View>(R.id.text_readMore).post { readMoreView?.visibility = View.GONE }
        // The My Hits button starts as not added; updateDownloadStatus sets its real state once
        // songs are known.
        updateMyHitsAllButton(false)

        // Toolbar screen settings
        val context = context
        if (context != null) {
            // Shows the share button, hides the toolbar margin view and sets the title colour;
            // this needs a context.
            getToolbarView()?.apply {
                val toolbarTitle = findViewById<TextView?>(R.id.toolbar_title)
                toolbarTitle?.setTextColor(ContextCompat.getColor(context, R.color.text_title_dark_gray))
                val shareView = findViewById<View?>(R.id.toolbar_share)
                shareView?.visibility = View.VISIBLE
                shareView?.setOnClickListener {
                    shareContent(2, program.programId, program.canShareSns())
                }
                val marginView = findViewById<View?>(R.id.toolbar_margin)
                marginView?.visibility = View.GONE
            }
        }

        // Replace the program header item of the adapter
        adapter?.let {
            // The header list keeps a single program header: when one exists, the last header is
            // removed before the new one is added. For example, with headerCount 1, index 0 is
            // removed and one header remains; with headerCount 0, the new one is simply added.
            val adapterItem = AdapterItem(11)
            adapterItem.put("program", program)

            val headers = it.headers
            if(it.headerCount() > 0  && headers.size > (it.headerCount() - 1) ){
                headers.removeAt(it.headerCount() - 1)
            }
            headers.add(adapterItem)
        }
    }

    /**
     * Show notification dialog when notifications are disabled
     *
     * @param context Context
     * @return True when displaying dialog
     */
    fun showNotificationDialogIfDisabled(context: Context): Boolean {
        // On Android O and later, a "5_download" channel with importance NONE counts as disabled
        // even if app notifications are on. A "never ask again" choice suppresses the dialog. It
        // returns true when dialog 403 is shown, and callers then stop and wait for its answer.
        val enabled: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty("5_download")) {
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // A download channel muted by the user counts as disabled
            enabled = if (notificationManager.getNotificationChannel("5_download").importance == NotificationManager.IMPORTANCE_NONE) {
                false
            } else {
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
        } else {
            enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        // Check whether notifications are disabled from user settings
        if (!enabled && !AppPreferences.store.getBoolean(
                context,
                "never_ask_again_notification_disabled",
                false
            )
        ) {
            showDialog(
                DialogFactory.createConfirmDialog(
                    context, R.string.dialog_message_notification_disabled,
                    "never_ask_again_notification_disabled",
                    arrayOf(
                        R.string.button_yes,
                        R.string.button_no,
                        R.string.button_setting
                    )
                ), 403, this
            )
            return true
        }

        return false
    }

    /**
     * Show back button
     *
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The page is always pushed on top of another screen, so the toolbar shows a back button.
        setBackButtonVisible(true)
    }

    /**
     * Process when cancel event is processed
     *
     * @param e Event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancel(e: CancelDownloadEvent) {
        // The cancel event is sticky, so it would be delivered again on the next register in
        // onStart; removing it here means each cancel is handled once.
        EventBus.getDefault().removeStickyEvent(CancelDownloadEvent::class.java)
        val p = program ?: return
        // Events carry a program id, and only those for this page's program change the controls;
        // before the program is loaded, every event is ignored.
        if (p.programId == e.programId) {
            setDownloadState(0, 0)

            Toast.makeText(
                activity, R.string.toast_cancel_download, Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Process when completed event is processed
     *
     * @param e Event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onComplete(e: CompleteDownloadEvent) {
        val p = program ?: return
        if (p.programId == e.programId) {
            // Status 3 is "downloaded": the ring fills to 100 and the button is disabled.
            setDownloadState(3, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // DownloadLauncher is kept as a process-wide instance created on first use; downloadHelper
        // is assigned here, before any view or download code reads it.
        var helper: DownloadLauncher? = DownloadLauncher.instance
        val context = requireContext()
        if (helper == null) {
            helper = DownloadLauncher(context)
            DownloadLauncher.instance = helper
        }
        downloadHelper = helper
    }

    /**
     * Create view
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The base class inflates layoutId with the toolbar, and the result is assumed non-null.
        viewMain = super.onCreateView(inflater, container, savedInstanceState)!!

        // Analyze element value
        val args = arguments
        // There are two entry modes. newInstanceFromProgram passes a ready Program, and the
        // toolbar title can be set at once; newInstance passes an id with the autoplay and resume
        // values instead.
        if (args != null && args.containsKey("program")) {
            program = args.getParcelable("program")
            program?.let {
                setToolbarTitle(it.programTitle)
            }
        } else {
            programId = args?.getLong("program_id", 0) ?: 0
            autoPlay = args?.getBoolean("play", false) ?: false
            resumePosition = args?.getInt("resume", 0) ?: 0
        }
        // Missing query parameter becomes an empty string, while a missing referer stays null.
        queryParameter = args?.getString("query_parameter", "")
        if (args != null && args.containsKey("referer")) {
            referer = args.getString("referer")
        }

        // The header is inflated without a parent and replaces whatever the parallax container
        // held before.
        headerView = LayoutInflater.from(context).inflate(
            R.layout.parallax_header_program_page_detail, null
        )
        viewMain.findViewById<ViewGroup?>(R.id.parallax_header_layout)?.apply {
            removeAllViews()
            addView(headerView)
        }
        // ParallaxOffsetListener gets this fragment so it can react to the app bar offset.
        appBarLayout?.addOnOffsetChangedListener(ParallaxOffsetListener(this))
        mainImage = viewMain.findViewById(R.id.image_main)
        // The grid view must exist in the layout; the non-null assertion throws otherwise.
        mainImageGrid = viewMain.findViewById(R.id.image_main_grid)!!
        titleView = viewMain.findViewById(R.id.text_title)
        playButton = viewMain.findViewById(R.id.button_play)
        playLayout = viewMain.findViewById(R.id.layout_play)
        favoriteImage = viewMain.findViewById(R.id.image_favorite)
        downloadLayout = viewMain.findViewById(R.id.layout_download)
        downloadImage = viewMain.findViewById(R.id.image_download)
        downloadingImage = viewMain.findViewById(R.id.image_downloading)
        downloadProgress = viewMain.findViewById(R.id.download_progress)
        descriptionView = viewMain.findViewById(R.id.text_description)
        readMoreView = viewMain.findViewById(R.id.text_readMore)
        myHitsAllImage = viewMain.findViewById(R.id.image_my_hits_all)
        // Binds only when a Program came in the arguments; in id mode program is still null here.
        bindProgram(program)


        // Configure EmptyRecyclerView
        val recyclerView = viewMain.findViewById<EmptyRecyclerView>(R.id.recycler_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.isVerticalScrollBarEnabled = true
        val linearLayout = NoMarginLinearLayoutManager(
            requireContext()
        )
        recyclerView.layoutManager = linearLayout
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        recyclerView.addItemDecoration(DividerDecoration(requireContext()))

        // When the list reaches its top (it can no longer scroll up), the app bar is expanded
        // again so the header comes back.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.canScrollVertically(-1)) {
                    appBarLayout?.setExpanded(true)
                }
            }
        })
        // Must be set before setupAdapter, which attaches the adapter to this field.
        emptyRecyclerView = recyclerView


        // Reduce the display time of the collapsing title
        appBarLayout?.apply {
            val collapsingToolbarLayout =
                findViewById<CollapsingToolbarLayout?>(R.id.collapsing_toolbar)
            // The scrim animation of the collapsing toolbar is set to 200 ms.
            collapsingToolbarLayout?.scrimAnimationDuration = 200
        }


        // Create program items
        items = ArrayList()

        // Load program info
        if (args != null && args.containsKey("program")) {
            // Program mode: the adapter is set up at once from the passed program, then
            // ProgramReloadCallback refreshes the program with a new info request. Nothing is
            // requested when the passed program is null.
            context?.let {
                //set adapter to RecyclerView
                setupAdapter()

                val positionValue = program?.programId ?: return@let
                //reload single program data
                val callback = ProgramReloadCallback(this)
                ContextApiClient(it).requestProgramInfo(
                    positionValue,
                    queryParameter,
                    referer,
                    callback
                )
            }
        } else {
            // Id mode: nothing is shown until ProgramResponseCallback delivers data; onProgramInfo
            // then creates the adapter.
            context?.let {
                val callback = ProgramResponseCallback(this)
                ContextApiClient(it).requestProgramInfo(
                    programId,
                    queryParameter,
                    referer,
                    callback
                )
            }
        }


        // Clear the one-shot playback arguments once they have been read
        args?.remove("play")
        // autoPlay and resumePosition already hold the values, so onResume can still use them; a
        // view created again from these arguments will not autoplay a second time.
        args?.remove("resume")
        return viewMain
    }

    override fun onDestroyView() {
        // Dropping items, adapter and the RecyclerView reference lets onProgramInfo and the other
        // null checks ignore answers that arrive after the view is gone.
        items = null
        adapter = null
        emptyRecyclerView = null
        super.onDestroyView()
    }

    /**
     * When displaying a dialog, select negative button
     *
     * @param dialog Displayed dialog object
     * @param data Data
     * @param requestCode Request code
     */
    override fun onDialogNegativeButtonClicked(
        dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int
    ) {
        // Only dialog 202 has a negative action, which opens the library; every other code just
        // dismisses.
        when (requestCode) {
            202 -> goLibrary()
            else -> dismissDialog()
        }
    }

    /**
     * When displaying a dialog, select neutral button
     *
     * @param dialog Displayed dialog object
     * @param data Data
     * @param requestCode Request code
     */
    override fun onDialogNeutralButtonClicked(
        dialog: CustomDialogFragment?,
        data: Bundle?,
        requestCode: Int
    ) {
        // Only dialog 403 has a neutral button, which opens this app's notification settings.
        // Android N and earlier read the app_package and app_uid extras, later versions read
        // EXTRA_APP_PACKAGE.
        when (requestCode) {
            403 -> {
                val context = context
                if (context != null) {
                    // Open the notification settings of this app
                    val sdkInt = Build.VERSION.SDK_INT
                    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    if (sdkInt <= Build.VERSION_CODES.N) {
                        intent.putExtra("app_package", "com.ixvano.android.dhits")
                        intent.putExtra("app_uid", context.applicationInfo.uid)
                    } else {
                        intent.putExtra("android.provider.extra.APP_PACKAGE", "com.ixvano.android.dhits")
                    }
                    context.startActivity(intent)
                }
            }
            else -> dismissDialog()
        }
    }

    /**
     * When displaying a dialog, select positive button
     *
     * @param dialog Displayed dialog object
     * @param data Data
     * @param requestCode Request code
     */
    override fun onDialogPositiveButtonClicked(
        dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int
    ) {
        // Request codes 111–112 go back, 201–205 are playback and My Hits dialogs, and 401–403 are
        // the download dialogs raised by requestDownload and showNotificationDialogIfDisabled.
        // Unknown codes go to the base class.
        when (requestCode) {
            111, 112 -> {
                activity?.onBackPressed()
            }
            // Reads the song and list position stored in the dialog's arguments; getInt yields 0
            // for a missing key, so position is non-null whenever the arguments exist.
            201 -> {
                val arguments = dialog?.arguments
                val music: Music? =
                    if (arguments != null) arguments.getParcelable<Music>("music") else null
                val position: Int? = if (arguments != null) arguments.getInt("position") else null
                program?.let { programEntity ->
                    programId = programEntity.programId
                    if (music != null && position != null) {
                        // Plays only when the program is loaded and a song was found; programId is
                        // set first so getReferer names this program.
                        playMusic(music, position, getReferer())

                        getDhitsApplication()?.repository?.logTwoParamEvent22(screenTitle,
                            music.musicTitle, music.artistName
                        )
                    }
                }
            }
            // The song to save is stored under "my_hits_music_id"; the program title is passed as
            // an empty string when unknown.
            202 -> if (null != dialog) {
                val arguments = dialog.arguments
                if (null != arguments) {
                    val music = arguments.getParcelable<Music>("my_hits_music_id")
                    music?.let {
                        var programTitle = ""
                        program?.let { programTitle = it.programTitle ?: "" }
                        addToMyHits(it, programTitle)
                        getDhitsApplication()?.repository?.logTwoParamEvent26(
                            "my\u30d2\u30c3\u30c4\u4fdd\u5b58\u5b8c\u4e86\u30c0\u30a4\u30a2\u30ed\u30b0",
                            music.musicTitle,
                            music.artistName
                        )
                    }
                }
            }
            203 -> dialog?.dismiss()
            // "Play all" logs first, then plays the current list with MyHitsCheckCallback. It
            // stops silently if the view is gone or the program is not loaded.
            204 -> {
                val repository = getDhitsApplication()?.repository
                if (repository != null) {
                    var programTitle = ""
                    program?.let { programTitle = it.programTitle ?: "" }
                    AnalyticsLogger.logOptionalParamEvent(
                        repository, 21, screenTitle, ArgKey.playlistName, programTitle
                    )
                }

                //Items of the current list
                val adapterItems = items ?: return
                val currentProgram = program ?: return
                programId = currentProgram.programId
                playMusicList(adapterItems, currentProgram.programId, getReferer(),
                    MyHitsCheckCallback(this, adapterItems))
            }
            205 -> goLibrary()
            // WiFi-only dialog: "settings" opens the activity's "notificationother" menu, and no
            // download is started.
            401 -> {
                val activitybase = activity as? BaseActivity
                activitybase?.toMenu("notificationother")
            }
            // Mobile data accepted: the notification check still has to pass before the task is
            // enqueued.
            402 -> {
                val context = this.context ?: return
                if (showNotificationDialogIfDisabled(context)) {
                    return
                }
                enqueueDownload()
            }
            // The user chose to download even with notifications disabled.
            403 -> enqueueDownload()
            else -> super.onDialogPositiveButtonClicked(dialog, data, requestCode)
        }
    }

    /**
     * Process when pause event is processed
     *
     * @param e Event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPause(e: PauseDownloadEvent) {
        // Overload of onPause taking an event, unrelated to the lifecycle onPause(); a paused
        // download goes back to the idle look.
        val p = program ?: return
        if (p.programId == e.programId) {
            setDownloadState(0, 0)
        }
    }

    /**
     * Process when receiving information event in processing
     *
     * @param e Event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgress(e: ProgressDownloadEvent) {
        val p = program ?: return
        if (p.programId == e.programId) {
            // Status 2 animates the ring to the reported progress.
            setDownloadState(2, e.progress)
        }
    }

    /**
     * Autoplay runs once: after playProgram, the flag, programId and resume position are reset, so
     * getReferer falls back to the loaded program from then on.
     */
    override fun onResume() {
        super.onResume()

        // Auto play when requested
        if (autoPlay && programId > 0) {
            playProgram(resumePosition, null, programId)
            autoPlay = false
            programId = 0
            resumePosition = 0
        }


        // Updating the Download Status Screen
        items?.let {
            // Download state is recomputed each time the page returns to the foreground, as long
            // as the list has rows.
            if (!it.isEmpty()) {
                updateDownloadStatus(it)
            }
        }
    }

    /**
     * Update download status when items are updated
     *
     */
    fun updateDownloadStatus(items: List<AdapterItem>) {
        // Walks every row that holds a song, skipping the others. allMyHits turns false at the
        // first song not in My Hits, and after the first song with no downloaded file, completed
        // stays false and the database is no longer queried. For example, A (My Hits, downloaded)
        // and B (not My Hits, no file) give allMyHits false and completed false, so the idle state
        // is drawn and the service is asked for a status. An empty list leaves allMyHits true.
        val context = context ?: return
        var completed: Boolean
        var allMyHits = true
        if (!items.isEmpty()) {
            val db = MusicDatabase.getInstance(context)
            allMyHits = true
            completed = true
            for (item in items) {
                val music = item["music"] as Music? ?: continue
                if (allMyHits && !music.isMyHits) {
                    allMyHits = false
                }
                if (completed) {
                    completed = CloudResourceTable.CloudResourceQueries.hasDownloadedFile(
                        db, music.trackId
                    )
                }
            }
            // Rows without songs do not clear completed, so a list with no songs at all is drawn
            // as downloaded.
            if (completed) {
                setDownloadState(3, 0)
            } else {
                setDownloadState(0, 0)

                // Request the current download status
                val programId = program?.programId
                if (programId != null) {
                    val helper = downloadHelper
                    val context = helper.context
                    run {
                        val bundle = Bundle(context.classLoader)
                        bundle.putLong("program_id", programId)
                        val intent = Intent(context, DownloadService::class.java)
                        intent.putExtras(bundle)
                        intent.action = "com.ixvano.android.dhits.player.intent.action.REQUEST_DOWNLOAD_STATUS"
                        context.startService(intent)
                    }
                }
            }
        }
        updateMyHitsAllButton(allMyHits)
    }

    /**
     * Change control state over downloads
     *
     * @param status Download status
     * @param progress Progress
     */
    @Synchronized
    fun setDownloadState(status: Int, progress: Int) {
        // States: 0 idle, 1 queued, 2 running, 3 done. Any other value is still stored in
        // downloadStatus but leaves the views unchanged, and nothing happens at all before the
        // views are bound.
        val downloadLayout = downloadLayout ?: return

        downloadStatus = status
        when (status) {
            0 -> {
                downloadLayout.isEnabled = true
                downloadProgress?.visibility = View.GONE
                downloadProgress?.progress = 0
                downloadImage?.visibility = View.VISIBLE
                downloadingImage?.visibility = View.GONE
            }
            1 -> {
                downloadLayout.isEnabled = true
                downloadProgress?.visibility = View.VISIBLE
                downloadProgress?.progress = 0
                downloadImage?.visibility = View.GONE
                downloadingImage?.visibility = View.VISIBLE
            }
            2 -> {
                downloadLayout.isEnabled = true
                downloadProgress?.visibility = View.VISIBLE
                run {
                    val animation = ObjectAnimator()
                    animation.target = downloadProgress
                    animation.propertyName = "progress"
                    // Animates from the ring's current value to the new one over 200 ms; for
                    // example, 40 to 65 instead of jumping.
                    animation.setFloatValues(downloadProgress?.progress?.toFloat() ?: 0f, progress.toFloat())
                    animation.duration = 200
                    animation.interpolator = AccelerateDecelerateInterpolator()
                    animation.start()
                }
                downloadImage?.visibility = View.GONE
                downloadingImage?.visibility = View.VISIBLE
            }
            3 -> {
                // The button is disabled, and onDownloadClicked also ignores status 3, so a
                // finished download cannot be started again.
                downloadLayout.isEnabled = false
                downloadImage?.setImageResource(R.drawable.ic_vector_downloaded_with_text)
                run {
                    val animation = ObjectAnimator()
                    animation.target = downloadProgress
                    animation.propertyName = "progress"
                    animation.setFloatValues(downloadProgress?.progress?.toFloat() ?: 0f, 100.0f)
                    animation.duration = 200
                    animation.interpolator = AccelerateDecelerateInterpolator()
                    animation.addListener(object : AnimatorListenerAdapter() {
                        // When the fill ends, the ring hides and the idle icon comes back, now
                        // showing the downloaded drawable set above.
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            downloadProgress?.visibility = View.GONE
                            downloadImage?.visibility = View.VISIBLE
                            downloadingImage?.visibility = View.GONE
                        }
                    })
                    animation.start()
                }
            }
        }
    }

    /**
     * start
     */
    override fun onStart() {
        super.onStart()
        // The check avoids registering twice; registering also delivers any sticky events, such as
        // a pending cancel.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Process when status information event is received
     *
     * @param e Event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusNotify(e: StatusDownloadEvent) {
        val p = program ?: return
        if (p.programId == e.programId) {
            // Status and progress from the service are applied as given, using the same numbering
            // as setDownloadState.
            setDownloadState(e.status, e.progress)
        }
    }

    /**
     * Stop
     */
    override fun onStop() {
        // Paired with onStart, so no events reach the fragment while it is stopped; state missed
        // meanwhile is caught up in onResume.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Get Bundle containing arguments
     *
     * @return Bundle for use with BaseFragment
     */
    override val bundle: Bundle
        get() {
            // Uses the loaded program's id, or the argument id before loading, as the playlist id
            // in the session bundle.
            val id = (program?.programId ?: programId).toString()
            val bundle = createSession().bundle
            ArgKey.playlistId.writer.write(bundle, ArgKey.playlistId.key, id)
            return bundle
        }

    /**
     * Applies a program_info answer: the program in the header, then its songs and the recommended
     * programs (MusicListLoadTask, then RecommendProgramListTask, then ProgramDetailNextTask).
     */
    fun onProgramInfo(json: JSONObject) {
        // Drops the answer when the fragment is detached or its view was destroyed, because items
        // is null then.
        if (context == null || items == null) return
        // The program is rebuilt from JSON each time, so the header, favourite state and title all
        // show the server's values.
        program = Program(json)
        if (adapter == null) {
            setupAdapter()
        }
        bindProgram(program)
        items?.clear()
        MusicListLoadTask(this, json).execute()
    }

    /**
     * The favourite button: adds the program to the favourites, or removes it.
     */
    fun toggleProgramFavorite(program: Program) {
        // The direction comes from the current isFavorite: a program not yet favourite is added,
        // otherwise removed. Each direction uses its own callback class, and the logged event
        // records the intended new state.
        val context = context ?: return
        if (!DisplayUtils.allowClick()) return
        val on = !program.isFavorite
        val client = FavoriteClient(context)
        if (on) {
            client.favoriteProgram(program.programId, true,
                FavoriteOnProgramCallback(this, context, FavoriteToggleListener(program, this), program.programId))
        } else {
            client.favoriteProgram(program.programId, false,
                FavoriteOffCallback(this, context, FavoriteToggleCallback(program, this), program.programId))
        }
        getDhitsApplication()?.repository?.logSongEvent(screenTitle, program.programTitle, on)
    }

    /**
     * The download button: idle asks for the download, queued or running cancels it.
     */
    fun onDownloadClicked(program: Program) {
        // Statuses 0, -1 (not yet known) and 4 start a new request, but only 0 is logged. Statuses
        // 1 and 2 send a cancel to DownloadService, and 3 or any other value does nothing.
        if (!DisplayUtils.allowClick()) return
        when (downloadStatus) {
            0, -1, 4 -> {
                val repository = getDhitsApplication()?.repository
                val title = program.programTitle
                if (repository != null && title != null && downloadStatus == 0) {
                    AnalyticsLogger.logOptionalParamEvent(repository, 20, screenTitle, ArgKey.playlistName, title)
                }
                requestDownload()
            }
            1, 2 -> {
                val context = downloadHelper.context
                val bundle = Bundle(context.classLoader)
                bundle.putLong("program_id", program.programId)
                val intent = Intent(context, DownloadService::class.java)
                intent.putExtras(bundle)
                intent.action = "com.ixvano.android.dhits.player.intent.action.CANCEL_DOWNLOAD"
                context.startService(intent)
            }
        }
    }

    /**
     * The "all to My Hits" button: asks to save the program's songs not yet in My Hits (dialog 204).
     */
    fun confirmSaveAllMyHits() {
        // Counts only song rows not yet in My Hits: a row without a song yields null, and null ==
        // false is false. For example, 10 songs with 3 already saved give 7.
        if (!DisplayUtils.allowClick()) return
        val context = context ?: return
        val count = items?.count { (it["music"] as Music?)?.isMyHits == false } ?: 0
        showDialog(
            DialogFactory.createMessageDialogFromStrings(
                context.getString(R.string.dialog_title_confirm),
                context.getString(R.string.dialog_message_confirm_my_hits_zero_all, program?.programTitle, count),
                arrayOf(context.getString(R.string.button_save_myhits), context.getString(R.string.button_cancel)),
                null
            ),
            204,
            this
        )
    }

    /**
     * static factory
     */
    companion object Factory {
        /**
         * Create an instance of fragment based on ID
         *
         * @param id Program ID
         * @param autoPlay Auto play
         * @param resume Resume position
         * @param query Query parameter
         * @param referer Referer
         * @return newInstance
         */
        fun newInstance(
            id: Long,
            autoPlay: Boolean,
            resume: Int,
            query: String?,
            referer: String?
        ): ProgramPageFragment {
            // These keys are exactly the ones onCreateView reads in id mode; "play" and "resume"
            // are removed after the first read.
            val args = Bundle()
            args.putLong("program_id", id)
            args.putBoolean("play", autoPlay)
            args.putInt("resume", resume)
            args.putString("query_parameter", query)
            args.putString("referer", referer)
            val fragment = ProgramPageFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * 既存のオブジェクトを指定して、 ProgramPageFragment のインスタンスを生成する。
         *
         * @param program プログラム
         * @param referer Referer
         * @return newInstance
         */
        fun newInstanceFromProgram(program: Program?, referer: String?): ProgramPageFragment {
            // Without program_id, play or resume, a page created this way never autoplays, and
            // programId stays 0 until a play action sets it.
            val args = Bundle()
            args.putParcelable("program", program)
            args.putString("referer", referer)
            val fragment = ProgramPageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
