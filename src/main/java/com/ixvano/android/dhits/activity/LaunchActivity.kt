/*
 * Splash activity that runs the startup sequence and then opens RootActivity, passing along any
 * deep-link data. onCreate records whether the app version went up, saves notification data, and
 * parses a URL-scheme intent. It then either goes straight home, when the player service is
 * already prepared, or arms a one-second handler message and enters startUp at
 * FLOW_CHECK_NOTIFICATION. startUp dispatches on FLOW_* constants, and each step moves on by
 * calling startUp again, directly or from a permission result, activity result, dialog button or
 * async API callback. startPage navigates only after both isStartUp (set by FLOW_STARTUP_OK) and
 * isWaitTime (set by the handler) are true, so the splash lasts at least SPLASH_MIN_TIME and until
 * startup finishes.
 */
package com.ixvano.android.dhits.activity

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.StatFs
import android.text.TextUtils

import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.fcm.PushInfo
import com.ixvano.android.dhits.data.repository.PreferenceRepository
import com.ixvano.android.dhits.fcm.PushRegistrar
import com.ixvano.android.dhits.service.PlayerService
import com.ixvano.android.dhits.ui.viewmodel.DAccountAuthViewModel

import app.settings.AppSettings.UserInfoStore
import app.http.callbacks.ApiClient
import app.http.callbacks.ApiResponseCallback
import app.http.callbacks.BootApiClient
import app.http.callbacks.ForwardingCallback
import app.http.callbacks.DiscardingCallback
import app.http.callbacks.NoticeApiClient
import app.http.callbacks.NoticeListCallback
import app.constants.ByteSizes
import app.database.CloudResourceTable
import app.database.CloudRightsTable
import app.database.ContentProviderDb
import app.database.CurrentDataTable
import app.database.FavoriteArtistTable
import app.database.FavoriteProgramTable
import app.database.FavoriteVideoProgramTable
import app.database.MusicDatabase
import app.database.MyHitsTable
import app.database.Playlists
import app.database.RefreshDateTable
import app.database.SendItemTable
import app.database.Table
import app.database.UserTable
import dagger.hilt.android.AndroidEntryPoint
import app.fragment.CustomDialogFragment
import player.PlayerClient
import app.fcm.PushInfoParser
import app.db.SyncLauncher
import analytics.ArgKey
import app.util.BadgeHelper
import app.util.CampaignPopupSettings
import app.util.DeviceInfo.getAppVersionCode
import app.util.DeviceInfo.getDeviceIdentifier
import app.util.DeviceInfo.isAndroid10OrLater
import app.util.DeviceInfo.isAndroid13OrLater
import app.util.DeviceInfo.isAndroidOreoOrLater
import app.util.DialogFactory
import app.util.DialogListener
import app.util.DomainUrls
import util.LaunchScreen
import app.util.LongTransactionObserver
import app.util.MediaCacheManager
import app.util.NetworkUtils
import app.util.AppPreferences.PreferenceStore

import java.io.IOException
import java.lang.ref.WeakReference
import java.math.BigDecimal

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

import okhttp3.Call
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.util.AppPreferences
import app.util.Logger

/**
 * アプリ起動時に表示するスプラッシュ画面を担当するActivity
 */
@AndroidEntryPoint
class LaunchActivity : Hilt_LaunchActivity() {
    /**
     * Resolved on first access. The cast requires the application object to be DhitsApplication.
     * Its repository is used for analytics logging, and loadBootData resets its bootRetryCounter.
     */
    private val mApp by lazy { application as DhitsApplication }

    /**
     * 認証管理ViewModel
     */
    private val dAccountAuthViewModel by viewModels<DAccountAuthViewModel>()

    /**
     * Request code for the PrivacyPolicyActivity launch in showPrivacyPolicy. onActivityResult
     * acts only on this code.
     */
    private val REQUEST_AGREEMENT = 1

    /**
     * The two gates checked by startPage: isStartUp is set only by FLOW_STARTUP_OK, and isWaitTime
     * only by ActivityHandler. resetProcess clears both.
     */
    private var isStartUp = false
    private var isWaitTime = false
    /**
     * Set in onDestroy. onCreate checks it before inflating the splash layout and finishes
     * instead.
     */
    private var mDestroy = false
    /**
     * Filled by acquireDeviceId only when no identifier is stored or a reacquire is flagged, so
     * otherwise it stays null. getBootAppData sends it only when non-empty, and showBootError
     * suppresses its generic error dialog while it is empty.
     */
    private var mDeviceId: String? = null
    /**
     * Set to -1 before each resume request and overwritten by handleProgramResponse. showHomePage
     * forwards it as contents_id only when mStartResume is true and the value is at least 0.
     */
    private var mSuspendProgramId: Long = 0

    /**
     * True when the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT. showHomePage then skips
     * the per-launch bookkeeping, and startUpFromUrlScheme may jump home directly.
     */
    private var mLaunchAppFlag = false

    /**
     * Deep-link values filled by startUpFromUrlScheme and copied into the RootActivity intent by
     * showHomePage. Any left null are not added as extras.
     */
    private var mHost: String? = null
    private var mContentsId: String? = null
    private var mKeywordId: String? = null
    private var mPlay: String? = null
    private var mResume: String? = null
    private var mUrl: String? = null
    private var mQueryParameters: String? = null
    /**
     * Set only when the user accepts resume dialog 110. It makes showHomePage send start_resume
     * with mSuspendProgramId.
     */
    private var mStartResume = false
    /**
     * True when the installed version code is above the stored last_version_code. It is sent as
     * isFirstLaunch and routes loadBootData through checkVersionUp. The stored code is updated
     * only after a successful boot response.
     */
    private var mVersionUp = false
    /**
     * Set by one case in checkVersionUp. It makes autoSyncLibrary run even when the
     * auto_sync_library preference is off.
     */
    private var mForceSync = false

    // Android 12 SplashScreen API用：null なら手動スプラッシュ
    private var splashScreen: SplashScreen? = null

    /**
     * Receives the delayed message posted from onCreate. The no-argument Handler binds to the
     * looper of the thread that creates it, here the main thread. The weak reference lets a
     * pending message outlive a destroyed activity without keeping it in memory.
     */
    class ActivityHandler(instance: LaunchActivity) : Handler() {
        val activityRef: WeakReference<LaunchActivity> = WeakReference(instance)

        override fun handleMessage(msg: Message) {
            // If the activity has been collected, the message is dropped. Otherwise the minimum
            // splash time is marked as elapsed and startPage checks whether startup has also
            // finished.
            val activity = activityRef.get() ?: return
            activity.isWaitTime = true
            activity.startPage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android 12 以上は installSplashScreen を super.onCreate 前に呼ぶ
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen = installSplashScreen()
        }

        super.onCreate(savedInstanceState)

        // Keeps the system splash visible until showDialog or showHomePage passes false. Below
        // Android 12 splashScreen is null, so this does nothing and the activity_splash layout
        // serves as the splash.
        setKeepOnScreenCondition(true)
        val context = applicationContext
        // アプリのバージョンアップ有無を確認する
        val mPreviousAppVersionCode =
            PreferenceStore.getInt(context, 1900000000, "last_version_code")
        // When nothing is stored, the default passed to getInt above is used, so any install whose
        // code exceeds that default counts as a version up.
        val mAppVersionCode = getAppVersionCode(context)
        if (mAppVersionCode > mPreviousAppVersionCode) {
            mVersionUp = true
        }

        // Runs before the brought-to-front check below, so notification data from the launch
        // intent is saved even if the activity finishes straight away.
        checkNotificationOpen()

        // Runs after checkNotificationOpen, so the badge ends at 0 even when that call just set it
        // to 1.
        BadgeHelper.setBadgeCount(applicationContext, 0)

        // Intent from scheme
        val mSchemeData = intent?.data
        val mRootScheme = mSchemeData?.scheme

        // For a launch that only brought an existing task to the front, the activity finishes at
        // once unless a URL scheme is present or the player notification or lyrics extra asks for
        // the player.
        mLaunchAppFlag = intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0
        if(mLaunchAppFlag){
            // Starts from the player_notification extra. The re-check below reads the same intent
            // flags, so it repeats the result already computed.
            var showLyrics = intent.getBooleanExtra("player_notification", false)
            //再チェック
            mLaunchAppFlag = intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0
            if(mLaunchAppFlag){
                if(intent.getBooleanExtra("show_lyrics", false)) {
                    //歌詞表示時はプレーヤー表示して起動したいため, show_lyricsをtrueにする
                    showLyrics = true
                }
                // No deep link and no player request: finish and leave the existing task as it
                // was.
                if(mRootScheme == null && !showLyrics) {
                    finish()
                    return
                }
            }
        }

        // When a long transaction is in progress, runBlocking holds the main thread while
        // startupCoroutine calls abortProcess. An InterruptedException is swallowed and startup
        // continues.
        val isTimeKeep = LongTransactionObserver.get().inProgress.value ?: false
        if (isTimeKeep) {
            try {
                // 実行中のトランザクションが終わるまで待つ
                runBlocking(EmptyCoroutineContext) {
                    startupCoroutine()
                }
            } catch (e: InterruptedException) {
            }
        }

        // For any scheme launch, a local CLEAR_TASK broadcast goes out before parsing, so
        // receivers registered inside the app can react first.
        if(mRootScheme != null) {
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("com.ixvano.android.dhits.CLEAR_TASK"))
        }
        // Parses dcmselection links into the m* fields. It returns true only after it has already
        // called showHomePage for a brought-to-front launch; onCreate then stops here.
        val success = startUpFromUrlScheme(mSchemeData)
        if (success) {
            //SchemeからRootActivityへ飛ぶ
            return
        }

        // Handler
        mHandler = ActivityHandler(this@LaunchActivity)

        // Finishes without inflating the layout if onDestroy already ran.
        if (mDestroy) {
            finish()
            return
        }
        // Manual splash layout. On Android 12 and later the system splash covers it while the keep
        // condition is true.
        setContentView(R.layout.activity_splash)

