/*
 * Handles the reply to an authorization or network check made during playback, and both callbacks
 * first clear the service's authorizeRequested flag. A transport error is tolerated while the
 * stored user's last successful check is less than a day old. In that case it counts consecutive
 * failures against the program's maxBuffering before showing a stop toast. A parsed reply maps
 * nonzero result codes to specific stop paths. A reply not handled as a stop, with an active user,
 * resets the error count and persists the new check time.
 */
package player.internal

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.service.PlayerService
import app.database.UserTable
import app.http.callbacks.ApiResponseCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import app.settings.AppSettings
import java.io.IOException

class NetworkCheckCallback(
    private val service: PlayerService
) : ApiResponseCallback() {

    override fun onError(
        call: Call?,
        e: IOException?,
        requestType: Int
    ) {
        service.authorizeRequested = false
        val info = AppSettings.UserInfoStore.load(service)
        val now = System.currentTimeMillis()
        // Grace window: authCheckDate plus 24 hours in milliseconds must not be earlier than now.
        // A check 23 hours ago passes, but one 25 hours ago falls through to the stop toast.
        if (info != null && info.authCheckDate + (24 * 60 * 60 * 1000) >= now) {
            service.playingTask?.let { task ->
                if (task.programInfo.id != 99999999L) {
                    // errorCount is incremented before the comparison. If the count was 3 and
                    // maxBuffering is 3, 3 < 4 holds, so the count goes back to 0 and the toast is
                    // shown.
                    if (task.programInfo.maxBuffering < ++service.errorCount) {
                        service.errorCount = 0
                        PlayerService.showStopToast(service, R.string.toast_stop_by_network_disabled_playing)
                    }
                }
            }
            // Returning here skips the unconditional stop toast below, whether or not the counter
            // reached its limit.
            return
        }
        PlayerService.showStopToast(service, R.string.toast_stop_by_network_disabled_playing)
    }

    override fun onSuccess(
        call: Call?,
        response: Response?,
        requestType: Int
    ) {
        try {
            val info = AppSettings.UserInfoStore.load(service)
            val now = System.currentTimeMillis()
            service.authorizeRequested = false
            // Only request types 1 and 101 parse the body. Any other type just repeats the one-day
            // grace check.
            when (requestType) {
                1,
                101 -> {
                    if (response != null) {
                        // A null body skips the whole block, so nothing is stopped or refreshed.
                        response.body?.run {
                            string()
                        }?.run {
                            // Malformed JSON or a missing result key throws. The catch at the end
                            // then swallows it, with no stop and no refresh.
                            val result = JSONObject(this).getInt("result")
                            if (result != 0) {
                                // This pair of codes, like the pair below, goes through
                                // handleErrorCode and then forces a stop on the main thread. The
                                // return inside the inline run block leaves onSuccess.
                                if (result == -711
                                    || result == -710
                                ) {
                                    PlayerService.handleErrorCode(service, result)
                                    service.launch(Dispatchers.Main) { StopOnMainThreadCoroutine(service, true).run() }
                                    return
                                }
                                if (result == -511
                                    || result == -510
                                ) {
                                    PlayerService.handleErrorCode(service, result)
                                    service.launch(Dispatchers.Main) { StopOnMainThreadCoroutine(service, true).run() }
                                    return
                                }
                                when (result) {
                                    -310 -> {
                                        PlayerService.showStopToast(service, R.string.toast_stop_by_other_device_playing)
                                        return
                                    }
                                    -210 -> {
                                        PlayerService.showStopToast(service, R.string.toast_stop_by_unpublish)
                                        return
                                    }
                                    -112 -> {
                                        val task = service.playingTask
                                        // For -112 a toast is shown only for a MyHits program.
                                        // Otherwise the when ends and control reaches the
                                        // user-status check, which may refresh the check date.
                                        if (task != null && task.isMyHitsProgram) {
                                            PlayerService.showStopToast(service, R.string.toast_stop_by_not_myhits_user)
                                            return
                                        }
                                    }
                                    -111 -> {
                                        PlayerService.showStopToast(service, R.string.toast_stop_by_user_permission)
                                        return
                                    }
                                    else -> {
                                        // Any other nonzero code stops with the generic network
                                        // toast.
                                        PlayerService.showStopToast(service, R.string.toast_stop_by_network_disabled_playing)
                                        return
                                    }
                                }
                            }
                            // No refresh happens for a missing user or a userStatus of -1 or 0,
                            // and errorCount keeps its value.
                            if (info == null
                                || info.userStatus == -1
                                || info.userStatus == 0
                            ) {
                                return
                            }
                            // Clears the counter that onError increments, and stores now as the
                            // last successful check through UserTable.
                            service.errorCount = 0
                            info.authCheckDate = now
                            UserTable().saveUser(service.applicationContext, info)
                        }
                    }
                }
                else -> {
                    // Uses the same one-day window as onError: the toast is shown only if there is
                    // no user or the last check is over a day old.
                    if (info == null || info.authCheckDate + (24 * 60 * 60 * 1000) < now) {
                        PlayerService.showStopToast(service, R.string.toast_stop_by_network_disabled_playing)
                    }
                }
            }
        } catch (e: Exception) {
            // 応答の処理に失敗した場合は何もしない
        }
    }
}
