/*
 * Provides a shared base activity that gives its subclasses app-wide navigation, dialogs, a
 * loading indicator, a footer slide-in menu and hiding of the navigation while the keyboard is
 * open. onCreate sets the layout through the overridable setContentView and then calls init. init
 * registers a local receiver for the finish, clear-task and detail actions and a non-exported
 * receiver for web popups, then looks up the navigation and indicator views. Detail requests
 * travel as local broadcasts from openMusicDetail and its siblings, and only Home, Search, Play
 * and Menu activities turn them into a task-clearing launch of HomeActivity. Dialog and indicator
 * changes are posted to a lazily created main-looper Handler, and onDestroy unregisters both
 * receivers.
 */
package com.ixvano.android.dhits.activity

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.service.PlayerService

import app.fragment.CustomDialogFragment
import player.PlayerClient
import app.ui.callback.SearchPagerFragment
import app.db.SyncLauncher
import app.ui.FooterMenuFragment
import app.ui.HideViewAnimationListener
import app.util.AppPreferences
import app.util.DeviceInfo
import app.util.NetworkUtils
import app.util.DomainUrls.buildWebUrl

import org.json.JSONObject

open class BaseActivity : AppCompatActivity(), CustomDialogFragment.Callback {

    /**
     * Static helpers that posted Handler blocks or runOnUiThread run later; each takes the
     * activity as an argument, and the view helpers do nothing when the view they target is null.
     */
    companion object {
        private fun runShowIndicator(activity: BaseActivity) {
            activity.mIndicator?.let {
                it.visibility = View.VISIBLE
            }
        }
        private fun runDismissDialog(activity: BaseActivity) {
            activity.mCurrentDialog?.let {
                it.dismissAllowingStateLoss()
            }
        }
        private fun runShowToast(activity: BaseActivity, message: String?) {
            Toast.makeText(activity.applicationContext, message, Toast.LENGTH_SHORT).show()
        }
        /**
         * Maps the result code of a request-code-100 result to a detail broadcast: 201 reads
         * track_id, 202 artist_id, and 203 program_id plus referer; a missing extra yields 0, and
         * any other code is ignored. For example, resultCode 202 with artist_id 42 broadcasts
         * ARTIST_DETAIL for 42.
         */
        private fun runActivityResult(resultCode: Int, resultIntent: Intent, activity: BaseActivity) {
            when (resultCode) {
                201 -> {
                    val cntsId =
                        resultIntent.getLongExtra("track_id", 0L).toString()
                    activity.openMusicDetail(cntsId.toLong())
                }
                202 -> {
                    val artistId =
                        resultIntent.getLongExtra("artist_id", 0L).toString()
                    activity.openArtistDetail(artistId.toLong())
                }
                203 -> {
                    val id = resultIntent.getLongExtra("program_id", 0L)
                    val referer = resultIntent.getStringExtra("referer")
                    activity.openProgramDetail(id, referer)
                }
            }
        }
        /**
         * Registers the callback with the request code and the literal "unknown", shows the dialog
         * under tag "dialog", and only then records it as mCurrentDialog. An IllegalStateException
         * from show is swallowed, so mCurrentDialog then keeps its previous value.
         */
        private fun runShowDialog(activity: BaseActivity, dialog: CustomDialogFragment, callback: CustomDialogFragment.Callback?, requestCode: Int) {
            try {
                dialog.setCallback(callback, requestCode, "unknown")
                val fragmentManager = activity.supportFragmentManager
                dialog.show(fragmentManager, "dialog")
                activity.mCurrentDialog = dialog
            } catch (e: IllegalStateException) {
            }
        }
        private fun runHideIndicator(activity: BaseActivity) {
            activity.mIndicator?.let {
                it.visibility = View.GONE
            }
        }

        /**
         * finish comes first and the transition override follows it; API 34 and later use
         * overrideActivityTransition with the CLOSE type, and older versions use
         * overridePendingTransition with the same two slide animations.
         */
        private fun runSlideFinishActivity(activity: BaseActivity) {
            activity.finish()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    R.anim.slide_open_exit,
                    R.anim.slide_close_exit
                )
            } else {
                activity.overridePendingTransition(R.anim.slide_open_exit, R.anim.slide_close_exit)
            }
        }
        private const val TAG = "BaseActivity"
    }

    /**
     * Created lazily by getHandler and cleared in onDestroy; a getHandler call after that builds a
     * fresh main-looper Handler.
     */
    protected var mHandler: Handler? = null

    /**
     * Holds the last dialog shown through runShowDialog; dismissDialog dismisses it with state
     * loss allowed, and onDestroy drops the reference.
     */
    var mCurrentDialog: DialogFragment? = null

    /**
     * Non-null while a footer slide-in menu is attached; it steers onBackPressed, and onPause,
     * onUserLeaveHint and hideSlideInMenu remove the menu and reset this to null.
     */
    private var mFragmentMenu: FooterMenuFragment? = null

    /**
     * Context-registered receiver for the web popup action, unregistered in onDestroy.
     */
    private var mBroadcastReceiver: BroadcastReceiver? = null
    /**
     * LocalBroadcastManager receiver for the finish, clear-task and detail actions; it unregisters
     * itself before finishing on APP_FINISH or CLEAR_TASK.
     */
    private var mLocalBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Found in init from R.id.fragment_navigation; it is hidden while the soft keyboard is open.
     */
    var mNavigation: View? = null

    /**
     * Loading indicator found in init; it is null when the layout lacks view_indicator, which the
     * show and hide helpers tolerate.
     */
    var mIndicator: View? = null

    /**
     * Excludes the whole window, descendants included, from autofill; init calls this only on Oreo
     * or later because the property needs API 26.
     */
    @TargetApi(26)
    private fun disableAutoFill() {
        window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }

    /**
     * サービスが正しく生成されているかを返します.
     * @return サービスが動作している場合はtrue
     */
    private fun isPlayerServicing(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans every running service entry for PlayerService by class name, then also requires
        // the PlayerClient's service to report isPrepared; a null service counts as not running.
        val rs = am.getRunningServices(Int.MAX_VALUE)
        for (ri in rs) {
            val servicing = PlayerService::class.java.name
            if (ri.service.className == servicing) {
                if (PlayerClient.getInstance(applicationContext).service?.isPrepared() == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 動画を再生中かを返します.
     * @return 動画を再生中の場合はtrue
     */
    private fun isPlayingVideo(): Boolean {
        if (isPlayerServicing()) {
            return PlayerClient.getInstance(applicationContext).service?.isPaused() == true
        }
        return false
    }

    /**
     * update.force が 1 の場合に true を返します.
     *
     * @param json 判定するJSON
     * @return update.force が 1 の場合はtrue
     */
    fun canForceVersionUp(json: JSONObject): Boolean {
        // optJSONObject and optInt give null or 0 for missing or mistyped keys, so an absent
        // update object or force value yields false; only a force of exactly 1 counts.
        val jsonObjectUpdate = json.optJSONObject("update")
        if (jsonObjectUpdate != null) {
            if (jsonObjectUpdate.optInt("force") == 1) {
                return true
            }
        }
        return false
    }

    /**
     * The dismissal is posted rather than run now, so it happens after work already queued on the
     * main Handler; showDialog relies on this order by posting its show after this dismissal.
     */
    fun dismissDialog() {
        val handler = getHandler()
        handler.post { runDismissDialog(this) }
    }

    /**
     * Volume keys reach onPressVolumeKey only on ACTION_UP, and a true return consumes the event.
     * The search key is consumed on both down and up, and the toast is shown only on up, so one
     * press gives one toast.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        val keyCode = keyEvent.keyCode
        if (keyEvent.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (onPressVolumeKey(keyCode)) {
                return true
            }
        }
        if (keyEvent.action == KeyEvent.ACTION_UP && keyEvent.keyCode == KeyEvent.KEYCODE_SEARCH) {
            Toast.makeText(this, R.string.toast_ignore_search_key, Toast.LENGTH_SHORT).show()
            return true
        }
        if (keyEvent.keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true
        }

        return super.dispatchKeyEvent(keyEvent)
    }

    fun existsSlideInMenu(): Boolean {
        return mFragmentMenu != null
    }

    /**
     * Broadcasts APP_FINISH so that every BaseActivity with a registered local receiver finishes.
     * It then stops the player service if running, the trial player, sync, rights download and
     * download services, passing isServiceCancel along, and finishes this activity.
     */
    fun finishApplication(isServiceCancel: Boolean) {
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(
            "com.ixvano.android.dhits.APP_FINISH"))
        val appContext = applicationContext
        val name = PlayerService::class.java.name
        // serviceFinish is called only when isServiceRunning reports true for PlayerService.
        if (NetworkUtils.isServiceRunning(appContext, name)) {
            PlayerClient.getInstance(applicationContext).serviceFinish(isServiceCancel)
        }
        NetworkUtils.stopTrialPlayer(appContext)
        NetworkUtils.stopSyncService(appContext, isServiceCancel)
        NetworkUtils.stopCloudRightsDownload(appContext, isServiceCancel)
        NetworkUtils.stopDownloadService(appContext, isServiceCancel)
        finish()
    }

    /**
     * Relies on back-stack entries being named with the same string as the fragment's tag; returns
     * null for an empty back stack or when no fragment has that tag.
     */
    fun getActiveFragment(): Fragment? {
        if (supportFragmentManager.backStackEntryCount == 0) {
            return null
        }
        val name = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
        return supportFragmentManager.findFragmentByTag(name)
    }

    /**
     * Returns null when the application object is not a DhitsApplication.
     */
    fun getDhitsApplication(): DhitsApplication? {
        val application = application
        return if (application is DhitsApplication) {
            application
        } else null
    }

    /**
     * Lazily creates a Handler on the main looper, so work posted by dismissDialog, showIndicator,
     * hideIndicator and showDialog runs on the UI thread whichever thread calls them.
     */
    fun getHandler(): Handler {
        var handler = mHandler
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
            mHandler = handler
        }
        return handler
    }

    fun hideIndicator() {
        val handler = getHandler()
        handler.post { runHideIndicator(this) }
    }

    /**
     * Must run after the content view is set, because it looks up the navigation, indicator and
     * the first child of android.R.id.content; onCreate calls it right after setContentView.
     */
    fun init() {
        mLocalBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                // APP_FINISH finishes every activity holding this receiver, while CLEAR_TASK
                // spares LaunchActivity.
                if ("com.ixvano.android.dhits.APP_FINISH" == action) {
                    mLocalBroadcastReceiver?.let {
                        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(it)
                    }
                    finish()
                } else if ("com.ixvano.android.dhits.CLEAR_TASK" == action && this@BaseActivity !is LaunchActivity) {
                    mLocalBroadcastReceiver?.let {
                        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(it)
                    }
                    finish()
                } else {
                    // Only Home, Search, Play and Menu activities act on detail broadcasts,
                    // turning the id into a host plus string id for toHome; for example,
                    // MUSIC_DETAIL with track_id 7 becomes toHome("musicdetail", "7", null).
                    var isClassOk = false
                    when (this@BaseActivity) {
                        is HomeActivity,
                        is SearchActivity,
                        is PlayActivity,
                        is MenuActivity -> isClassOk = true
                    }
                    if (isClassOk) {
                        if ("com.ixvano.android.dhits.MUSIC_DETAIL" == action) {
                            val longExtra = intent.getLongExtra("track_id", 0L)
                            toHome("musicdetail", longExtra.toString(), null)
                        } else if ("com.ixvano.android.dhits.ARTIST_DETAIL" == action) {
                            val longExtra = intent.getLongExtra("artist_id", 0L)
                            toHome("artistdetail", longExtra.toString(), null)
                        } else if ("com.ixvano.android.dhits.PROGRAM_DETAIL" == action) {
                            val longExtra = intent.getLongExtra("program_id", 0L)
                            val referer = intent.getStringExtra("referer")
                            toHome("programdetail", longExtra.toString(), referer)
                        }
                    }
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.ixvano.android.dhits.APP_FINISH")
        intentFilter.addAction("com.ixvano.android.dhits.MUSIC_DETAIL")
        intentFilter.addAction("com.ixvano.android.dhits.ARTIST_DETAIL")
        intentFilter.addAction("com.ixvano.android.dhits.PROGRAM_DETAIL")
        intentFilter.addAction("com.ixvano.android.dhits.CLEAR_TASK")
        // The non-null assertion holds because the receiver was assigned just above.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(mLocalBroadcastReceiver!!, intentFilter)
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                run {
                    // Web popups open only from Home, Search, Play and Menu activities. The
                    // four-argument call resolves to the checkKey overload, so the popup is
                    // closable, has an empty title and carries the broadcast's url.
                    var isSetting = false
                    when (this@BaseActivity) {
                        is HomeActivity,
                        is SearchActivity,
                        is PlayActivity,
                        is MenuActivity -> isSetting = true
                    }
                    if (isSetting) {
                        if ("com.ixvano.android.dhits.WEB_POPUP" == intent.action) {
                            val url = intent.getStringExtra("url")
                            popupWebFragment("", url, null, null)
                        }
                    }
                }
            }
        }
        val webPopupFilter = IntentFilter()
        webPopupFilter.addAction("com.ixvano.android.dhits.WEB_POPUP")
        // Android 13 and later use the platform call with RECEIVER_NOT_EXPORTED; older versions go
        // through ContextCompat with its matching flag.
        if (DeviceInfo.isAndroid13OrLater()) {
            registerReceiver(mBroadcastReceiver, webPopupFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(this, mBroadcastReceiver, webPopupFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        mNavigation = findViewById(R.id.fragment_navigation)
        mIndicator = findViewById(R.id.view_indicator)
        setKeyboardListener(object : KeyboardListener {
            override fun onKeyboardVisibilityChanged(visible: Boolean) {
                if (visible) {
                    if (mNavigation != null) {
                        mNavigation?.let {
                            it.visibility = View.GONE
                        }
                    }
                } else {
                    /* キーボードを閉じたときにナビの復帰のため100ms遅延 */
                    val handler = getHandler()
                    handler.postDelayed({ mNavigation?.visibility = View.VISIBLE }, 100)
                }
            }
        })
        if (DeviceInfo.isAndroidOreoOrLater()) {
            disableAutoFill()
        }
    }

    /**
     * ActivityをExitアニメーションなしで遷移する
     */
    fun noAnimationStartActivity(intent: Intent?) {
        // Common exit of every toHome, toLibrary, toMenu, toSearch and toWeb variant; the
        // transition override has to follow startActivity to apply to this launch.
        startActivity(intent)
        // The transition is cleared below API 34 and overridden with no animation on 34 and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overridePendingTransition(0, 0)
        } else {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0)
        }
    }

    /**
     * ActivityをExitアニメーションなしで遷移する
     */
    fun noAnimationStartActivityForResult(intent: Intent?, requestCode: Int) {
        if (intent == null) {
            return
        }
        startActivityForResult(intent, requestCode)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0)
        } else {
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Only results that carry data and request code 100 are handled here. They are dispatched
     * after 300 ms on a new main-looper Handler, not on mHandler, and everything else goes to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?) {
        if (resultIntent == null) {
            super.onActivityResult(requestCode, resultCode, resultIntent)
            return
        }
        if (requestCode == 100) {
            Handler(Looper.getMainLooper()).postDelayed({ runActivityResult(resultCode, resultIntent, this) }, 300)
        } else {
            super.onActivityResult(requestCode, resultCode, resultIntent)
        }
    }
    override fun onBackPressed() {
        if (mFragmentMenu != null) {
            /* フッターの各種メニュー選択時に戻るボタンが押された場合は, 各画面に戻す. */
            hideSlideInMenu()
        } else {
            // Home, Search, Play, Menu and Web activities treat a back stack of zero or one
            // entries as the root screen and close the app through finishApplication with
            // isServiceCancel false.
            var isWeb = false
            when (this) {
                is HomeActivity,
                is SearchActivity,
                is PlayActivity,
                is MenuActivity,
                is WebActivity -> isWeb = true
            }
            if (isWeb && supportFragmentManager.backStackEntryCount <= 1) { /*このwebviewが1枚目の場合はactivityを終了.*/
                finishApplication(false)
            } else {
                val activeFragment = getActiveFragment()
                // For a fragment whose class simple name is "c6", back first steps through the
                // history of the WebView with id web_view, and leaves the fragment only once that
                // WebView cannot go back.
                if (activeFragment != null && activeFragment.javaClass.simpleName == "c6") {
                    val view = findViewById<View>(R.id.web_view)
                    val webView = if (view is WebView) view else null
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack()
                            return
                        }
                    }
                }
                // In other cases a single back-stack entry finishes the activity with no close
                // animation, while larger stacks go to the superclass.
                if (supportFragmentManager.backStackEntryCount == 1) {
                    finish()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0)
                    } else {
                        overridePendingTransition(0, 0)
                    }
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus whenever a configuration change reaches
     * the activity; with no focused view nothing happens.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val view = currentFocus ?: return
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Tablets, judged by R.bool.is_tablet, get an unspecified orientation and phones are locked to
     * portrait; an IllegalStateException from setting orientation is ignored. The layout must be
     * set before init runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deviceInfo = DeviceInfo
        if (resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            try {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (e: IllegalStateException) {
                e.message
            }
        }
        setContentView()
        init()
    }

    /**
     * hideSlideInMenu here only starts the slide-out animation if the menu is still visible; both
     * receivers are unregistered and the fields cleared before super.onDestroy.
     */
    override fun onDestroy() {
        hideSlideInMenu()
        mCurrentDialog = null
        mHandler = null
        if (mLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver!!)
            mLocalBroadcastReceiver = null
        }
        mBroadcastReceiver?.let {
            unregisterReceiver(it)
        }
        mBroadcastReceiver = null
        super.onDestroy()
    }

    /**
     * Default callback behaviour: dismiss does nothing, and each button just dismisses the current
     * dialog; subclasses can override these to act on requestCode.
     */
    override fun onDialogDismiss(dialog: CustomDialogFragment?, argument: Bundle?, requestCode: Int) {
    }

    override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, argument: Bundle?, requestCode: Int) {
        dismissDialog()
    }

    override fun onDialogNeutralButtonClicked(dialog: CustomDialogFragment?, argument: Bundle?, requestCode: Int) {
        dismissDialog()
    }

    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, argument: Bundle?, requestCode: Int) {
        dismissDialog()
    }

    /**
     * Removes the footer menu at once, without the slide-out animation that hideSlideInMenu plays,
     * and clears mFragmentMenu so that back handling no longer targets the menu.
     */
    override fun onPause() {
        super.onPause()
        val fragmentMenu = mFragmentMenu
        if (fragmentMenu != null) {
            supportFragmentManager.beginTransaction().remove(fragmentMenu).commit()
            mFragmentMenu = null
        }
    }

    /**
     * Hook for subclasses: return true to consume a released volume key; the default lets the
     * event continue to the normal dispatch.
     */
    open fun onPressVolumeKey(keyCode: Int): Boolean {
        return false
    }

    /**
     * When isPlayingVideo reports true, VideoPlayerActivity is launched over this one on every
     * resume; the slide transition is set only below API 34.
     */
    override fun onResume() {
        super.onResume()
        if (isPlayingVideo()) {
            startActivity(Intent(this, VideoPlayerActivity::class.java))
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overridePendingTransition(R.anim.slide_open_enter, R.anim.slide_close_enter)
            }
        }
    }

    /**
     * Does the same immediate menu removal as onPause when the user is leaving the activity.
     */
    override fun onUserLeaveHint() {
        if (mFragmentMenu != null) {
            supportFragmentManager.beginTransaction().remove(mFragmentMenu!!).commit()
            mFragmentMenu = null
        }
    }

    /**
     * The three open*Detail methods only broadcast locally; the receivers set up in init decide
     * whether to act, and only Home, Search, Play and Menu activities do.
     */
    fun openArtistDetail(artistId: Long) {
        val intent = Intent("com.ixvano.android.dhits.ARTIST_DETAIL")
        intent.putExtra("artist_id", artistId)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
    fun openMusicDetail(cntsId: Long) {
        val intent = Intent("com.ixvano.android.dhits.MUSIC_DETAIL")
        intent.putExtra("track_id", cntsId)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
    fun openProgramDetail(programId: Long, referer: String?) {
        val intent = Intent("com.ixvano.android.dhits.PROGRAM_DETAIL")
        intent.putExtra("program_id", programId)
        intent.putExtra("referer", referer)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
    /**
     * WebViewのポップアップ画面を表示する
     *
     * @param title       タイトル文字列
     * @param url         表示するWebViewのURL
     * @param extraHeader リクエスト時に付与するヘッダー
     * @param canClose    閉じることができる場合はtrue
     * @param checkKey    画面に渡すチェック用のキー（nullの場合は渡さない）
     */
    @JvmOverloads
    fun popupWebFragment(
        title: String?,
        url: String?,
        extraHeader: HashMap<String, String>?,
        canClose: Boolean,
        checkKey: String? = null
    ) {
        val intent = Intent(this, WebPopupActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP lets an existing WebPopupActivity in the task receive this
        // intent, clearing activities above it, instead of creating a second copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        // The header map goes in as a Serializable extra, and CHECK_KEY is added only when
        // non-null so the popup can tell absence from a value.
        intent.putExtra("headers", extraHeader)
        intent.putExtra("can_close", canClose)
        if (checkKey != null) {
            intent.putExtra("CHECK_KEY", checkKey)
        }
        startActivity(intent)
    }
    /**
     * 閉じることができるWebViewのポップアップ画面を表示する
     *
     * @param title       タイトル文字列
     * @param url         表示するWebViewのURL
     * @param extraHeader リクエスト時に付与するヘッダー
     * @param checkKey    画面に渡すチェック用のキー（nullの場合は渡さない）
     */
    fun popupWebFragment(
        title: String?,
        url: String?,
        extraHeader: HashMap<String, String>?,
        checkKey: String?
    ) {
        popupWebFragment(title, url, extraHeader, true, checkKey)
    }
    /**
     * 音楽再生する前の説明文
     */
    fun preTrialMusic() {
        // Shows the trial explanation page until the trial_dialog_hide preference becomes true;
        // that same preference name is passed as the popup's check key.
        if (!AppPreferences.getBoolean(this, "trial_dialog_hide", false)) {
            val url = buildWebUrl(this, "url_menu_trial_play")
            popupWebFragment("", url, null, "trial_dialog_hide")
        }
    }
    @TargetApi(23)
    fun requestPermissionReadPhoneState() {
        // The result arrives through onRequestPermissionsResult with request code 100, not through
        // onActivityResult.
        requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 100)
    }
    /**
     * Subclasses override this to supply their layout; it needs the views that init looks up, or
     * mNavigation and mIndicator stay null.
     */
    open fun setContentView() {
        setContentView(R.layout.activity_non_parallax)
    }
    fun setKeyboardListener(listener: KeyboardListener) {
        // The listener is attached to the first child of the content frame, so the layout must
        // already be inflated.
        val contentView = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(KeyboardLayoutListener(contentView, this, listener))
    }
    /**
     * Passes this activity as the callback, so the default button handlers dismiss the dialog.
     */
    open fun showDialog(dialog: CustomDialogFragment, requestCode: Int) {
        showDialog(dialog, requestCode, this)
    }
    fun showIndicator() {
        val handler = getHandler()
        handler.post { runShowIndicator(this) }
    }

    /**
     * Ignored while a menu is already attached; updateSlideInMenu changes the items instead. The
     * fragment is added under tag "k4" into fragment_slide_in_menu, and mFragmentMenu is set at
     * once, before the asynchronous commit runs.
     */
    fun showSlideInMenu(title: String?, types: ArrayList<Int>?, listener: FooterMenuFragment.OnMenuItemClickListener?) {
        if (mFragmentMenu == null) {
            val fragment = FooterMenuFragment()
            val arguments = Bundle()
            arguments.putString("argument_menu_title", title)
            arguments.putIntegerArrayList("argument_menu_types", types)
            fragment.arguments = arguments
            fragment.listener = listener
            supportFragmentManager.beginTransaction().add(R.id.fragment_slide_in_menu, fragment, "k4").commit()
            mFragmentMenu = fragment
        }
    }

    fun showToast(message: String?) {
        // runOnUiThread runs the toast immediately when already on the UI thread, and otherwise
        // posts it.
        runOnUiThread { runShowToast(this, message) }
    }

    /**
     * 戻り値をセットしてActivityを終了します.
     *
     * @param result サブアクティビティの処理結果
     * @param data   サブアクティビティの処理結果データ
     */
    fun slideFinishActivity(result: Int, data: Intent?) {
        // setResult has to happen before the finish inside slideFinishActivity for the calling
        // activity to receive it.
        setResult(result, data)
        slideFinishActivity()
    }

    fun syncLibrary() {
        SyncLauncher.startSync(applicationContext, "com.ixvano.android.dhits.library.intent.action.ACTION_RUN_MEDIA_SCANNER")
    }

    fun toHome() {
        toHome(Intent(applicationContext, HomeActivity::class.java))
    }

    fun toHome(host: String?) {
        val intent = Intent(applicationContext, HomeActivity::class.java)
        intent.putExtra("host", host)
        toHome(intent)
    }
    fun toHome(host: String?, contentsId: String?, referer: String?) {
        // Passes no query or url, play as false and resume as 0.
        toHome(host, contentsId, null, null, false, 0, referer)
    }

    fun toHome(host: String?, playStoreId: Long) {
        val intent = Intent(applicationContext, HomeActivity::class.java)
        intent.putExtra("host", host)
        intent.putExtra("keywordId", playStoreId)
        toHome(intent)
    }

    fun toHome(host: String?, contentsId: String?, queryParameter: String?, urlParam: String?, play: Boolean, resumeFlag: Int, referer: String?) {
        val intent = Intent(applicationContext, HomeActivity::class.java)
        intent.putExtra("host", host)
        intent.putExtra("contents_id", contentsId)
        intent.putExtra("play", play)
        intent.putExtra("resume", resumeFlag)
        // contents_id, play, resume and referer are put even when null, but url and
        // query_parameter are added only when non-empty, so HomeActivity sees them as absent
        // rather than empty.
        if (!TextUtils.isEmpty(urlParam)) {
            intent.putExtra("url", urlParam)
        }
        if (!TextUtils.isEmpty(queryParameter)) {
            intent.putExtra("query_parameter", queryParameter)
        }
        intent.putExtra("referer", referer)
        toHome(intent)
    }

    fun toHome(intent: Intent) {
        // Every toHome variant ends here: ACTION_VIEW with NEW_TASK and CLEAR_TASK replaces the
        // whole task with a new HomeActivity, launched without animation.
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        noAnimationStartActivity(intent)
    }

    fun toLibrary() {
        toLibrary(Intent(applicationContext, PlayActivity::class.java))
    }

    fun toLibrary(host: String?) {
        val intent = Intent(applicationContext, PlayActivity::class.java)
        intent.putExtra("host", host)
        toLibrary(intent)
    }

    fun toLibrary(intent: Intent) {
        // Same task-replacing launch as toHome(intent), but targeting PlayActivity.
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        noAnimationStartActivity(intent)
    }

    fun toMenu() {
        toMenu(Intent(applicationContext, MenuActivity::class.java))
    }

    fun toMenu(host: String?) {
        val intent = Intent(applicationContext, MenuActivity::class.java)
        intent.putExtra("host", host)
        toMenu(intent)
    }

    fun toMenu(intent: Intent) {
        // Same task-replacing launch as toHome(intent), but targeting MenuActivity.
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        noAnimationStartActivity(intent)
    }

    fun toSearch() {
        val intent = Intent(applicationContext, SearchActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.action = Intent.ACTION_VIEW
        val fragmentManager = supportFragmentManager
        // to_search_input is added only when the top back-stack fragment is a SearchPagerFragment,
        // found by the same name-as-tag lookup as getActiveFragment.
        val count = fragmentManager.backStackEntryCount
        if (count > 0) {
            val entry = fragmentManager.getBackStackEntryAt(count - 1)
            val fragment = fragmentManager.findFragmentByTag(entry.name)
            if (fragment != null && fragment is SearchPagerFragment) {
                intent.putExtra("to_search_input", true)
            }
        }
        noAnimationStartActivity(intent)
    }

    fun toSearch(host: String?) {
        // Unlike toSearch(), this path skips the SearchPagerFragment check, so it never sets
        // to_search_input.
        val intent = Intent(applicationContext, SearchActivity::class.java)
        intent.putExtra("host", host)
        toSearch(intent)
    }

    private fun toSearch(intent: Intent) {
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        noAnimationStartActivity(intent)
    }

    fun toWeb(url: String?) {
        // Replaces the task with a WebActivity for url, with is_back set to false.
        val intent = Intent(applicationContext, WebActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("is_back", false)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        noAnimationStartActivity(intent)
    }

    fun updateSlideInMenu(types: List<Int?>?) {
        // Has no effect when no menu is attached.
        mFragmentMenu?.let {
            it.populateMenu(types)
        }
    }

    /**
     * Implemented in init and driven by KeyboardLayoutListener, which calls it only when
     * visibility flips.
     */
    interface KeyboardListener {
        /**
         * Called when the keyboard is visible or hidden
         * @param visible Set to true if the keyboard is visible
         */
        fun onKeyboardVisibilityChanged(visible: Boolean)
    }

    /**
     * Fades the background from 0.3 alpha to 0 over 300 ms and plays slide_out_bottom on the menu
     * layout; the fragment is removed, mFragmentMenu cleared and the listener notified only when
     * the slide finishes through HideViewAnimationListener.
     */
    @JvmOverloads
    fun hideSlideInMenu(listener: FooterMenuFragment.DismissListener? = null) {
        mFragmentMenu?.let { fragment ->
            fun hideSlideInMenuAction() {
                supportFragmentManager.beginTransaction().remove(fragment).commit()
                mFragmentMenu = null
                listener?.onDismiss()
            }
            synchronized(fragment) {
                val menuLayout = fragment.menuLayout
                // The animationStarted flag, checked and set while locked on the fragment, stops
                // repeated calls from starting a second animation; if menuLayout is null or
                // already GONE, nothing is removed and the listener is not called.
                if (!fragment.animationStarted &&
                    menuLayout != null && menuLayout.visibility != View.GONE
                ) {
                    fragment.animationStarted = true
                    val fadeOut = AlphaAnimation(0.3f, 0.0f)
                    fadeOut.duration = 300
                    val backgroundView = fragment.backgroundView
                    backgroundView?.startAnimation(fadeOut)
                    val animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_out_bottom)
                    animation.setAnimationListener(HideViewAnimationListener(fragment) {
                        hideSlideInMenuAction()
                    })
                    fragment.menuLayout?.startAnimation(animation)
                }
            }
        }
    }

    fun showDialog(dialog: CustomDialogFragment, requestCode: Int, callback: CustomDialogFragment.Callback?) {
        // The dismissal of the previous dialog is posted before the new show, so on the main
        // Handler the old dialog goes first; callback may be some object other than this activity.
        dismissDialog()
        val handler = getHandler()
        handler.post { runShowDialog(this, dialog, callback, requestCode) }
    }

    fun slideFinishActivity() {
        // Runs finish and the slide-close transition on the UI thread.
        runOnUiThread { runSlideFinishActivity(this) }
    }
}
