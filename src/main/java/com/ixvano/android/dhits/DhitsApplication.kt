/*
 * Sets up process-wide state at startup and keeps it for the life of the process. onCreate
 * registers an app-ops callback on Android 11 and later, creates one notification channel group
 * and five channels on Android 8 and later, and creates the shared auth handler once. It then
 * starts the Firebase app-instance lookup, calls several getInstance methods and installs a crash
 * handler that chains to the earlier one. The cache maps are created last, so getCachedLong,
 * isFlagEnabled and putCachedLong treat a null map as empty. The inner ActivityTracker updates
 * currentActivity and lifecycleState from activity callbacks, and CrashHandler reads the
 * defaultExceptionHandler saved in onCreate.
 */
package com.ixvano.android.dhits

import android.annotation.TargetApi
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.internal.StabilityInferred
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.google.firebase.analytics.FirebaseAnalytics
import com.ixvano.android.dhits.data.DAccount
import com.ixvano.android.dhits.data.DPoint

import analytics.AnalyticsLogger
import analytics.UserInformationHelper
import app.auth.AuthConfig
import ia.ConnectionCheck
import app.database.ContentProviderDb
import app.database.MusicDatabase
import app.di.AnalyticsAuthListener
import app.di.AppOpsCrashReporter
import app.platform.ChannelBadgeHelper
import app.platform.PlatformCompat
import app.util.DeviceInfo

import java.net.MalformedURLException
import java.util.HashMap

@StabilityInferred(parameters = 0)
@Suppress("deprecation", "UNUSED_PARAMETER")
open class DhitsApplication : MultiDexApplication() {
  companion object {
    const val TAG = "DhitsApplication"

    /**
     * Runs once when the class is initialized, before any instance exists, so AppCompat can load
     * vector drawables referenced from resources from the first activity on.
     */
    init {
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
  }

  /**
   * Only ActivityTracker.onActivityResumed assigns this in this class, so it holds the most
   * recently resumed activity.
   */
  var currentActivity: Activity? = null

  /**
   * Holds the handler that was installed before CrashHandler, so CrashHandler can pass each
   * uncaught exception on to it.
   */
  var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null

  /**
   * Null until the end of onCreate, so reads return null and writes are dropped before then.
   */
  var longValues: HashMap<Long, Long>? = null

  var bootRetryCounter = 0

  var sequence = 0

  // 検索タブの選択位置
  var pendingCount = 0

  var initialState = 0

  var flags: HashMap<String, Boolean>? = null

  var account: DAccount? = null

  var point: DPoint? = null

  // 1: 非表示、2: 表示開始、3: 表示中
  var lifecycleState = 3

  var popupUrl: String? = null

  var errorCount = 0

  var isEnabled: Boolean = true

  /**
   * Each read calls AnalyticsLogger.getInstance again while holding the application's monitor.
   */
  val repository: AnalyticsLogger
    @Synchronized get() = AnalyticsLogger.getInstance(applicationContext)

  /**
   * MultiDex.install runs right after the base context is attached, before onCreate, so secondary
   * dex classes can load on platforms without native multidex.
   */
  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    MultiDex.install(this)
  }

  /**
   * Returns null both when the map has not been created yet and when the key was never stored.
   */
  fun getCachedLong(key: Long): Long? {
    val values = longValues
    return if (values != null && values.containsKey(key))
      values[key]
    else
      null
  }

  /**
   * Returns false for a null map, a missing key or a null stored value, so only a stored true
   * gives true.
   */
  fun isFlagEnabled(key: String): Boolean {
    val flags = this.flags
    if (flags != null) {
      val value = if (flags.containsKey(key)) flags[key] else null
      if (value != null) {
        return value
      }
    }
    return false
  }

  /**
   * Negative keys are dropped, and so are calls made before onCreate creates the map. For example,
   * putCachedLong(-1, 5) stores nothing, while putCachedLong(3, 5) makes getCachedLong(3) return
   * 5.
   */
  fun putCachedLong(key: Long, value: Long) {
    if (key >= 0) {
      val values = longValues
      values?.put(key, value)
    }
  }

  override fun onCreate() {
    super.onCreate()
    // The app-ops noted callback needs API 30, and mainExecutor delivers it on the main thread.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      val callback = AppOpsCrashReporter()
      getSystemService(AppOpsManager::class.java)?.setOnOpNotedCallback(mainExecutor, callback)
    }
    // Registered once per process, so the tracker's counter lives as long as the application.
    registerActivityLifecycleCallbacks(ActivityTracker())

