package app.http.callbacks

import app.util.AppPreferences
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** True when a finished request answered with result 0; reads the body. */
private fun isResultOk(response: Response?, type: Int): Boolean {
    if (type != 1 && type != 101) return false
    return try {
        val body = response?.body?.string() ?: return false
        JSONObject(body).optInt("result", -1) == 0
    } catch (e: Exception) {
        false
    }
}

/**
 * Answer of push_register: once the server has the token, it is kept as registration_id, which
 * push_open reports with later.
 */
class RegisterDeviceCallback(private val client: ApiClient, private val token: String) : ApiResponseCallback() {
    override fun onError(call: Call?, e: IOException?, type: Int) {
        // Not registered: the token is sent again on the next refresh.
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, type: Int) {
        if (isResultOk(response, type)) {
            AppPreferences.store.putString(client.context, "registration_id", token)
        }
    }
}

/** Answer of push_open: once the server took the report, no opened notification is left unsent. */
class ReportOpenedCallback(private val client: ApiClient) : ApiResponseCallback() {
    override fun onError(call: Call?, e: IOException?, type: Int) {
        // unsent_notification stays set, so the report is tried again on the next start.
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, type: Int) {
        if (isResultOk(response, type)) {
            AppPreferences.store.putBoolean(client.context, "unsent_notification", false)
        }
    }
}
