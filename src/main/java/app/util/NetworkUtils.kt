/*
 * Builds server paths, answers device state questions and stops the app's background services.
 * Paths are assembled from a key and optional parts. Connectivity, running-service, storage and
 * close helpers each read a system service or file object and turn failures into false or a log
 * line. The stop helpers first confirm through ActivityManager that the service is running. They
 * then reach PlayerService and TrialPlayerService through a Media3 session command, and reach the
 * other services by intent. The object keeps no mutable state.
 */
package app.util

/*
 * Path scheme of the server (the stand-in in stubs/server answers the same paths):
 *   buildPath(ctx, key, parts) = "/web/<key>/<part>/..."  for page keys starting with "url_"
 *                                "/api/<key>/<part>/..."  for every other key
 * Parts are appended as they are (callers encode them where needed, e.g. PushRegistrar); null or
 * empty parts are left out. The caller puts
 * "https://" + R.string.api_domain_product (or web_domain_product) in front. A null or empty key
 * gives "/". One path is written out by its caller: "/myplaylist/delete" (MyPlaylistBackupDeleteClient).
 */

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import androidx.core.content.ContextCompat
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionToken
import java.io.Closeable

object NetworkUtils {

    /**
     * Fully qualified class names, both matched against the running-service list and used to
     * address each service; ACTION_FINISH serves the player, trial player and download services
     * alike.
     */
    private const val SERVICE_PACKAGE = "com.ixvano.android.dhits"
    private const val PLAYER_SERVICE = "$SERVICE_PACKAGE.service.PlayerService"
    private const val TRIAL_PLAYER_SERVICE = "$SERVICE_PACKAGE.service.TrialPlayerService"
    private const val DOWNLOAD_SERVICE = "$SERVICE_PACKAGE.service.DownloadService"
    private const val CLOUD_RIGHTS_DOWNLOAD_SERVICE = "$SERVICE_PACKAGE.service.CloudRightsDownloadService"
    private const val SYNC_SERVICE = "$SERVICE_PACKAGE.library.SyncService"
    private const val ACTION_FINISH = "com.ixvano.android.dhits.player.intent.action.FINISH"
    private const val ACTION_SYNC_CANCEL = "com.ixvano.android.dhits.library.intent.action.ACTION_CANCEL"

    @JvmStatic
    fun buildPath(context: Context?, key: String?, parts: Array<out String?>?): String {
        // An empty key returns before the parts are read, so key null with parts ["a"] still gives
        // "/".
        if (key.isNullOrEmpty()) {
            return "/"
        }
        // The key keeps its prefix in the path: key "url_help" with parts ["faq", null, "", "7"]
        // gives "/web/url_help/faq/7", and key "boot_info" with null parts gives "/api/boot_info".
        val builder = StringBuilder(if (key.startsWith("url_")) "/web/" else "/api/").append(key)
        parts?.forEach { part ->
            if (!part.isNullOrEmpty()) {
                builder.append('/').append(part)
            }
        }
        return builder.toString()
    }

    @JvmStatic
    fun getUrl(context: Context?, key: String?, parts: Array<out String?>?): String {
        // Gives the same result as buildPath for every input.
        return buildPath(context, key, parts)
    }