    val appContext = applicationContext
    if (DeviceInfo.isAndroidOreoOrLater()) {
      val manager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      val notificationChannelGroups = manager.notificationChannelGroups
      // Channel setup runs only when the manager returns a group list. Each channel is created
      // only if no channel with that ID exists, so existing channels are left untouched.
      if (notificationChannelGroups != null) {
        val group = NotificationChannelGroup("contents", appContext.getString(R.string.notification_channel_group_name_contents))
        // The group is created only when no equal group is already in the returned list.
        if (!notificationChannelGroups.contains(group)) {
          manager.createNotificationChannelGroup(group)
        }
        if (manager.getNotificationChannel("1_player") == null) {
          val channel = NotificationChannel("1_player", appContext.getString(R.string.notification_channel_name_player_control), NotificationManager.IMPORTANCE_LOW)
          PlatformCompat.setChannelGroupContents(channel)
          channel.description = appContext.getString(R.string.notification_channel_description_player_control)
          channel.setShowBadge(false)
          manager.createNotificationChannel(channel)
        }
        if (manager.getNotificationChannel("2_sleep_timer") == null) {
          val channel = NotificationChannel("2_sleep_timer", appContext.getString(R.string.notification_channel_name_sleep_timer), NotificationManager.IMPORTANCE_LOW)
          PlatformCompat.setChannelGroupContents(channel)
          channel.description = appContext.getString(R.string.notification_channel_description_sleep_timer)
          channel.setShowBadge(false)
          manager.createNotificationChannel(channel)
        }
        // Unlike the other four channels, the push channel uses default importance and gets its
        // badge setting from ChannelBadgeHelper instead of setShowBadge(false).
        if (manager.getNotificationChannel("3_push") == null) {
          val channel = NotificationChannel("3_push", appContext.getString(R.string.notification_channel_name_push), NotificationManager.IMPORTANCE_DEFAULT)
          PlatformCompat.setChannelGroupContents(channel)
          channel.description = appContext.getString(R.string.notification_channel_description_push)
          ChannelBadgeHelper.setShowBadgeEnabled(channel)
          manager.createNotificationChannel(channel)
        }
        if (manager.getNotificationChannel("4_sync") == null) {
          val channel = NotificationChannel("4_sync", appContext.getString(R.string.notification_channel_name_library), NotificationManager.IMPORTANCE_LOW)
          PlatformCompat.setChannelGroupContents(channel)
          channel.description = appContext.getString(R.string.notification_channel_description_library)
          channel.setShowBadge(false)
          manager.createNotificationChannel(channel)
        }
        if (manager.getNotificationChannel("5_download") == null) {
          val channel = NotificationChannel("5_download", appContext.getString(R.string.notification_channel_name_download), NotificationManager.IMPORTANCE_LOW)
          PlatformCompat.setChannelGroupContents(channel)
          channel.description = appContext.getString(R.string.notification_channel_description_download)
          channel.setShowBadge(false)
          manager.createNotificationChannel(channel)
        }
      }
    }
    UserInformationHelper.getInstance(applicationContext)
    // The handler is built only while AuthConfig has none. If construction throws
    // MalformedURLException, it stays null.
    if (AuthConfig.authHandler == null) {
      // Construction and the clientId assignment happen under the AuthConfig lock, while the null
      // check above and the assignment below happen outside it.
      val connectionCheck = synchronized(AuthConfig) {
        try {
          ConnectionCheck(AuthConfig.SPEC_RECEIVE_URL).apply {
            clientId = "gafour"
          }
        } catch (ex: MalformedURLException) {
          null
        }
      }
      AuthConfig.authHandler = connectionCheck
    }

    FirebaseAnalytics.getInstance(applicationContext).apply {
      // The app instance ID arrives asynchronously, and AnalyticsAuthListener gets both the
      // application and the analytics instance when the task completes.
      appInstanceId.addOnCompleteListener(AnalyticsAuthListener(this@DhitsApplication, this))
    }
    // The returned instances are discarded, so these calls run only for the effects of
    // getInstance.
    AnalyticsLogger.getInstance(applicationContext)
    MusicDatabase.getInstance(applicationContext)
    ContentProviderDb.getInstance(applicationContext)
    try {
      // The previous handler is read before the new one is installed, so CrashHandler can chain to
      // it.
      defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
      Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
    } catch (ex: Exception) {
      // 既定のハンドラのまま続行する
    }
    // The caches are created last. Until this point getCachedLong, isFlagEnabled and
    // putCachedLong see null maps. initialState 1 marks the end of onCreate.
    longValues = HashMap()
    bootRetryCounter = 0
    sequence = 0
    initialState = 1
    flags = HashMap()
  }

  /**
   * Counts started activities minus stopped ones. Trace: A starts, count 1, state 2. B starts
   * before A stops, count 2, state 3. A stops, count 1, state stays 3. B stops, count 0, state 1.
   */
  @TargetApi(14)
  inner class ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * The count is 0 whenever none of the app's activities is between onActivityStarted and
     * onActivityStopped.
     */
    var mActivitiesCount = 0
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
      currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
      mActivitiesCount++
      if (mActivitiesCount == 1) {
        lifecycleState = 2 // アプリケーションが表示された
      } else if (mActivitiesCount > 1) {
        lifecycleState = 3
      }
    }

    override fun onActivityStopped(activity: Activity) {
      mActivitiesCount--
      if (mActivitiesCount == 0) {
        lifecycleState = 1 // アプリケーションが見えなくなった
      }
    }
  }

  inner class CrashHandler(val context: Context) :
    Thread.UncaughtExceptionHandler {
    /**
     * Stops the five services by class name and ignores any failure. It then hands the exception
     * to the handler saved in onCreate; when none was saved, nothing more happens here.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
      try {
        // Named by class name, so the application class does not load the services' classes.
        stopService(Intent().setClassName(context, "com.ixvano.android.dhits.service.PlayerService"))
        stopService(Intent().setClassName(context, "com.ixvano.android.dhits.service.TrialPlayerService"))
        stopService(Intent().setClassName(context, "com.ixvano.android.dhits.library.SyncService"))
        stopService(Intent().setClassName(context, "com.ixvano.android.dhits.service.CloudRightsDownloadService"))
        stopService(Intent().setClassName(context, "com.ixvano.android.dhits.service.DownloadService"))
      } catch (e: Exception) {
        // ignored
      }
      defaultExceptionHandler?.uncaughtException(thread, ex)
    }
  }
}