        // ユーザープロパティを設定してスプラッシュ画面の表示を送信する
        val userProperties = mApp.repository.createContractBundle()
        // This context is used for every preference read that feeds the user properties below.
        val propertyContext = userProperties.userInformationHelper.context
        // The launch-screen ordinal maps 0, 1 and 2 to the home, search and library labels. Any
        // other ordinal leaves the property unset.
        val launchScreenName = when (PreferenceStore.getLaunchScreen(propertyContext).ordinal) {
            0 -> "ホーム画面"
            1 -> "検索画面"
            2 -> "ライブラリ画面"
            else -> null
        }
        val params = userProperties.bundle
        if (launchScreenName != null) {
            ArgKey.appLaunchImage.writer.write(params, "アプリ起動画面の切り替え設定値", launchScreenName)
        }
        // Only an exact 320 is reported as 320Kbps; every other stored value is reported as
        // 128Kbps.
        val soundQuality = if (PreferenceStore.getSoundQualityValue(propertyContext) == 320) "320Kbps" else "128Kbps"
        ArgKey.soundQuality.writer.write(params, "音質設定値", soundQuality)
        // Ordinal 1 maps to 480p and 2 to 1080p. Ordinal 0 and any other value fall to 240p.
        val videoQuality = when (PreferenceStore.getVideoQuality(propertyContext).ordinal) {
            1 -> "480p"
            2 -> "1080p"
            else -> "240p"
        }
        ArgKey.imageQuality.writer.write(params, "画質設定値", videoQuality)
        // The label has its spaces removed, for example "1 GB" becomes "1GB".
        val programCacheSize = PreferenceStore.getProgramCacheSize(propertyContext).label.replace(" ", "")
        ArgKey.programCacheSize.writer.write(params, "プログラムキャッシュ容量設定値", programCacheSize)
        val pushSetting = if (PushRegistrar.getInstance(propertyContext).isEnabled) "ON" else "OFF"
        ArgKey.pushSettings.writer.write(params, "PUSH通知設定値", pushSetting)
        // The user id is written into the same bundle after logServiceContract runs and before
        // logScreenView sends the splash screen view.
        userProperties.logServiceContract()
        val dhitsUserId = PreferenceStore.getString(propertyContext, "dhits_user_id")
        if (dhitsUserId != null) {
            ArgKey.userId.writer.write(params, "ユーザーID", dhitsUserId)
        }
        mApp.repository.logScreenView(params, "スプラッシュ画面")

