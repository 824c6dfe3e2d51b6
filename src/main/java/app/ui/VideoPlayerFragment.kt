/*
 * Hosts a Compose video player screen that is driven by a player service connection. onStart
 * connects the player; onReady then registers the callback stub, replaces the loading content with
 * VideoPlayerScreen and starts the video. Player events reach the stub and either update
 * view-model state or open message dialogs. Each dialog reports back through the
 * CustomDialogFragment.Callback methods, and its request code picks the follow-up action.
 * onCreateView observes view-model events with action objects and watches the system auto-rotate
 * setting until onDestroy unregisters both the callback and the observer.
 */
package app.ui

import analytics.AnalyticsLogger
import analytics.ScreenTracker
import analytics.TrackingPresenter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.compose.common.VideoPlayerScreen
import app.util.DialogFactory
import app.util.DomainUrls
import app.viewmodel.VideoPlayerViewModel
import app.viewmodel.VideoPlayerViewModelFactory
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.activity.WebActivity
import com.ixvano.android.dhits.data.Video
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.DAccountAuthViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.fragment.CustomDialogFragment
import javax.inject.Inject
import player.IVideoPlayerCallbackListener
import player.PlayerClient

@AndroidEntryPoint
class VideoPlayerFragment : HiltFragmentBaseRoot(), CustomDialogFragment.Callback {
    /**
     * Hilt fills this when the fragment attaches; it is handed, together with the task argument,
     * to VideoPlayerViewModelFactory the first time viewModel is read.
     */
    @Inject
    lateinit var viewModelAssistedFactory: VideoPlayerViewModel.VideoPlayerViewModelFactory

    /**
     * Receives the error event in showErrorDialog and serves as the analyticsLogger of the screen
     * log in onViewCreated.
     */
    @Inject
    lateinit var firebaseAnalyticsHelper: AnalyticsLogger

    /**
     * Set in onCreate and cleared in onDestroy; onViewCreated logs the screen only while this is
     * non-null.
     */
    private var tracker: ScreenTracker? = null