    @JvmStatic
    fun getShopId(context: Context?): String? {
        // No part of the app records a shop id, so the optional header is left out.
        return null
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context, or a service that is not a ConnectivityManager, ends the check with
        // false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // A network that is still connecting, or no active network at all, counts as offline.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * This and the next three helpers delegate to isNetworkAvailable and always answer the same.
     */
    @JvmStatic
    fun isOnline(context: Context?): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkActive(context: Context?): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun hasConnection(context: Context?): Boolean = isNetworkAvailable(context)

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isWifiConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = manager.activeNetworkInfo ?: return false
        // Only the active network is checked, so a joined Wi-Fi network gives false while mobile
        // data is the active one.
        return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    @JvmStatic
    fun isWifi(context: Context?): Boolean = isWifiConnected(context)

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isServiceRunning(context: Context?, className: String?): Boolean {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        // Matching is by class name alone, and Int.MAX_VALUE removes the cap on how many entries
        // are returned.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
    }

    /** Bytes free on the internal storage that holds the app's files. */
    @JvmStatic
    fun getFreeStorageSize(context: Context): Long {
        val stat = StatFs(context.filesDir.absolutePath)
        // Blocks available to the app times block size; for example, 1,000 blocks of 4,096 bytes
        // give 4,096,000.
        return stat.availableBlocksLong * stat.blockSizeLong
    }

    @JvmStatic
    fun isReadyInternalStorage(context: Context): Boolean {
        val dir = context.filesDir ?: return false
        // mkdirs is tried only when the directory is missing, and the directory must also be
        // writable.
        return (dir.exists() || dir.mkdirs()) && dir.canWrite()
    }

    @JvmStatic
    fun closeCursor(cursor: Cursor?, tag: String?) {
        try {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        } catch (e: Exception) {
            // Exceptions never propagate; the log tag falls back to "NetworkUtils".
            Logger.log(tag ?: "NetworkUtils", e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun closeQuietly(closeable: Closeable?, tag: String? = null) {
        try {
            // A null closeable does nothing, and @JvmOverloads gives Java callers a form without
            // the tag.
            closeable?.close()
        } catch (e: Exception) {
            Logger.log(tag ?: "NetworkUtils", e)
        }
    }

    /** Asks PlayerService to finish; force also ends a playback in progress. */
    @JvmStatic
    fun stopMusicService(context: Context, force: Boolean) {
        // Nothing is sent unless the service is already running, so this call never starts
        // PlayerService.
        if (isServiceRunning(context, PLAYER_SERVICE)) {
            sendSessionCommand(context, PLAYER_SERVICE, ACTION_FINISH, force)
        }
    }

    @JvmStatic
    fun stopTrialPlayer(context: Context) {
        if (isServiceRunning(context, TRIAL_PLAYER_SERVICE)) {
            // The trial player is always finished with force set.
            sendSessionCommand(context, TRIAL_PLAYER_SERVICE, ACTION_FINISH, true)
        }
    }

    @JvmStatic
    fun stopDownloadService(context: Context, force: Boolean) {
        if (isServiceRunning(context, DOWNLOAD_SERVICE)) {
            // The force flag travels in the intent extra "force_finish", the key the session
            // command also uses.
            context.startService(
                Intent(ACTION_FINISH).setClassName(context, DOWNLOAD_SERVICE).putExtra("force_finish", force)
            )
        }
    }

    @JvmStatic
    fun stopSyncService(context: Context, force: Boolean) {
        if (isServiceRunning(context, SYNC_SERVICE)) {
            context.startService(
                Intent(ACTION_SYNC_CANCEL).setClassName(context, SYNC_SERVICE).putExtra("force_finish", force)
            )
        }
    }

    @JvmStatic
    fun stopCloudRightsDownload(context: Context, force: Boolean) {
        if (isServiceRunning(context, CLOUD_RIGHTS_DOWNLOAD_SERVICE)) {
            // This service is stopped outright through stopService.
            context.stopService(Intent().setClassName(context, CLOUD_RIGHTS_DOWNLOAD_SERVICE))
        }
    }

    private fun sendSessionCommand(context: Context, serviceClass: String, action: String, force: Boolean) {
        // The controller connects to the session of the named service, and the future completes
        // once that connection succeeds or fails.
        val token = SessionToken(context, ComponentName(context, serviceClass))
        val future = MediaController.Builder(context, token).buildAsync()
        future.addListener({
            try {
                // The listener runs after the future has completed, so get returns at once; a
                // failed connection is logged instead.
                val controller = future.get()
                // The controller is released when the command's result future completes, whatever
                // the result.
                controller.sendCustomCommand(
                    SessionCommand(action, Bundle()),
                    Bundle().apply { putBoolean("force_finish", force) }
                ).addListener({ controller.release() }, ContextCompat.getMainExecutor(context))
            } catch (e: Exception) {
                Logger.log("NetworkUtils", e)
            }
        }, ContextCompat.getMainExecutor(context))
    }
}