        // Fast path when the player service is running and prepared and the terms were accepted.
        // It syncs the library and opens home at once, with no handler message, no minimum splash
        // time and no startup flow.
        if (isPlayerServicing() && PreferenceStore.getBoolean(applicationContext, "agree", false)) {
            autoSyncLibrary()
            showHomePage()
            return
        }
        // Message 0 fires after SPLASH_MIN_TIME (1000 ms) and sets isWaitTime, while startUp
        // begins immediately alongside it. resetProcess removes the same message id 0.
        mHandler?.sendEmptyMessageDelayed(0, SPLASH_MIN_TIME.toLong())
        startUp(FLOW_CHECK_NOTIFICATION)
    }

    override fun onDestroy() {
        // Removing the pending message stops ActivityHandler from calling startPage on a destroyed
        // activity.
        resetProcess()
        mDestroy = true
        super.onDestroy()
    }

    /**
     * Android 12 SplashScreen Keep 状態を統一管理する。
     */
    @TargetApi(31)
    private fun setKeepOnScreenCondition(keepOnScreen: Boolean) {
        // The lambda captures the value at this call, and each call replaces the previous
        // condition. true keeps the system splash; false lets it go.
        splashScreen?.setKeepOnScreenCondition { keepOnScreen }
    }

    /**
     * Back is swallowed so startup cannot be left half done from the splash.
     */
    override fun onBackPressed() {
        // 戻る操作は無効にする
    }

    @TargetApi(23)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 100 is READ_PHONE_STATE. An empty result, a different first permission or a denial
        // shows the retry rationale; a grant resumes at FLOW_GET_DEVICE_ID. Code 120 is the
        // notification request and continues at FLOW_AGREEMENT whether or not it was granted.
        when (requestCode) {
            100 -> {
                if (grantResults.isEmpty() || Manifest.permission.READ_PHONE_STATE != permissions[0] || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showDialogAskToRetryPermission(
                        getString(R.string.permission_name_phone),
                        getString(R.string.permission_name_phone_description)
                    )
                } else {
                    startUp(FLOW_GET_DEVICE_ID)
                }
            }
            120 -> startUp(FLOW_AGREEMENT)
        }
    }

    /**
     * Retry shows explanation dialog 100, whose positive button requests READ_PHONE_STATE again
     * through onDialogPositiveButtonClicked. Close finishes the activity, because startup cannot
     * continue without a device id below Android 10.
     */
    private fun showDialogAskToRetryPermission(permissionName: String, permissionDescription: String) {
        DialogListener.showPermissionRationale(this, permissionName, permissionDescription, true, object: DialogListener.DialogCallback{
            override fun onRetry() {
                val dialog = DialogFactory.createMessageDialog(applicationContext,
                    R.string.dialog_title_confirm,
                    R.string.dialog_message_phone_permission_description,
                    arrayOf(R.string.button_next))
                dialog?.let { showDialog(it, 100) }
            }
            override fun onClose() {
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RESULT_OK from the privacy policy stores agree=true and continues to device-id
        // acquisition. Any other result, including back, ends the app launch.
        if(requestCode == REQUEST_AGREEMENT){
            if (resultCode == Activity.RESULT_OK) {
                PreferenceStore.putBoolean(applicationContext, "agree", true)
                startUp(FLOW_GET_DEVICE_ID)
            } else {
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showDialog(dialog: CustomDialogFragment, dialogId: Int) {
        // The system splash is released before any dialog so the dialog is not hidden behind it.
        setKeepOnScreenCondition(false)
        super.showDialog(dialog, dialogId)
    }

    override fun onDialogPositiveButtonClicked(
        fragment: CustomDialogFragment?,
        additionalInfo: Bundle?,
        dialogId: Int
    ) {
        // Dialog ids in this class: 100 is the phone permission explanation, 106 the push choice,
        // -999 and 120 are boot errors that finish, and 110 is the resume prompt. Anything else
        // goes to the base class.
        when (dialogId) {
            100 -> {
                requestPermissionReadPhoneState()
            }
            106 -> {
                val pushRegistrar = PushRegistrar.getInstance(applicationContext)
                var enabledPush: Int? = null
                // checked_item 0 means receive pushes. A null bundle or any other index disables
                // them. Storing the current code in version_code_gcm keeps the dialog from
                // reappearing until the next version up, and the flow resumes at
                // FLOW_CHECK_FCM_TOKEN.
                if (additionalInfo != null) {
                    enabledPush = additionalInfo.getInt("checked_item", 0)
                }

                if (enabledPush == null || enabledPush != 0) {
                    //[プッシュ通知を受けとらない]
                    PreferenceStore.putBoolean(pushRegistrar.context, "gcm_enable", false)
                } else {
                    //[プッシュ通知を受け取る]
                    PreferenceStore.putBoolean(pushRegistrar.context, "gcm_enable", true)
                }
                PreferenceStore.putInt(applicationContext, getAppVersionCode(applicationContext), "version_code_gcm")
                startUp(FLOW_CHECK_FCM_TOKEN)
            }
            -999, 120 -> finish()
            110 -> {
                // Accepting resume sets mStartResume so showHomePage passes the kept
                // mSuspendProgramId. The stored suspended ids and paused flags are cleared on both
                // answers, so the prompt is not offered again from the same data.
                mStartResume = true
                PreferenceStore.clearSuspendedProgramId(applicationContext)
                PreferenceStore.clearPausedResume(applicationContext)
                PreferenceStore.remove(applicationContext, "suspended_program_video_id")
                PreferenceStore.clearPausedResumeVideo(applicationContext)

                // 再生再開ダイアログ・はいの分岐でイベント送信
                val playlistTypeResume = if (PreferenceStore.getLastPlaylistType(applicationContext) == 0) "楽曲" else "MV"
                // Last playlist type 0 logs the music label; any other type logs the MV label.
                mApp.repository.logPlaybackStartEvent("続きから再生確認ダイアログ_アプリ起動時", playlistTypeResume)

                startUp(FLOW_STARTUP_OK)
            }
            else -> super.onDialogPositiveButtonClicked(
                fragment,
                additionalInfo,
                dialogId
            )
        }
    }

    override fun onDialogNegativeButtonClicked(
        fragment: CustomDialogFragment?,
        additionalInfo: Bundle?,
        dialogId: Int
    ) {
        // Declining clears the same stored resume data and logs a stop event. It continues to
        // FLOW_STARTUP_OK without setting mStartResume, so no resume extras reach RootActivity.
        if (dialogId == 110) {
            PreferenceStore.clearSuspendedProgramId(applicationContext)
            PreferenceStore.clearPausedResume(applicationContext)
            PreferenceStore.remove(applicationContext, "suspended_program_video_id")
            PreferenceStore.clearPausedResumeVideo(applicationContext)

            // 再生再開ダイアログ・いいえの分岐でイベント送信
            val playlistTypeNoResume = if (PreferenceStore.getLastPlaylistType(applicationContext) == 0) "楽曲" else "MV"
            mApp.repository.logPlaybackStopEvent("続きから再生確認ダイアログ_アプリ起動時", playlistTypeNoResume)

            startUp(FLOW_STARTUP_OK)

        } else {
            super.onDialogNegativeButtonClicked(fragment, additionalInfo, dialogId)
        }
    }

    /**
     * 起動時スプラッシュ画面を最低限表示する時間が経過し、かつ起動処理が終わったらホーム画面を表示する。
     */
    @Synchronized
    private fun startPage() {
        //スプラッシュ表示時間終了＆通信終了
        if (isWaitTime && isStartUp) {
            // Whichever gate is set second triggers navigation. If boot finishes at 600 ms, the
            // 1000 ms message navigates; if boot finishes at 3 s, the flag is already set and the
            // startUp call navigates. The method is synchronized on the activity because both the
            // handler and startUp, which API callbacks invoke, reach it.
            showHomePage()
            // Clearing both flags and the pending message makes a later startPage call a no-op, so
            // RootActivity is not started twice.
            resetProcess()
        }
    }

    /**
     * Used after navigation and in onDestroy. Message id 0 is the one sent in onCreate.
     */
    private fun resetProcess() {
        mHandler?.removeMessages(0)
        isWaitTime = false
        isStartUp = false
    }

    /**
     * 通知から起動された場合の通知情報を処理する
     */
    private fun checkNotificationOpen() {
        // A PushInfo extra is saved and sets the badge to 1. Separately, when unsent_notification
        // is true (default true) and the stored push_info text parses, the open is reported.
        val pushRegistrar = PushRegistrar.getInstance(this)
        if (intent.hasExtra("push_info")) {
            val pushInfo = intent.getSerializableExtra("push_info") as PushInfo?
            if (pushInfo != null) {
                BadgeHelper.setBadgeCount(applicationContext, 1)
                pushRegistrar.savePushInfo(pushInfo)
            }
        }
        if (PreferenceStore.getBoolean(applicationContext, "unsent_notification", true)) {
            val pushInfoText = PreferenceStore.getString(applicationContext, "push_info")
            if ((if (pushInfoText == null) null else PushInfoParser.parse(pushInfoText)) != null) {
                pushRegistrar.reportPushOpened()
            }
        }
    }

    /**
     * ホーム画面を表示する
     */
    private fun showHomePage() {
        // Per-launch bookkeeping runs only for a normal launch. It increments boot_count,
        // overwrites the current_data values and sends usage statistics. Brought-to-front launches
        // skip it.
        if (!mLaunchAppFlag) {
            // The count is written before the ContentValues are built, so a stored 4 becomes 5 and
            // 5 goes into the boot_count column.
            PreferenceStore.putLong(applicationContext, "boot_count", PreferenceStore.getBootCount(applicationContext) + 1)
            val currentDataTable = CurrentDataTable()
            val contentProviderDb = ContentProviderDb.getInstance(this)
            val context=contentProviderDb.context
            if(context!=null) {
                val contentValues = ContentValues().apply {
                    put("version_code", getAppVersionCode(context))
                    put("license_agree", PreferenceStore.getBoolean(context, "agree", false))
                    put("boot_count", PreferenceStore.getBootCount(context))
                    put("player_controllable", 1)
                    put("player_status", 1)
                    put("music_title", "")
                    put("artist_name", "")
                    put("update_date", System.currentTimeMillis())
                }
                // The player state is written back to its initial values, with an empty title and
                // artist. No selection argument is passed.
                contentProviderDb.updateRows("current_data", contentValues, null)
            }

            //アプリの起動毎イベント送信
            val apiClient = ApiClient(applicationContext)
            // getUsageDataSet runs its database queries synchronously on this thread before the
            // request is sent.
            val arguments: Array<String> = getUsageDataSet()
            val url = DomainUrls.buildApiUrl(applicationContext, "application_usage", arguments)

            apiClient.fetchSilently(url)  //利用状況の送信

            // Only launches carrying this exact action post an empty JSON object to the home_sony
            // endpoint. The response is handed to DiscardingCallback.
            if ("com.sonymobile.media.dashboard.ACTION_VIEW_MUSIC_TILE" == intent.action) {
                val urlGriffith = DomainUrls.apiUrl(applicationContext, "url_page_home_sony").format()
                apiClient.postJsonAsync(
                    urlGriffith,
                    JSONObject().toString(),
                    DiscardingCallback()
                )
            }
        }

        // The local intent shadows the activity's intent, which is why getIntent() is used further
        // down.
        val intent = Intent(this, RootActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("launch", true)
        if (mHost != null) intent.putExtra("host", mHost)
        if (mContentsId != null) intent.putExtra("contents_id", mContentsId)
        // play becomes true only for the exact value "on". resume "off" becomes 2, and any other
        // present value becomes 0.
        if (mPlay != null) intent.putExtra("play", mPlay == "on")
        if (mResume != null) intent.putExtra("resume", if (mResume == "off") 2 else 0)
        if (mUrl != null) intent.putExtra("url", mUrl)
        if (mQueryParameters != null) intent.putExtra("query_parameter", mQueryParameters)
        // A resume accepted in dialog 110 overwrites any contents_id set from the deep link.
        if (mStartResume && mSuspendProgramId >= 0) {
            intent.putExtra("contents_id", mSuspendProgramId.toString())
            intent.putExtra("start_resume", true)
        }
        // A keywordId that is not a valid long is dropped without error.
        if (mKeywordId != null) mKeywordId!!.toLongOrNull()?.let { intent.putExtra("keywordId", it) }
        intent.putExtra("player_notification", getIntent().getBooleanExtra("player_notification", false))
        intent.putExtra("show_lyrics", getIntent().getBooleanExtra("show_lyrics", false))

        // Sets next_refresh_date to 0 for the listed refresh types before RootActivity starts.
        resetRefreshDate()

        setKeepOnScreenCondition(false)

        // finish follows startActivity so this splash is not left in the back stack.
        startActivity(intent)
        finish()
    }

    /**
     * 起動時の設定情報を取得する
     */
    private fun getBootAppData() {
        // The device id and version-up flag are read once here, and the callback uses these
        // captured values.
        val apiClient: ApiClient = BootApiClient(applicationContext)
        val deviceId = mDeviceId
        val isFirstLaunch = mVersionUp
        val apiCallback = object : ApiResponseCallback() {
            // A network failure goes through showBootError(-999). Without a device id it returns
            // false and the flow continues to notices; otherwise dialog 120 is shown and its
            // button finishes the activity.
            override fun onError(call: Call?, e: IOException?, apiType: Int) {
                if (!showBootError(-999)) {
                    startUp(FLOW_GET_NOTICE_AND_MAINTENANCE)
                }
            }

            override fun onSuccess(call: Call?, response: Response?, apiType: Int) {
                // Only api types 1 and 101 are parsed. Any other type takes the same -999 path as
                // a network error.
                if (1 == apiType || 101 == apiType) {
                    try {
                        val json = response?.body?.string() ?: throw Exception()
                        val jsonObject = JSONObject(json)
                        val result = jsonObject.getInt("result")
                        if (result == 0) {
                            val context = applicationContext
                            // The server's deviceId replaces the stored one only when none is
                            // stored or reacquire_device_id is set, which defaults to true on
                            // Android 10 and later. The flag is then cleared, so later boots keep
                            // this id.
                            if (TextUtils.isEmpty(PreferenceStore.getDeviceIdentifier(context)) || PreferenceStore.getBoolean(
                                    applicationContext,
                                    "reacquire_device_id",
                                    isAndroid10OrLater()
                                )
                            ) {
                                val deviceIdentifier = jsonObject.getString("deviceId")
                                PreferenceStore.putDeviceIdentifier(applicationContext, deviceIdentifier)
                                PreferenceStore.putBoolean(applicationContext, "reacquire_device_id", false)
                            }
                            // Each refresh interval falls back to 180 when the key is missing.
                            var prefs = "refresh_interval_home"
                            PreferenceStore.putInt(applicationContext, jsonObject.optInt("homeRefreshInterval", 180), prefs)
                            prefs = "refresh_interval_search"
                            PreferenceStore.putInt(applicationContext, jsonObject.optInt("searchRefreshInterval", 180), prefs)
                            prefs = "refresh_interval_info"
                            PreferenceStore.putInt(applicationContext, jsonObject.optInt("infoRefreshInterval", 180), prefs)
                            // The domain objects are joined with commas, for example
                            // [{"domain":"a"},{"domain":"b"}] gives "a,b". An empty array stores
                            // an empty string.
                            if (jsonObject.has("allowDomainList")) {
                                var allowDomainList = ""
                                val allowDomains = jsonObject.getJSONArray("allowDomainList")
                                val length = allowDomains.length()
                                for (index in 0 until length) {
                                    if (!TextUtils.isEmpty(allowDomainList)) {
                                        allowDomainList += ","
                                    }
                                    allowDomainList += allowDomains.getJSONObject(index).getString("domain")
                                }
                                PreferenceStore.putString(applicationContext, "allow_domain_list", allowDomainList)
                            }
                            // The optional keys below overwrite their preferences only when
                            // present; absent keys keep the previous values.
                            if (jsonObject.has("trialProgramDispInterval")) {
                                PreferenceStore.putInt(
                                    applicationContext, jsonObject.getInt("trialProgramDispInterval"),
                                    "trial_program_dialog_disp_interval"
                                )
                            }
                            if (jsonObject.has("campaignPopupList")) {
                                val ids = jsonObject.optString("campaignPopupList")
                                CampaignPopupSettings.save(applicationContext, ids)
                            }
                            if (jsonObject.has("pollingPushCount")) {
                                PreferenceStore.putInt(
                                    applicationContext,
                                    jsonObject.optInt("pollingPushCount", 10),
                                    "polling_push_count"
                                )
                            }
                            if (jsonObject.has("myPlaylistRequestCount")) {
                                PreferenceStore.putInt(
                                    applicationContext,
                                    jsonObject.optInt("myPlaylistRequestCount", 100),
                                    "my_playlist_request_count"
                                )
                            }
                            if (jsonObject.has("myPlaylistMusicRequestCount")) {
                                PreferenceStore.putInt(
                                    applicationContext,
                                    jsonObject.optInt("myPlaylistMusicRequestCount", 100),
                                    "my_playlist_music_request_count"
                                )
                            }
                            if (jsonObject.has("startVideoLicenseFlag")) {
                                // Only the value 1 stores true; any other number stores false.
                                PreferenceStore.putBoolean(applicationContext, "mv_licence_flag", jsonObject.optInt("startVideoLicenseFlag") == 1)
                            }
                            // On a version up, a non-empty firstLaunchUrl becomes the
                            // application's popupUrl, and last_version_code is advanced. The code
                            // advances only here, so a boot that fails leaves the next launch
                            // still flagged as a version up.
                            if (mVersionUp) {
                                val onboardingUrl = jsonObject.optString("firstLaunchUrl")
                                if (!TextUtils.isEmpty(onboardingUrl)) {
                                    getDhitsApplication()?.popupUrl = onboardingUrl
                                }
                                PreferenceStore.putInt(
                                    applicationContext,
                                    getAppVersionCode(applicationContext),
                                    "last_version_code"
                                )
                            }

                            if (jsonObject.has("appName")) {
                                // isEnabled becomes false only when appName equals the literal in
                                // the check, and true for any other name.
                                getDhitsApplication()?.isEnabled =
                                    !TextUtils.equals(jsonObject.getString("appName"), "dhits")
                            }

                            startUp(FLOW_GET_NOTICE_AND_MAINTENANCE)
                        } else {
                            // A non-zero result goes to showBootError. Only a generic error with
                            // no device id lets the flow continue to notices.
                            if (!showBootError(result)) {
                                startUp(FLOW_GET_NOTICE_AND_MAINTENANCE)
                            }
                        }
                    } catch (e: JSONException) {
                        // Parse and read failures show dialog -999, whose button finishes the
                        // activity.
                        showBootErrorDialog(this@LaunchActivity)
                    } catch (e: IOException) {
                        showBootErrorDialog(this@LaunchActivity)
                    }
                } else {
                    if (!showBootError(-999)) {
                        startUp(FLOW_GET_NOTICE_AND_MAINTENANCE)
                    }
                }
            }
        }
        val postData = JSONObject()
        try {
            // The imei field is sent only for a non-empty device id. isFirstLaunch is 1 or 0.
            if (!TextUtils.isEmpty(deviceId)) {
                postData.put("imei", deviceId)
            }
            postData.put("isFirstLaunch", if (isFirstLaunch) 1 else 0)
        } catch (ex: JSONException) {
        }
        val urlBoot = DomainUrls.apiUrl(apiClient.context, "boot_info")
        apiClient.postJsonObjectAsync(urlBoot, postData, ForwardingCallback(apiCallback))
    }

    /**
     * 振り分けられたflow番号から次画面へ遷移するための起動処理を行う
     * @param flow 次に処理すべき値が格納されている
     */
    fun startUp(flow: Int) {
        // Each flow id runs one step and hands off with another startUp call or by waiting for a
        // dialog, permission or API callback. Every branch returns except FLOW_REFRESH_D_ACCOUNT
        // and FLOW_STARTUP_OK, which fall through to startPage.
        when (flow) {
            FLOW_CHECK_NOTIFICATION -> {
                // On Android 13 and later, a missing notification permission is requested with
                // code 120. onRequestPermissionsResult resumes at FLOW_AGREEMENT, which runs the
                // same checks as below without this request.
                if (isAndroid13OrLater() &&
                    !DialogListener.hasPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS)
                ) {
                    requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 120)
                    return
                }
                val agree = PreferenceStore.getBoolean(applicationContext, "agree", false)
                // With the terms accepted, a device id is ensured first; a false return means
                // dialog 100 is showing and the flow waits. Without acceptance, the privacy policy
                // activity opens and onActivityResult resumes the flow.
                if (agree) {
                    if(!acquireDeviceId(
                            R.string.dialog_title_confirm,
                            R.string.dialog_message_phone_permission_description,
                            R.string.button_next
                        )){
                        return
                    }
                    // 設定情報などの再取得を行う
                    loadBootData()
                } else {
                    showPrivacyPolicy()
                }
                return
            }
            FLOW_AGREEMENT -> {
                val agree = PreferenceStore.getBoolean(applicationContext, "agree", false)
                if (agree) {
                    if(!acquireDeviceId(
                            R.string.dialog_title_confirm,
                            R.string.dialog_message_phone_permission_description,
                            R.string.button_next
                        )){
                        return
                    }
                    // 設定情報などの再取得を行う
                    loadBootData()
                } else {
                    showPrivacyPolicy()
                }
                return
            }
            FLOW_GET_DEVICE_ID -> {
                // Reached after a phone permission grant or after accepting the terms. The device
                // id check runs again before boot data is loaded.
                if(!acquireDeviceId(
                        R.string.dialog_title_confirm,
                        R.string.dialog_message_phone_permission_description,
                        R.string.button_next
                    )){
                    return
                }
                // 設定情報などの再取得を行う
                loadBootData()
                return
            }
            FLOW_LOCAL_DATA_RESET -> {
                // 設定情報などの再取得を行う
                loadBootData()
                return
            }
            FLOW_CHECK_VERSION_UP -> {
                if (mVersionUp == true) {
                    checkVersionUp()
                } else {
                    getBootAppData()
                    // The network type is read and logged right after the boot request is sent,
                    // without waiting for its response.
                    val result = bootNetworkType()
                    logBootAnalytics(result)
                }
                return
            }
            FLOW_GET_BOOT_APP_DATA -> {
                // Reached from checkVersionUp after the migration steps.
                getBootAppData()
                val result = bootNetworkType()
                logBootAnalytics(result)
                return
            }
            FLOW_GET_NOTICE_AND_MAINTENANCE -> {
                getNoticeAndMaintenance()
                return
            }
            //dアカウントの更新
            FLOW_REFRESH_D_ACCOUNT -> {
                // A stored date of 0 means never refreshed and skips the refresh. Otherwise more
                // than 86400000 ms (24 h) must have passed; for example a date of 1000 triggers a
                // refresh once the clock passes 86401000. The refresh is started without waiting
                // for it.
                val lastRefreshDate = PreferenceRepository(applicationContext).dAccountAuthRefreshDate
                // 前回の更新日時が記録されていて、24時間以上経過している場合に更新を依頼する。
                if (lastRefreshDate != 0L && System.currentTimeMillis() > lastRefreshDate + 86400000L) {
                    dAccountAuthViewModel.refreshRpCookieOtp()
                }
                // No return follows, so when this nested call unwinds startPage runs again. It
                // only acts once both gates are set.
                startUp(FLOW_GET_MY_HITS_WITH_AUTO_SYNC_LIBRARY)
            }
            FLOW_GET_MY_HITS_WITH_AUTO_SYNC_LIBRARY -> {
                val launchScreen = PreferenceStore.getLaunchScreen(applicationContext)

                // For any launch screen other than the library, the library syncs and the push
                // step runs as FLOW_PUSH_SETTING. For the library launch screen, the same push
                // steps run inline below without a sync.
                if (launchScreen != LaunchScreen.LIBRARY) {
                    autoSyncLibrary()
                    startUp(FLOW_PUSH_SETTING)
                    return
                }
                // version upした場合通知の有効無効を確認する
                val pushRegistrar = PushRegistrar.getInstance(this)
                // version_code_gcm defaults to -1, so a first run always counts as newer. With
                // pushes disabled, dialog 106 stops the flow here, and its button resumes at
                // FLOW_CHECK_FCM_TOKEN.
                val preVersionCode: Int = PreferenceStore.getInt(applicationContext, -1, "version_code_gcm")
                val versionCode: Int = getAppVersionCode(applicationContext)
                if(preVersionCode<versionCode) {
                    if (!pushRegistrar.isEnabled) {
                        // push未設定の場合はダイアログ表示
                        showDialog(
                            DialogFactory.createListDialog(
                                applicationContext,
                                R.string.dialog_title_push_check,
                                arrayOf(R.string.button_ok)
                            ),
                            106
                        )
                        return
                    }else{
                        // push設定済の場合は番号格納のみ
                        PreferenceStore.putInt(
                            this@LaunchActivity,
                            getAppVersionCode(applicationContext),
                            "version_code_gcm"
                        )
                    }
                }

                // With pushes enabled the token is refreshed; otherwise the stored registration id
                // is removed.
                val tokenRegistrar = PushRegistrar.getInstance(this)
                if (tokenRegistrar.isEnabled) {
                    tokenRegistrar.refreshToken()
                } else {
                    PreferenceStore.remove(applicationContext, "registration_id")
                }

                if (intent.hasExtra("push_info")) {
                    val pushInfo = intent.getSerializableExtra("push_info") as PushInfo?
                    val infoRegistrar = PushRegistrar.getInstance(this)
                    if (pushInfo != null) {
                        infoRegistrar.savePushInfo(pushInfo)
                    }
                }

                // The push open is reported when unsent_notification is true (default true) and a
                // message_id is stored.
                if (PreferenceStore.getBoolean(applicationContext, "unsent_notification", true)) {
                    val messageId = PreferenceStore.getString(applicationContext, "message_id")
                    if (messageId != null) {
                        tokenRegistrar.reportPushOpened()
                    }
                }
                // Resume applies only without a deep-link host and with launch-resume on. Type 0
                // requests the music playlist for the stored id, type 1 the video playlist, and
                // any other type tries music without an id and falls back to video. Unlike the
                // otherwise matching branches below, this one passes the stored paused flags.
                if (mHost == null && PreferenceStore.isLaunchResume(this)) {
                    // 最後に再生したプレイリストタイプ別でメソッドを分ける
                    val lastPlaylistType = PreferenceStore.getLastPlaylistType(applicationContext)
                    if (lastPlaylistType == 0) {
                        // 楽曲プログラムの続きから再生
                        val suspendedProgramId = PreferenceStore.getLong(applicationContext, "suspended_program_id", -1)
                        val isPausedResume = PreferenceStore.getBoolean(applicationContext, "is_paused_resume", false)
                        // Resetting to -1 first means a failed request leaves no stale id for
                        // showHomePage to forward.
                        mSuspendProgramId = -1
                        requestPlaylist(suspendedProgramId, isPausedResume, ::handleProgramResponse)
                    } else if (lastPlaylistType == 1) {
                        val suspendedProgramVideoId = PreferenceStore.getLong(applicationContext, "suspended_program_video_id", -1)
                        val isPausedResumeVideo = PreferenceStore.getBoolean(applicationContext, "is_paused_resume_video", false)
                        mSuspendProgramId = -1
                        requestVideoPlaylist(suspendedProgramVideoId, isPausedResumeVideo, ::handleProgramResponse)
                    } else {
                        // 楽曲プログラムAPI を実行し、プログラムがない場合は、MVのプログラムAPI を実行する
                        requestPlaylist(-1L, false, ::handleProgramResponse) {
                            requestVideoPlaylist(-1L, onResponse = ::handleProgramResponse)
                        }
                    }
                    return
                }
                startUp(FLOW_STARTUP_OK)
                return
            }
            // Same push and resume handling as the library branch above. Here the paused-resume
            // flags are always passed as false, so the server's program ids are used.
            FLOW_PUSH_SETTING -> {
                // version upした場合通知の有効無効を確認する
                val pushRegistrar = PushRegistrar.getInstance(this)
                val preVersionCode: Int = PreferenceStore.getInt(applicationContext, -1, "version_code_gcm")
                val versionCode: Int = getAppVersionCode(applicationContext)
                if(preVersionCode<versionCode) {
                    if (!pushRegistrar.isEnabled) {
                        // push未設定の場合はダイアログ表示
                        showDialog(
                            DialogFactory.createListDialog(
                                applicationContext,
                                R.string.dialog_title_push_check,
                                arrayOf(R.string.button_ok)
                            ),
                            106
                        )
                        return
                    }else{
                        // push設定済の場合は番号格納のみ
                        PreferenceStore.putInt(
                            this@LaunchActivity,
                            getAppVersionCode(applicationContext),
                            "version_code_gcm"
                        )
                    }
                }

                val tokenRegistrar = PushRegistrar.getInstance(this)
                if (tokenRegistrar.isEnabled) {
                    tokenRegistrar.refreshToken()
                } else {
                    PreferenceStore.remove(applicationContext, "registration_id")
                }

                if (intent.hasExtra("push_info")) {
                    val pushInfo = intent.getSerializableExtra("push_info") as PushInfo?
                    val infoRegistrar = PushRegistrar.getInstance(this)
                    if (pushInfo != null) {
                        infoRegistrar.savePushInfo(pushInfo)
                    }
                }

                if (PreferenceStore.getBoolean(applicationContext, "unsent_notification", true)) {
                    val messageId = PreferenceStore.getString(applicationContext, "message_id")
                    if (messageId != null) {
                        tokenRegistrar.reportPushOpened()
                    }
                }

                if (mHost == null && PreferenceStore.isLaunchResume(this)) {
                    // 最後に再生したプレイリストタイプ別でメソッドを分ける
                    val lastPlaylistType = PreferenceStore.getLastPlaylistType(applicationContext)
                    if (lastPlaylistType == 0) {
                        // 楽曲プログラムの続きから再生
                        val suspendedProgramId = PreferenceStore.getLong(applicationContext, "suspended_program_id", -1)
                        mSuspendProgramId = -1
                        requestPlaylist(suspendedProgramId, false, ::handleProgramResponse)
                    } else if (lastPlaylistType == 1) {
                        val suspendedProgramVideoId = PreferenceStore.getLong(applicationContext, "suspended_program_video_id", -1)
                        mSuspendProgramId = -1
                        requestVideoPlaylist(suspendedProgramVideoId, false, ::handleProgramResponse)
                    } else {
                        // 楽曲プログラムAPI を実行し、プログラムがない場合は、MVのプログラムAPI を実行する
                        requestPlaylist(-1L, false, ::handleProgramResponse) {
                            requestVideoPlaylist(-1L, onResponse = ::handleProgramResponse)
                        }
                    }
                    return
                }
                startUp(FLOW_STARTUP_OK)
                return
            }
            // Entered after dialog 106 has stored the push choice and version_code_gcm, so the
            // version check is not repeated.
            FLOW_CHECK_FCM_TOKEN -> {
                val pushRegistrar = PushRegistrar.getInstance(this)

                if (pushRegistrar.isEnabled) {
                    pushRegistrar.refreshToken()
                } else {
                    PreferenceStore.remove(applicationContext, "registration_id")
                }
                if (intent.hasExtra("push_info")) {
                    val pushInfo = intent.getSerializableExtra("push_info") as PushInfo?
                    val infoRegistrar = PushRegistrar.getInstance(this)
                    if (pushInfo != null) {
                        infoRegistrar.savePushInfo(pushInfo)
                    }
                }

                if (PreferenceStore.getBoolean(applicationContext, "unsent_notification", true)) {
                    val messageId = PreferenceStore.getString(applicationContext, "message_id")
                    if (messageId != null) {
                        pushRegistrar.reportPushOpened()
                    }
                }

                if (mHost == null && PreferenceStore.isLaunchResume(this)) {
                    // 最後に再生したプレイリストタイプ別でメソッドを分ける
                    val lastPlaylistType = PreferenceStore.getLastPlaylistType(applicationContext)
                    if (lastPlaylistType == 0) {
                        // 楽曲プログラムの続きから再生
                        val suspendedProgramId = PreferenceStore.getLong(applicationContext, "suspended_program_id", -1)
                        mSuspendProgramId = -1
                        requestPlaylist(suspendedProgramId, false, ::handleProgramResponse)
                    } else if (lastPlaylistType == 1) {
                        val suspendedProgramVideoId = PreferenceStore.getLong(applicationContext, "suspended_program_video_id", -1)
                        mSuspendProgramId = -1
                        requestVideoPlaylist(suspendedProgramVideoId, false, ::handleProgramResponse)
                    } else {
                        // 楽曲プログラムAPI を実行し、プログラムがない場合は、MVのプログラムAPI を実行する
                        requestPlaylist(-1L, false, ::handleProgramResponse) {
                            requestVideoPlaylist(-1L, onResponse = ::handleProgramResponse)
                        }
                    }
                    return
                }
                startUp(FLOW_STARTUP_OK)
                return
            }
            FLOW_CONFIRM_RESUME -> {
                // Only the resume step of the branches above, with the paused flags passed as
                // false.
                if (mHost == null && PreferenceStore.isLaunchResume(this)) {
                    // 最後に再生したプレイリストタイプ別でメソッドを分ける
                    val lastPlaylistType = PreferenceStore.getLastPlaylistType(applicationContext)
                    if (lastPlaylistType == 0) {
                        // 楽曲プログラムの続きから再生
                        val suspendedProgramId = PreferenceStore.getLong(applicationContext, "suspended_program_id", -1)
                        mSuspendProgramId = -1
                        requestPlaylist(suspendedProgramId, false, ::handleProgramResponse)
                    } else if (lastPlaylistType == 1) {
                        val suspendedProgramVideoId = PreferenceStore.getLong(applicationContext, "suspended_program_video_id", -1)
                        mSuspendProgramId = -1
                        requestVideoPlaylist(suspendedProgramVideoId, false, ::handleProgramResponse)
                    } else {
                        // 楽曲プログラムAPI を実行し、プログラムがない場合は、MVのプログラムAPI を実行する
                        requestPlaylist(-1L, false, ::handleProgramResponse) { requestVideoPlaylist(-1L, onResponse = ::handleProgramResponse) }
                    }
                    return
                }
                startUp(FLOW_STARTUP_OK)
                return
            }
            FLOW_STARTUP_OK -> {
                // Clears the application's flags, sets the startup gate, and then falls through to
                // startPage, which navigates once the splash time has also passed.
                val application = getDhitsApplication()
                application?.flags?.clear()
                isStartUp = true
            }
        }
        startPage()
    }

    private fun requestPlaylist(
        suspendedProgramId: Long,
        isPausedResume: Boolean = false,
        onSuccess: (Long, JSONObject) -> Unit,
        onFailure: () -> Unit = { startUp(FLOW_STARTUP_OK) }
    ) {
        // On result 0 the program id is the passed suspended id when isPausedResume is true,
        // otherwise the response's programId; for example stored 42 with isPausedResume true gives
        // 42 whatever the server returns. A non-zero result, a parse error including a missing
        // programId, or a network error calls onFailure, which defaults to FLOW_STARTUP_OK.
        val callback = object : ApiResponseCallback() {
            override fun onSuccess(call: Call?, response: Response?, apiType: Int) {
                try {
                    val json = response?.body?.string() ?: throw Exception()
                    val responseData = JSONObject(json)
                    if (responseData.getInt("result") == 0) {
                        val programId = if (isPausedResume) {
                            suspendedProgramId
                        } else {
                            responseData.getLong("programId")
                        }
                        // Records the music playlist as the last type before handing the id on.
                        PreferenceStore.setLastPlaylistType(applicationContext, 0)
                        onSuccess(programId, responseData)
                    } else {
                        onFailure()
                    }
                } catch (ex: Exception) {
                    onFailure()
                }
            }

            override fun onError(call: Call?, e: IOException?, apiType: Int) {
                onFailure()
            }
        }
        val apiClient: ApiClient = BootApiClient(applicationContext)
        val postData = JSONObject()
        // A negative id sends an empty body, letting the server choose the program.
        if (suspendedProgramId >= 0) {
            try {
                postData.put("programId", suspendedProgramId)
            } catch (ignore: Exception) {
            }
        }
        val pageUrl = DomainUrls.apiUrl(apiClient.context, "boot_playlist")
        apiClient.postJsonObjectAsync(pageUrl,postData, ForwardingCallback(callback))
    }

    private fun requestVideoPlaylist(
        suspendedProgramVideoId: Long,
        isPausedResumeVideo: Boolean = false,
        onResponse: (Long, JSONObject) -> Unit
    ) {
        // Same scheme as requestPlaylist with programVideoId and type 1. Every failure here
        // finishes startup, with no fallback hook.
        val callback = object : ApiResponseCallback() {
            override fun onSuccess(call: Call?, response: Response?, apiType: Int) {
                try {
                    val json = response?.body?.string() ?: throw Exception()
                    val postData = JSONObject(json)
                    val result = postData.getInt("result")
                    if (result == 0) {
                        val programVideoId = if (isPausedResumeVideo) {
                            suspendedProgramVideoId
                        } else {
                            postData.getLong("programVideoId")
                        }
                        PreferenceStore.setLastPlaylistType(applicationContext, 1)
                        onResponse(programVideoId, postData)
                    } else {
                        startUp(FLOW_STARTUP_OK)
                    }
                } catch (ex: Exception) {
                    startUp(FLOW_STARTUP_OK)
                }
            }

            override fun onError(call: Call?, e: IOException?, apiType: Int) {
                startUp(FLOW_STARTUP_OK)
            }
        }
        val apiClient: ApiClient = BootApiClient(applicationContext)
        val postData = JSONObject()
        if (suspendedProgramVideoId >= 0) {
            try {
                postData.put("programVideoId", suspendedProgramVideoId)
            } catch (ignore: Exception) {
            }
        }
        val pageUrl = DomainUrls.apiUrl(apiClient.context, "boot_playlist_video")
        apiClient.postJsonObjectAsync(pageUrl, postData, ForwardingCallback(callback))
    }

    @Synchronized
    private fun showConfirmResumeDialog() {
        // Dialog 110's buttons resume the flow through onDialogPositiveButtonClicked and
        // onDialogNegativeButtonClicked. Cancelling only clears the stored resume data. A null
        // dialog from the factory shows nothing and logs nothing.
        val dialog = DialogFactory.createMessageDialog(
            applicationContext,
            R.string.dialog_title_resume_confirm,
            R.string.dialog_message_resume_program,
            arrayOf(R.string.button_resume, R.string.button_not_resume)
        )
        dialog?.let {
            dialog.cancelListener = DialogInterface.OnCancelListener {
                PreferenceStore.clearSuspendedProgramId(applicationContext)
                PreferenceStore.clearPausedResume(applicationContext)
                PreferenceStore.remove(applicationContext, "suspended_program_video_id")
                PreferenceStore.clearPausedResumeVideo(applicationContext)
            }

            // 再生再開ダイアログ表示時にイベント送信
            mApp.repository.logScreenViewWithContract("続きから再生確認ダイアログ_アプリ起動時")

            showDialog(it, 110)
        }
    }

    /**
     * 続きから再生するプログラムのIDを保持し、必要なら再生再開の確認ダイアログを表示する
     * @param suspendedProgramId プログラムID
     * @param postData レスポンスのJSON
     */
    fun handleProgramResponse(suspendedProgramId: Long, postData: JSONObject) {
        // The id is kept even when the prompt is skipped. A negative id, the value 99999999, or
        // the alacarterights or myhits hosts finish startup without asking. Any other id shows the
        // resume dialog.
        this.mSuspendProgramId = suspendedProgramId
        if (suspendedProgramId < 0
            || suspendedProgramId == 99999999L
            || TextUtils.equals(mHost, "alacarterights")
            || TextUtils.equals(mHost, "myhits")
        ) {
            startUp(FLOW_STARTUP_OK)
            return
        }
        showConfirmResumeDialog()
    }

    private fun showPrivacyPolicy() {
        // Stores the version code at which the policy was shown; checkVersionUp compares against
        // it to decide whether to show the policy again.
        PreferenceStore.putInt(applicationContext, getAppVersionCode(applicationContext), "last_privacy_policy_version_code")
        val intent = Intent(this, PrivacyPolicyActivity::class.java)
        startActivityForResult(intent, REQUEST_AGREEMENT)
    }

    private fun checkVersionUp() {
        var mPreviousAppVersionCode =
            PreferenceStore.getInt(this, 1900000000, "last_version_code")

        // Steps the stored code up by one and runs the case matching each value, with some cases
        // jumping forward. For example, from 1900000015: 1900000018 checks the policy, 1900000019
        // jumps to RENEWAL_FIRST_VERSION_CODE, 1907000021 updates the download channel, 1907000031
        // jumps to REVISED_VERSION_CODE, and the loop ends at REVISED_VERSION_CODE + 1.
        while (mPreviousAppVersionCode <= REVISED_VERSION_CODE) {
            when (mPreviousAppVersionCode) {
                1900000018 -> {
                    val preVersion: Int =
                        PreferenceStore.getInt(this, 1900000000, "last_privacy_policy_version_code")
                    // When the policy was last shown before this code, agreement is revoked and
                    // the policy reopens. Acceptance comes back through loadBootData into this
                    // method, and since the stored policy code is then current, the check passes.
                    if (mPreviousAppVersionCode > preVersion) {
                        //プライバシーポリシー更新確認
                        PreferenceStore.putBoolean(applicationContext, "agree", false)
                        showPrivacyPolicy()
                        return
                    }
                }
                1900000019 ->
                    mPreviousAppVersionCode = RENEWAL_FIRST_VERSION_CODE
                1900000011 ->
                    // ライブラリの自動同期を強制する
                    mForceSync = true
                1907000021 -> {
                    // ダウンロード通知チャンネルのタイトルと説明文を更新する
                    val channelName = getString(R.string.notification_channel_name_download)
                    val channelDesc = getString(R.string.notification_channel_description_download)
                    // The channel is renamed only on Android 8 or later, only if the channel
                    // exists, and only if its current name differs.
                    if (isAndroidOreoOrLater()) {
                        val notificationManager =
                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val channel = notificationManager.getNotificationChannel("5_download")
                        if (channel != null && !TextUtils.equals(channel.name, channelName)) {
                            channel.name = channelName
                            channel.description = channelDesc
                            notificationManager.createNotificationChannel(channel)
                        }
                    }
                }
                1907000031 ->
                    mPreviousAppVersionCode = REVISED_VERSION_CODE
            }
            mPreviousAppVersionCode += 1
        }
        // Runs any revised-version actions for the code the loop ended on, then continues to the
        // boot data request.
        checkRevisedVersionUp(mPreviousAppVersionCode)
        startUp(FLOW_GET_BOOT_APP_DATA)
    }

    private fun checkRevisedVersionUp(lastVersionCode: Int) {
        val currentVersionCode = getAppVersionCode(this)

        // Runs the listed actions whose code lies between the last and current version codes
        // inclusive, in ascending order. It does nothing when the last code is not below the
        // current one.
        if (lastVersionCode >= currentVersionCode) return

        // The only entry has an empty action. The code passed from checkVersionUp is one above
        // REVISED_VERSION_CODE, so the filter drops that entry.
        val actions = listOf(
            REVISED_VERSION_CODE to {
            }
        )
            .filter { (checkVersionCode, _) ->
                lastVersionCode <= checkVersionCode && checkVersionCode <= currentVersionCode
            }
            .sortedWith(compareBy { it.first })

        for ((_, action) in actions) {
            action()
        }
    }

    private fun startUpFromUrlScheme(schemeUri: Uri?): Boolean {
        if (schemeUri != null && schemeUri.scheme == "dcmselection") {
            mHost = schemeUri.host
            mContentsId = null
            mUrl = null
            // For the myhits and launch hosts and unknown hosts this stays empty, so no named
            // parameter is excluded from mQueryParameters.
            var ignoreParameter: String? = ""
            if (mHost != null) {
                when (mHost) {
                    "albumdetail" -> {
                        ignoreParameter = "albumId"
                        mContentsId = schemeUri.getQueryParameter("albumId")
                    }
                    "artistdetail" -> {
                        ignoreParameter = "artistId"
                        mContentsId = schemeUri.getQueryParameter("artistId")
                    }
                    "musicdetail" -> {
                        ignoreParameter = "trackId"
                        mContentsId = schemeUri.getQueryParameter("trackId")
                    }
                    "programdetail" -> {
                        ignoreParameter = "programId"
                        mContentsId = schemeUri.getQueryParameter("programId")
                        mPlay = schemeUri.getQueryParameter("play")
                        mResume = schemeUri.getQueryParameter("resume")
                    }
                    "myhits" -> mPlay = schemeUri.getQueryParameter("play")
                    "launch" -> mUrl = schemeUri.getQueryParameter("url")
                    "program-keyword" -> {
                        ignoreParameter = ""
                        mKeywordId = schemeUri.getQueryParameter("keywordId")
                    }
                }
            }
            val queryParameterNames = schemeUri.queryParameterNames
            for (key in queryParameterNames) {
                if (!TextUtils.equals(ignoreParameter, key)) {
                    // getQueryParameter returns decoded values, and they are appended without
                    // encoding them again.
                    val value = schemeUri.getQueryParameter(key)
                    if (TextUtils.isEmpty(mQueryParameters)) {
                        mQueryParameters = ("?$key=$value")
                    } else {
                        mQueryParameters = (mQueryParameters + "&$key=$value")
                    }
                }
            }

            //URLスキームで渡されたアフィリエイト用パラメータがあればAPI送信
            val query = schemeUri.query
            // A query that mentions affiliate sends the host and the raw query to
            // application_scheme, except for the launch host.
            if (query != null && query.contains("affiliate") && mHost != "launch") {
                val url = DomainUrls.buildApiUrl(applicationContext, "application_scheme", arrayOf(mHost, query))
                val altApiClient = ApiClient(applicationContext)
                altApiClient.fetchSilently(url)
            }
            // Only a brought-to-front launch whose flags equal one of these exact values goes home
            // here and returns true. Every other case returns false so onCreate continues the
            // normal flow.
            if (mLaunchAppFlag && (intent.flags == 0x10000000 ||
                        intent.flags == 0x10400000 ||
                        intent.flags == 0x13400000)
            ) {
                showHomePage()
                return true
            }
        }
        return false
    }

    private fun showBootErrorDialog(context: LaunchActivity) {
        // Dialog -999 has only a close button, and onDialogPositiveButtonClicked finishes on it.
        DialogFactory.createMessageDialogWithArgs(
            context.applicationContext,
            R.string.dialog_title_server_error,
            R.string.dialog_message_server_error,
            arrayOf(R.string.button_close),
            null
        )?.let {
            context.showDialog(it, -999)
        }
    }

    private fun showBootError(result: Int): Boolean {
        val positiveButtonIds = arrayOf<Int?>(R.string.button_close)
        // Returns true when it has taken over the screen: the maintenance, force-update or abroad
        // pages for -510, -511 and -512, or dialog 120 for any other code. It returns false only
        // for another code while mDeviceId is empty, so the caller continues the flow.
        when (result) {
            -510 -> toWeb(DomainUrls.pageUrl(applicationContext, "url_menu_maintenance"))
            -511 -> toWeb(DomainUrls.pageUrl(applicationContext, "url_force_update"))
            -512 -> toWeb(DomainUrls.pageUrl(applicationContext, "url_err_abroad_notice"))
            else -> {
                //初回通信でエラーの場合はダイアログを表示しない
                if (TextUtils.isEmpty(mDeviceId)) {
                    return false
                }
                val dialog = DialogFactory.createMessageDialog(
                    applicationContext,
                    R.string.dialog_title_server_error,
                    R.string.dialog_message_server_error,
                    positiveButtonIds
                )
                dialog?.let { showDialog(it, 120) }
                return true
            }
        }
        return true
    }

    private fun getNoticeAndMaintenance() {
        // Success and error both continue to FLOW_REFRESH_D_ACCOUNT, so a failed notice fetch
        // never stops startup. NoticeListCallback handles the response first.
        val callbackStartUp = object : ApiResponseCallback() {
            override fun onError(call: Call?, e: IOException?, apiType: Int) {
                startUp(FLOW_REFRESH_D_ACCOUNT)
            }

            override fun onSuccess(call: Call?, response: Response?, apiType: Int) {
                startUp(FLOW_REFRESH_D_ACCOUNT)
            }
        }
        val apiClient = NoticeApiClient(applicationContext)
        val urlNoticeList = DomainUrls.apiUrl(apiClient.context, "menu_information_list")
        apiClient.postJsonObjectAsync(urlNoticeList, JSONObject(), NoticeListCallback(callbackStartUp, apiClient))
    }

    private fun autoSyncLibrary(){
        // 強制同期でなく、自動同期設定もOFFなら何もしない
        if (!mForceSync && !PreferenceStore.getBoolean(applicationContext, "auto_sync_library", true)) {
            return
        }
        //権限無しで呼び出さない
        if(DialogListener.hasPermission(applicationContext,
                if (isAndroid13OrLater()) {
                    Manifest.permission.READ_MEDIA_AUDIO
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
            )){
            SyncLauncher.startSync(applicationContext, "com.ixvano.android.dhits.library.intent.action.ACTION_RUN_MEDIA_SCANNER_FOR_LAUNCH")
        }
    }

    /**
     * プレーヤーサービスが起動していて再生準備済みかを確認する
     */
    private fun isPlayerServicing(): Boolean {
        val serviceClass = PlayerService::class.java
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Matches running services by class name, then also requires PlayerClient's service to
        // report prepared. A service that is running but not prepared returns false.
        val processes = activityManager.getRunningServices(Int.MAX_VALUE)
        for (service in processes) {
            if (service.service.className == serviceClass.name) {
                val playerService = PlayerClient.instance?.service
                if (playerService != null && playerService.isPrepared()) {
                    return true
                }
            }
        }
        return false
    }

    private fun acquireDeviceId(titleId: Int, messageId: Int, buttonId: Int): Boolean{
        // Acquisition is needed when no identifier is stored or reacquire_device_id is set
        // (default true on Android 10 and later). It returns false only below Android 10 without
        // READ_PHONE_STATE, after showing dialog 100; otherwise it reads the identifier into
        // mDeviceId and returns true.
        if (TextUtils.isEmpty(PreferenceStore.getDeviceIdentifier(applicationContext))
            || PreferenceStore.
                getBoolean(applicationContext, "reacquire_device_id", isAndroid10OrLater())
        ) {
            if (!isAndroid10OrLater()) {
                //権限確認:READ_PHONE_STATE
                if (!DialogListener.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
                    val dialog = DialogFactory.createMessageDialogWithArgs(
                        applicationContext,
                        titleId,
                        messageId,
                        arrayOf(buttonId),
                        null
                    )
                    dialog?.let {
                        showDialog(it, 100)
                    }
                    return false
                }
            }
            mDeviceId = getDeviceIdentifier(applicationContext)
        }
        return true
    }

    private fun loadBootData(){
        // Initializes the player client and clears the contents cache directory before any boot
        // request. A version up goes through checkVersionUp first, which then calls getBootAppData
        // itself.
        PlayerClient.getInstance(applicationContext)
        MediaCacheManager.clearContentsDir(applicationContext)
        mApp.bootRetryCounter = 0
        if (mVersionUp) {
            checkVersionUp()
            return
        }
        getBootAppData()
        val result = bootNetworkType()
        logBootAnalytics(result)
    }

    private fun bootNetworkType(): Int {
        // 1 means no network, 2 Wi-Fi, and 3 connected but not Wi-Fi. networkTypeName maps these
        // to none, wifi and mobile.
        var result = 1
        if (NetworkUtils.isNetworkAvailable(applicationContext)) {
            result = 2
            if (!NetworkUtils.isWifi(applicationContext)) {
                result = 3
            }
        }
        return result

    }
    private fun logBootAnalytics(param: Int){
        // Two separate events are logged. network omits type when the code has no name.
        // program_cache records the cache-size label with its spaces removed.
        var bundle: Bundle = Bundle()
        val result = networkTypeName(param)
        if (!TextUtils.isEmpty(result)) {
            bundle.putString("type", result)
        }
        FirebaseAnalytics.getInstance(applicationContext).logEvent("network", bundle)

        //設定値
        val settingsValue = PreferenceStore.getProgramCacheSize(applicationContext).label.replace(" ", "")
        bundle = Bundle()
        bundle.putString("settings_value", settingsValue)
        FirebaseAnalytics.getInstance(applicationContext).logEvent("program_cache", bundle)
    }

    private fun networkTypeName(param: Int): String? = when (param) {
        1 -> "none"
        2 -> "wifi"
        3 -> "mobile"
        else -> null
    }

    /**
     * リフレッシュ日を初期化する
     */
    private fun resetRefreshDate() {
        // These integer type codes are joined into the IN list. The substring call removes the
        // trailing comma, giving "14,2,3,16,4,5,15,6,7,12,11".
        val functions = intArrayOf(14, 2, 3, 16, 4, 5, 15, 6, 7, 12, 11)
        val table: Table = RefreshDateTable()
        val database = MusicDatabase.getInstance(applicationContext)
        val userId = Table.getUserId(database.context)
        var where = ""
        for (function in functions) {
            where += "$function,"
        }
        where = where.substring(0, where.length - 1)
        val values = ContentValues()
        values.put("next_refresh_date", 0)

        table.updateWithTimestamp(database, values, "user_id=? AND type in ($where)", userId.toString())
    }

    /**
     * The order of the returned strings fixes their positions in the application_usage URL built
     * by showHomePage.
     */
    private fun getUsageDataSet(): Array<String> {
        val database = MusicDatabase.getInstance(this)

        //ユーザープレイリスト数
        val playlistTable = Playlists()
        val myHitsTable = MyHitsTable()
        val bootCount = PreferenceStore.getBootCount(applicationContext)
        val playlistCount = database.countRows("playlist", "user_id = ? AND is_local = ?", Table.getUserId(this).toString(), "0")

        //ユーザープレイリストのトラック数平均
        var cursor = database.rawQuery("SELECT AVG(COUNT) FROM ( SELECT playlist._id, COUNT(playlist._id) AS COUNT FROM playlist " +
                "INNER JOIN playlist_items ON playlist._id = playlist_items.playlist_id " +
                "WHERE playlist.is_local = ? AND playlist.user_id =?" +
                " GROUP BY playlist._id" + " )", "0", Table.getUserId(this).toString())
        var playlistTracksAverageCount = 0
        // AVG gives a real number and getInt truncates it, so 2.5 becomes 2. With no matching
        // playlists AVG is null and the value reads as 0.
        if (cursor.moveToFirst()) {
            playlistTracksAverageCount = cursor.getInt(0)
        }
        cursor.close()

        //マイヒッツの楽曲を含むユーザープレイリスト数
        cursor = database.rawQuery("SELECT COUNT(_id) FROM ( SELECT playlist._id FROM playlist " +
                "INNER JOIN playlist_items ON playlist._id = playlist_items.playlist_id " +
                "INNER JOIN musics ON playlist_items.music_id = musics._id INNER JOIN my_hits" +
                " ON my_hits.music_id = musics._id" +
                " WHERE playlist.is_local = ?" +
                " AND playlist.user_id =?" +
                " AND my_hits.user_id =?" +
                " GROUP BY playlist._id" + " )",
            "0", Table.getUserId(this).toString(), Table.getUserId(this).toString())
        // Counts distinct user playlists with at least one track also in the user's my_hits. GROUP
        // BY keeps one row per playlist.
        var userPlaylistPlayableTrackAverageCount = 0
        if (cursor.moveToFirst()) {
            userPlaylistPlayableTrackAverageCount = cursor.getInt(0)
        }
        cursor.close()

        //キャッシュ済楽曲を含むユーザープレイリスト数
        cursor = database.rawQuery("SELECT COUNT(_id) FROM ( SELECT playlist._id FROM playlist " +
                "INNER JOIN playlist_items ON playlist._id = playlist_items.playlist_id " +
                "INNER JOIN musics ON playlist_items.music_id = musics._id AND musics.music_content_uri IS NOT NULL" +
                " WHERE playlist.is_local = ?" +
                " AND playlist.user_id =?" +
                " GROUP BY playlist._id" + " )", "0", Table.getUserId(this).toString())
        // Counts distinct user playlists with at least one track whose music_content_uri is set.
        var streamingCachedMusicCount = 0
        if (cursor.moveToFirst()) {
            streamingCachedMusicCount = cursor.getInt(0)
        }
        cursor.close()

        //再生権利のある楽曲を含むユーザープレイリスト数
        cursor = database.rawQuery("SELECT COUNT(_id) FROM ( SELECT playlist._id FROM playlist " +
                "INNER JOIN playlist_items ON playlist._id = playlist_items.playlist_id " +
                "INNER JOIN musics ON playlist_items.music_id = musics._id INNER JOIN cloud_rights" +
                " ON cloud_rights.music_id = musics._id" +
                " OR cloud_rights.track = musics.cloud_track_id" +
                " WHERE playlist.is_local = ?" +
                " AND playlist.user_id =?" +
                " AND cloud_rights.user_id =?" +
                " GROUP BY playlist._id" + " )",
            "0", Table.getUserId(this).toString(), Table.getUserId(this).toString())
        // Counts distinct user playlists with a track that matches a cloud_rights row by music id
        // or cloud track id.
        var availableRightsCount = 0
        if (cursor.moveToFirst()) {
            availableRightsCount = cursor.getInt(0)
        }
        cursor.close()

        //dアカウント連携状況
        val userInfo = UserInfoStore.getUserInfo(this)
        // -1 when no user info is stored.
        var linkStatus = -1
        if (userInfo != null) {
            linkStatus = userInfo.userStatus
        }

        //User数: DB内のユーザ数
        val userTable = UserTable()
        val userCount = database.countRows("user", null)

        //アプリ起動画面設定
        var launchScreenCode = 0
        // Launch-screen ordinal 0 gives 1, 1 gives 2, and any other ordinal gives 3.
        when (PreferenceStore.getLaunchScreen(this).ordinal) {
            0 -> {
                launchScreenCode = 1
            }
            1 -> {
                launchScreenCode = 2
            }
            else -> {
                launchScreenCode = 3
            }
        }
        //音質設定
        val soundQualityValue: Int = PreferenceStore.getSoundQualityValue(this)
        //画質設定
        val imageQuality: Int = PreferenceStore.getVideoQuality(this).resolution
        //クイックプレイモード設定
        val quickPlaySettings = if (PreferenceStore.getBoolean(this, "quick_play_mode", true)) 1 else 0
        //プッシュ通知設定
        val pushSettings = if (PreferenceStore.getBoolean(this, "gcm_enable", true)) 1 else 0
        //ライブラリの自動同期設定
        val autoSyncSettings = if (PreferenceStore.getBoolean(this, "auto_sync_library", true)) 1 else 0
        //プログラムキャッシュ容量設定
        val programCacheSettings = PreferenceStore.getProgramCacheSize(this).bytes / ByteSizes.gigabyte.toLong()
        // Sizes are converted to gigabytes rounded up to two decimals, so 1.234 GB becomes "1.24".
        val musicCacheSize = CloudResourceTable.getProgramResourceSize(database).divide(ByteSizes.gigabyte, 2, BigDecimal.ROUND_UP).toString()
        val MVCacheSize = CloudResourceTable.getMyHitsResourceSize(database).divide(ByteSizes.gigabyte, 2, BigDecimal.ROUND_UP).toString()
        //my hits数
        val myHitsCount = database.countRows("my_hits", "user_id = ?", Table.getUserId(database.context).toString())
        //表示対象外のマイヒッツ数
        val disabledMyHitsCount = database.countRows("my_hits", "user_id = ? AND display_flag = ?", Table.getUserId(database.context).toString(), "0")

        //お気に入りプログラム数
        val favoriteProgramTable = FavoriteProgramTable()
        val favoriteProgramJson = favoriteProgramTable.loadFavoriteProgram(database)
        // A missing favorites JSON counts as 0.
        val favoriteProgramCount: Int = if (favoriteProgramJson != null) favoriteProgramJson.optJSONArray("programList").length() else 0

        //お気に入りMV数
        val favoriteMvTable = FavoriteVideoProgramTable()
        val favoriteMvJson = favoriteMvTable.loadFavoriteVideoProgram(database)
        val favoriteMvCount: Int = if (favoriteMvJson != null) favoriteMvJson.optJSONArray("programVideoList").length() else 0

        //お気に入りアーティスト数
        val favoriteArtistTable = FavoriteArtistTable()
        val favoriteArtistCount = database.countRows("favorite_artists", "user_id = ?", Table.getUserId(database.context).toString())

        //再生権利所持トラック数
        val cloudRightsTable = CloudRightsTable()
        val cloudRightsCount = database.countRows("cloud_rights", "user_id = ?", Table.getUserId(database.context).toString())

        //アプリ起動時プログラム再生再開 設定
        val launchResume = if (PreferenceStore.isLaunchResume(this)) 1 else 0
        //続きから再生設定
        val continuePlaySettings = if (PreferenceStore.getBoolean(this, "program_resume", true)) 1 else 0
        //Wi-Fi時のみダウンロード設定
        val mobileDownload = if (PreferenceStore.getBoolean(this, "wifi_only_download", true)) 1 else 0
        //Wi-Fi時のみMV再生設定
        val mobileMv = if (PreferenceStore.getBoolean(this, "wifi_only_play_video", true)) 1 else 0
        //マイヒッツの並び順設定
        val myHitsSort = when (PreferenceStore.getMyHitsSortType(this)) {
            // Sort types map to 0 through 7 in the order listed; any other type gives 8.
            201 -> 0
            202 -> 1
            211 -> 2
            212 -> 3
            231 -> 4
            232 -> 5
            241 -> 6
            242 -> 7
            else -> 8
        }
        //再生モード設定値
        val shuffleType = PreferenceStore.getInt(this, 0, "shuffle_type")
        val repeatType = PreferenceStore.getRepeatType(this)
        //データ容量を取得する
        val storageFolder = MediaCacheManager.getContentsDir(this)
        val storagePath = storageFolder.path
        val diskStats = StatFs(storagePath)
        val availableDiskSize = diskStats.availableBlocksLong
        val blockSize = diskStats.blockSizeLong
        // Four blocks are subtracted before multiplying by the block size. For example, 1000 free
        // blocks of 4096 bytes give 996 × 4096 bytes, then gigabytes rounded up to two decimals.
        val minusUnMountSize: Long = 4
        val remainSize = (availableDiskSize - minusUnMountSize) * blockSize
        val remain = BigDecimal(remainSize).divide(ByteSizes.gigabyte, 2, BigDecimal.ROUND_UP).toString()
        val cacheSize = CloudResourceTable.getCachedResources(database).size
        //アンテナ通信数
        val sendItemTable = SendItemTable()
        // Counts send_items rows that have a polling id and type "1".
        val antennaCount = database.countRows("send_items", "polling_id NOTNULL AND type = ?", "1")

        return arrayOf(
            bootCount.toString(),
            playlistCount.toString(),
            playlistTracksAverageCount.toString(),
            userPlaylistPlayableTrackAverageCount.toString(),
            streamingCachedMusicCount.toString(),
            availableRightsCount.toString(),
            linkStatus.toString(),
            userCount.toString(),
            launchScreenCode.toString(),
            soundQualityValue.toString(),
            imageQuality.toString(),
            quickPlaySettings.toString(),
            pushSettings.toString(),
            autoSyncSettings.toString(),
            programCacheSettings.toString(),
            musicCacheSize,
            MVCacheSize,
            myHitsCount.toString(),
            disabledMyHitsCount.toString(),
            favoriteProgramCount.toString(),
            favoriteMvCount.toString(),
            favoriteArtistCount.toString(),
            cloudRightsCount.toString(),
            launchResume.toString(),
            continuePlaySettings.toString(),
            mobileDownload.toString(),
            mobileMv.toString(),
            myHitsSort.toString(),
            shuffleType.toString(),
            repeatType.toString(),
            remain,
            cacheSize.toString(),
            antennaCount.toString())
    }

    /**
     * Orders pairs by their Int first element only and ignores the second.
     */
    class RankComparator :  Comparator<Pair<Int, *>> {
        override fun compare(o1: Pair<Int, *>, o2: Pair<Int, *>): Int {
            return compareValues(o1.first, o2.first)
        }
    }

    /**
     * A no-op action shared through get(), so callers reuse one instance.
     */
    class EmptyAction: () -> Unit {

        companion object {
            private val instance = EmptyAction()
            fun get(): EmptyAction {
                return instance
            }
        }

        override fun invoke() {}
    }

    /**
     * Called inside runBlocking from onCreate while a long transaction is reported in progress.
     */
    private suspend fun startupCoroutine() {
        LongTransactionObserver.get().abortProcess()
    }

    /**
     * Handles the startup API response.
     */
    class StartupCallback(
        private val onFallback: () -> Unit,
        private val useGivenProgramId: Boolean,
        private val givenProgramId: Long,
        private val activity: LaunchActivity,
        private val onResult: (Long, JSONObject) -> Unit
    ): ApiResponseCallback() {

        /**
         * 通信エラー時のイベントリスナ実装
         *
         * @param call       用いられたCallオブジェクト
         * @param e          発生したIOException
         * @param httpStatus HTTPステータスコード
         */
        override fun onError(
            call: Call?, e: IOException?, httpStatus: Int
        ) {
            // Network errors hand control to the supplied fallback.
            onFallback()
        }

        /**
         * 通信成功時のイベントリスナ実装
         *
         * @param call       用いられたCallオブジェクト
         * @param result     通信成功した場合のResponseオブジェクト
         * @param httpStatus HTTPステータスコード
         */
        @Throws(IOException::class)
        override fun onSuccess(
            call: Call?,
            result: Response?,
            httpStatus: Int
        ) {
            val activity = activity
            try {
                val body = result?.body?.string() ?: throw Exception()
                val jsonObject = JSONObject(body)
                val resultCode = jsonObject.getInt("result")
                // Result 0 uses the given id when useGivenProgramId is true, otherwise the
                // response's programId, and records the music playlist type. Result -821 runs the
                // fallback. Any other result or any exception finishes startup through
                // FLOW_STARTUP_OK.
                if (0 == resultCode) {
                    // ok
                    val programId = if (useGivenProgramId) {
                        givenProgramId
                    } else {
                        jsonObject.getLong("programId")
                    }
                    val copy = jsonObject
                    val context = activity.applicationContext
                    AppPreferences.setLastPlaylistType(
                        context,
                        0
                    )
                    onResult(programId, copy)
                    return
                }
                if (-821 == resultCode) {
                    onFallback()
                    return
                }
                activity.startUp(FLOW_STARTUP_OK)
            } catch (ignored: Exception) {
                Logger.logLevel
                activity.startUp(FLOW_STARTUP_OK)
            }
        }
    }

    /**
     * Returns a fixed answer, so keeping the splash changes only by installing a new condition.
     */
    class SplashKeepCondition(
        private val keepOnScreen: Boolean
    ): SplashScreen.KeepOnScreenCondition {

        override fun shouldKeepOnScreen(): Boolean {
            return keepOnScreen
        }
    }

    /**
     * Each provider reads the activity's default factory, store or creation extras at the moment
     * it is invoked.
     */
    class ViewModelFactoryProvider(
        private val activity: ComponentActivity
    ): () -> ViewModelProvider.Factory {

        override fun invoke(): ViewModelProvider.Factory {
            return activity.defaultViewModelProviderFactory
        }
    }

    class ViewModelStoreProvider(
        private val activity: ComponentActivity
    ): () -> ViewModelStore {

        override fun invoke(): ViewModelStore {
            return activity.viewModelStore
        }
    }


    class CreationExtrasProvider(
        private val activity: ComponentActivity
    ): () -> CreationExtras {

        override fun invoke(): CreationExtras {
            return activity.defaultViewModelCreationExtras
        }
    }

    /**
     * Flow ids only need to be distinct. FLOW_STARTUP_OK is internal so StartupCallback can finish
     * startup. SPLASH_MIN_TIME is in milliseconds.
     */
    companion object {
        private const val FLOW_AGREEMENT = 1
        private const val FLOW_GET_DEVICE_ID = 2
        private const val FLOW_LOCAL_DATA_RESET = 4
        private const val FLOW_GET_BOOT_APP_DATA = 5
        private const val FLOW_GET_MY_HITS_WITH_AUTO_SYNC_LIBRARY = 6
        private const val FLOW_CHECK_NOTIFICATION = 7
        private const val FLOW_PUSH_SETTING = 8
        private const val FLOW_CHECK_FCM_TOKEN = 9
        private const val FLOW_CONFIRM_RESUME = 10
        internal const val FLOW_STARTUP_OK = 11
        private const val FLOW_CHECK_VERSION_UP = 12
        private const val FLOW_GET_NOTICE_AND_MAINTENANCE = 13
        private const val FLOW_REFRESH_D_ACCOUNT = 14
        private const val RENEWAL_FIRST_VERSION_CODE = 1907000000
        private const val REVISED_VERSION_CODE = 1907310000
        private const val SPLASH_MIN_TIME = 1000
        internal const val TAG = "LaunchActivity"
    }
}