    private val trackingScreenName: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getString(R.string.referer_app_video_player)
    }

    /**
     * Scoped to this fragment. The factory reads the parcelable stored under "video_playing_task"
     * by newInstance, so requireArguments throws on first access if the fragment was created
     * without arguments.
     */
    val viewModel: VideoPlayerViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            VideoPlayerViewModelFactory(
                viewModelAssistedFactory,
                requireArguments().getParcelable<VideoPlayingTask>("video_playing_task")
            )
        }
    )
    /**
     * Also scoped to this fragment; the positive-button branch for request codes 113 and 140 uses
     * it to log out or to start sign-in with loginLauncher.
     */
    internal val accountAuthViewModel: DAccountAuthViewModel by viewModels(ownerProducer = { this })

    /**
     * One instance per fragment: onCreateView returns it with the loading lambda as content, and
     * onReady later swaps in VideoPlayerScreen.
     */
    private val composeView: ComposeView by lazy {
        ComposeView(requireContext())
    }

    // ログイン画面の結果を受け取るランチャー（Fragment生成時に登録する必要がある）
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        AccountAuthResultCallback(this)
    )

    /**
     * Assigned in onCreateView and unregistered in onDestroy.
     */
    private lateinit var rotationSettingsObserver: ContentObserver

    /**
     * Registered with the player repository in onReady and unregistered in onLost and onDestroy.
     * Several of its methods call requireActivity or requireContext, so they expect the fragment
     * to still be attached when events arrive.
     */
    val callback: IVideoPlayerCallbackListener.VideoCallbackStub =
        object : IVideoPlayerCallbackListener.VideoCallbackStub() {
            override fun onSeekCompleted(errorCode: Int) {
                // Every seek completion goes through showErrorDialog. A code that matches none of
                // its cases still gets logged and shows the default server-error dialog with
                // request code 0.
                showErrorDialog(this@VideoPlayerFragment, errorCode)
            }

            override fun onVideoEnded() {
                // finishAndRemoveTask closes the activity and also removes its task from the
                // recent-tasks list.
                requireActivity().finishAndRemoveTask()
            }

            override fun onVideoStarted(errorCode: Int, video: Video?) {
                // currentTask holds whatever onVideoPlayingTaskChanged stored last; when it is
                // null, the status update is skipped.
                val task: VideoPlayingTask? = viewModel.currentTask
                task?.setPlayStatus(requireContext(), errorCode)
            }

            override fun onVideoSelected(errorCode: Int, video: Video?) {
                if (video == null) {
                    return
                }
                // This reads playingTask, which is a different property from the currentTask that
                // onVideoPlayingTaskChanged assigns.
                val task: VideoPlayingTask? = viewModel.playingTask
                task?.moveTo(errorCode)
                // 現在再生中の動画内容をUIに伝える
                viewModel.currentVideo.value = video
                // canPlayNext is set to true only when canForward returns false; otherwise this
                // method leaves it as it is and never sets it to false.
                if (task != null && !task.canForward(errorCode)) {
                    viewModel.canPlayNext.value = true
                }
            }

            override fun onPlaybackStarted() {
                // The player screen closes once playback starts. Both API branches below apply the
                // same pair of slide animations to that close.
                val activity = requireActivity()
                activity.finish()
                // overrideActivityTransition exists from API 34; older versions use
                // overridePendingTransition with the same animations.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    activity.overrideActivityTransition(
                        Activity.OVERRIDE_TRANSITION_CLOSE,
                        R.anim.slide_open_exit,
                        R.anim.slide_close_exit
                    )
                } else {
                    activity.overridePendingTransition(
                        R.anim.slide_open_exit,
                        R.anim.slide_close_exit
                    )
                }
            }

            override fun onVideoPlayingTaskChanged(task: VideoPlayingTask?, repeat: Boolean) {
                // Only the task is stored; the repeat flag is not used.
                viewModel.currentTask = task
            }

            override fun onBufferingUpdate(status: Int) {
                // handlePlaybackPrompt maps the status: 1 and 5 open dialogs, 6 stops playback,
                // and any other value does nothing.
                handlePlaybackPrompt(status)
            }

            override fun onPlaybackUpdate(video: Video?, playTime: Int, totalTime: Int) {
                // Both times are widened to Long before the view model gets them.
                viewModel.updateProgress(playTime.toLong(), totalTime.toLong())
                // This check runs on every progress update. Each update that arrives while the
                // setting is on and Wi-Fi is off pauses the player and opens another dialog with
                // request code 601.
                if (viewModel.preferenceUseCase.preferenceRepository.isWifiOnlyPlayVideo &&
                    !viewModel.connectivityUseCase.connectivityRepository.isWifiConnect()
                ) {
                    // 動画再生がWi-Fi未接続状態で 設定-通信 の「Wi-Fi接続時のみ動画を再生」の設定が有効の場合は
                    // 動画を一時停止して確認ダイアログを表示する
                    val controller = viewModel.getMediaController()
                    controller?.pause()
                    // With request code 601, the positive button turns the Wi-Fi-only setting off
                    // and resumes playback, while the negative button closes the player. The
                    // context passed here is the fragment's nullable context.
                    showDialog(
                        DialogFactory.createMessageDialogWithArgs(
                            context,
                            R.string.dialog_title_wifi_mv_only_on,
                            R.string.dialog_message_wifi_mv_only_on,
                            arrayOf(
                                R.string.button_allow_and_play,
                                R.string.button_cancel
                            ),
                            null
                        ),
                        601,
                        this@VideoPlayerFragment
                    )
                }
            }

            override fun onPlaybackStopped() {
                // A stop is treated like buffering status 1, so it opens the play-error dialog.
                handlePlaybackPrompt(1)
            }
        }

    /** A server result code from the view model's requests, shown as showErrorDialog shows it. */
    internal fun handleErrorCode(code: Int) {
        showErrorDialog(this, code)
    }

    /**
     * 再生エラーが発生した際のダイアログの表示メソッド
     *
     * @param playerError エラーコード
     */
    private fun showErrorDialog(fragment: VideoPlayerFragment, playerError: Int) {
        val context = fragment.requireContext()
        val activity = fragment.activity
        // Without an activity, the method returns before anything is logged or shown.
        if (activity == null) {
            return
        }

        // These defaults apply to any code that matches no case: a server-error dialog with one OK
        // button and request code 0. Its positive button falls into the handler's else branch,
        // which closes the player.
        var requestCode = 0
        var buttons = arrayOf<Int?>(R.string.button_ok)
        var message = R.string.dialog_message_server_error
        var title: Int? = R.string.dialog_title_server_error

        // Codes -512, -511 and -510 open a web page and return early, so no dialog is shown and no
        // event is logged.
        when (playerError) {
            -512 -> {
                openServicePage(activity, DomainUrls.buildWebUrl(context, "url_err_abroad_notice"))
                return
            }

            -511 -> {
                openServicePage(activity, DomainUrls.buildWebUrl(context, "url_force_update"))
                return
            }

            -510 -> {
                openServicePage(activity, DomainUrls.buildWebUrl(context, "url_menu_maintenance"))
                return
            }

            -110, -710 -> {
                title = R.string.dialog_title_user_permission
                // For example, -110 yields 113 and -710 yields 140. Both go to the positive branch
                // that suspends playback and then logs out or starts sign-in.
                requestCode = if (playerError == -110) 113 else 140
                buttons = arrayOf(R.string.button_dhits_login, R.string.button_close)
                message = R.string.dialog_message_login_error
            }

            -111, -711 -> {
                title = R.string.dialog_title_user_permission
                // Codes 114, 141, 115, 111 and 112 have no case of their own in the positive
                // button handler, so OK on those dialogs dismisses and closes.
                requestCode = if (playerError == -111) 114 else 141
                buttons = arrayOf(R.string.button_close)
                message = R.string.dialog_message_user_permission
            }

            -112 -> {
                // -112 is the only case that passes a null title.
                title = null
                requestCode = 115
                buttons = arrayOf(R.string.button_close)
                message = R.string.dialog_message_premium_permission
            }

            -210 -> {
                title = R.string.dialog_title_program_publish_error
                requestCode = 111
                message = R.string.dialog_message_program_publish_error
            }

            -211 -> {
                title = R.string.dialog_title_none_program_error
                requestCode = 112
                message = R.string.dialog_message_none_program_error
            }

            -311 -> {
                // -311 and -310 keep request code 0 and the single OK button, so OK closes the
                // player through the else branch.
                title = R.string.dialog_title_music_publish_error_video
                message = R.string.dialog_message_music_publish_error
            }

            -310 -> {
                title = R.string.dialog_title_other_device_playing
                message = R.string.dialog_message_other_device_playing
            }
        }
        // Every code that gets this far is logged before the dialog is shown, whether or not it
        // matched a case.
        fragment.firebaseAnalyticsHelper.logRankEvent(
            playerError,
            "ミュージックビデオプレイヤー"
        )
        // If the fragment is no longer added, showDialog shows nothing, even though the event
        // above has already been logged.
        fragment.showDialog(
            DialogFactory.createMessageDialogWithArgs(
                context, title, message, buttons, null
            ),
            requestCode, fragment
        )
    }

    /**
     * Opens the page of a service state (abroad, forced update, maintenance) as BaseActivity.toWeb
     * does; the player's own activity is no BaseActivity, so it starts the web screen itself.
     */
    private fun openServicePage(activity: Activity, url: String) {
        if (activity is BaseActivity) {
            activity.toWeb(url)
        } else {
            // The player activity stays open; the web screen is started on top of it with the URL
            // and is_back set to false.
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("is_back", false)
            activity.startActivity(intent)
        }
    }

    fun showDialog(
        dialog: CustomDialogFragment?,
        requestCode: Int,
        callback: CustomDialogFragment.Callback
    ) {
        // The isAdded guard means no dialog is attached to parentFragmentManager once the fragment
        // has been removed. A null dialog is skipped, and the dialog reports its buttons back to
        // callback with requestCode.
        if (isAdded) {
            dialog?.setCallback(callback, requestCode, "ミュージックビデオプレイヤー")
            dialog?.show(parentFragmentManager, null)
        }
    }

    private fun handlePlaybackPrompt(status: Int) {
        // The defaults are one close button and request code 0, so its positive button closes the
        // player through the else branch.
        var buttons = arrayOf<Int?>(R.string.button_close)
        var requestCode = 0
        val title: Int
        val message: Int
        when (status) {
            1 -> {
                title = R.string.dialog_title_play_error
                message = R.string.dialog_message_play_error_video
            }

            // Request code 116 makes the positive button stop playback and open the system date
            // settings; cancel closes the player.
            5 -> {
                buttons = arrayOf(R.string.button_settings_page, R.string.button_cancel)
                title = R.string.dialog_title_confirm
                message = R.string.dialog_message_clock_auto_off_video
                requestCode = 116
            }

            6 -> {
                viewModel.stopPlayback()
                return
            }

            else -> {
                // -1 marks "no dialog". Resource IDs from R are positive, so the title check below
                // skips showing only for these statuses.
                title = -1
                message = -1
            }
        }
        if (title >= 0) {
            showDialog(
                DialogFactory.createMessageDialogWithArgs(
                    requireContext(), title, message, buttons, null
                ),
                requestCode, this
            )
        }
    }

    private fun isAutoRotateEnabled(): Boolean {
        // getInt without a default throws SettingNotFoundException when the setting is missing.
        // The catch turns that case, and any other failure, into false. A value of 1 means
        // auto-rotate is on.
        try {
            return Settings.System.getInt(
                requireContext().contentResolver,
                Settings.System.ACCELEROMETER_ROTATION
            ) == 1
        } catch (e: Exception) {
            // 設定値を取得できない場合は自動回転なしとして扱う
        }
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is enabled from the start, so back always goes to onClickClose instead of
        // the default back handling.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.onClickClose()
            }
        }
        // Passing this as the owner removes the callback with the fragment's lifecycle; while it
        // is enabled, back closes as the close button does (FinishActivityAction).
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigns the ScreenTracker object itself; onDestroy clears it again.
        tracker = ScreenTracker
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding the observer to the main looper makes onChange run on the main thread, where
        // requestedOrientation is set.
        val handler = Handler(Looper.getMainLooper())
        rotationSettingsObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                if (isAutoRotateEnabled()) {
                    // SENSOR lets the device sensor choose the orientation; LOCKED keeps the
                    // current one.
                    requireActivity().requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR
                } else {
                    requireActivity().requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LOCKED
                }
            }
        }
        // The second argument (true) also reports changes to URIs below this setting.
        requireContext().contentResolver.registerContentObserver(
            Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
            true,
            rotationSettingsObserver
        )
        // The local copy gives FinishActivityAction the same instance whose closeRequests it
        // observes. All six observers stop when the view lifecycle ends.
        val viewModel = this.viewModel
        viewModel.closeRequests.observe(viewLifecycleOwner, Observer(FinishActivityAction(this, viewModel)))
        viewModel.rotateRequests.observe(viewLifecycleOwner, Observer(SetOrientationAction(this)))
        viewModel.orientation.observe(viewLifecycleOwner, Observer(AutoRotateAction(this)))
        viewModel.apiErrorEvent.observe(viewLifecycleOwner, Observer(ServerResponseLambda(this)))
        viewModel.loadFailedEvent.observe(viewLifecycleOwner, Observer(ErrorCodeDialogLambda(this)))
        viewModel.isPlayingData.observe(viewLifecycleOwner, Observer(ScreenOnToggleAction(this)))
        composeView.apply {
            setFitsSystemWindows(true)
            // The orientation is locked only when auto-rotate is off. When it is on, the
            // orientation is left alone until the setting or a rotate request changes it.
            if (!isAutoRotateEnabled()) {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
            }
            // Only the loading screen shows until the player connection reports onReady in onStart.
            setContent(videoPlayerLambda)
        }
        return composeView
    }

    override fun onDestroy() {
        tracker = null
        // The callback and the settings observer are both released before super.onDestroy runs.
        viewModel.unregisterCallback(callback)
        requireContext().contentResolver.unregisterContentObserver(rotationSettingsObserver)
        super.onDestroy()
    }

    override fun onDialogDismiss(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
    }

    override fun onDialogNegativeButtonClicked(
        dialog: CustomDialogFragment?,
        data: Bundle?,
        requestCode: Int
    ) {
        // Every negative button, whatever the request code, dismisses and closes as the close
        // button does.
        dialog?.dismiss()
        viewModel.onClickClose()
    }

    override fun onDialogNeutralButtonClicked(
        dialog: CustomDialogFragment?,
        data: Bundle?,
        requestCode: Int
    ) {
    }

    override fun onDialogPositiveButtonClicked(
        dialog: CustomDialogFragment?,
        data: Bundle?,
        requestCode: Int
    ) {
        when (requestCode) {
            // These two codes come only from the login-error dialogs for -110 and -710.
            113, 140 -> {
                val videoUseCase = viewModel.videoUseCase
                // 再生先を停止した後に認証する
                videoUseCase.videoRepository.suspend()
                // A signed-in user is logged out. Otherwise sign-in starts with the launcher
                // registered when the fragment was created, and its result goes to
                // AccountAuthResultCallback.
                if (accountAuthViewModel.loginUseCase.isLoggedIn()) {
                    accountAuthViewModel.logout()
                } else {
                    accountAuthViewModel.startAuthentication(
                        requireActivity(),
                        loginLauncher
                    )
                }
            }

            601 -> {
                // 設定-通信 の「Wi-Fi接続時のみ動画を再生」の設定を無効にする
                val viewModel = this.viewModel
                // Saving false stops the check in onPlaybackUpdate from pausing again.
                viewModel.preferenceUseCase.preferenceRepository.saveWifiOnlyPlayVideo(false)
                // その後動画を再生させる
                val controller = viewModel.getMediaController()
                controller?.play()
            }

            701 -> {
                val controller = viewModel.getMediaController()
                controller?.pause()
            }

            116 -> {
                // Playback is stopped before the app hands off to the system settings screen.
                viewModel.stopPlayback()
                // 設定画面（日付と時刻）を起動する
                val intent = Intent()
                intent.action = Settings.ACTION_DATE_SETTINGS
                activity?.startActivity(intent)
            }

            else -> {
                // This branch covers 0, 111, 112, 114, 115, 141 and any other code, and closes the
                // player as the close button does.
                dialog?.dismiss()
                viewModel.onClickClose()
            }
        }
    }

    /**
     * onStart
     * Fragmentのライフサイクルメソッド
     */
    override fun onStart() {
        // Callback登録とConnection接続
        val listener: PlayerClient.ConnectionListener =
            object : PlayerClient.ConnectionListener {
                override fun onReady() {
                    // The callback is registered before startVideo, so the first start and
                    // selection events reach the stub.
                    viewModel.videoUseCase.playerRepository.registerVideoPlayerCallback(callback)
                    composeView.setContent {
                        VideoPlayerScreen(viewModel)
                    }
                    viewModel.startVideo()
                }

                override fun onLost() {
                    reset()
                    // The back stack is popped only when it has entries, so an empty stack goes
                    // straight to finishing the activity.
                    if (requireActivity().supportFragmentManager.backStackEntryCount != 0) {
                        requireActivity().supportFragmentManager.popBackStack()
                    }

                    // 登録したコールバックの解除
                    viewModel.unregisterCallback(callback)

                    // 再生アクティビティを閉じる
                    val activity = requireActivity()
                    activity.finish()

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        activity.overrideActivityTransition(
                            Activity.OVERRIDE_TRANSITION_CLOSE,
                            R.anim.slide_open_exit,
                            R.anim.slide_close_exit
                        )
                    } else {
                        activity.overridePendingTransition(
                            R.anim.slide_open_exit,
                            R.anim.slide_close_exit
                        )
                    }
                }
            }

        val videoUseCase = viewModel.videoUseCase
        // isMusic is set before connectPlayer so the repository treats this connection as video
        // playback.
        videoUseCase.playerRepository.isMusic = false
        videoUseCase.videoRepository.connectPlayer(listener)
        // super.onStart runs only after the connection request has been made.
        super.onStart()
    }

    /**
     * onViewCreated
     * Fragmentのライフサイクルメソッド
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // tracker is non-null between onCreate and onDestroy, so this log runs for each view
        // creation in that span.
        if (null != tracker) {
            tracker!!.logScreen(object : TrackingPresenter {
                // A new empty Bundle is created for each log. The screen name is the same fixed
                // string used as the dialog tag and the analytics label.
                override val bundle : Bundle = Bundle()
                override val analyticsLogger: AnalyticsLogger
                    get() = firebaseAnalyticsHelper

                override val screenName: String
                    get() = "ミュージックビデオプレイヤー"
            })
        }
    }

    companion object Factory {
        /**
         * newInstance
         * Factoryメソッド
         */
        fun newInstance(task: VideoPlayingTask?): VideoPlayerFragment {
            // 渡したいデータをBundleに入れ、フラグメントに渡す
            val args = Bundle()
            // The key must match the one the viewModel factory reads. A null task is stored as
            // well and reaches the factory as null.
            args.putParcelable("video_playing_task", task)
            val fragment = VideoPlayerFragment()
            // フラグメントにデータが入ったBundleをセット
            fragment.arguments = args
            return fragment
        }

        fun reset() {

        }
    }
}
