/*
 * Turns a push message JSON string into a typed PushInfo by checking which keys its "data" object
 * holds.
 */
package app.fcm

import com.google.gson.Gson
import com.ixvano.android.dhits.data.fcm.DocomoPushInfo
import com.ixvano.android.dhits.data.fcm.PushInfo
import com.ixvano.android.dhits.data.fcm.RecoPushInfo
import org.json.JSONObject

object PushInfoParser{

    @JvmStatic
    fun parse(message: String?): PushInfo? {

        // A parse failure, a missing or non-object "data", or an unknown key set each yields null.
        // The whole message, not only data, goes to Gson. A data object holding message_id becomes
        // RecoPushInfo even if xAPL_msg_id is also present.
        return runCatching { JSONObject(message).opt("data") }
            .map { it as? JSONObject }
            .mapCatching { data ->
                return@mapCatching data?.let { d ->
                    when {
                        d.has("message_id") -> Gson().fromJson(message, RecoPushInfo::class.java)
                        d.has("xAPL_msg_id") -> Gson().fromJson(message, DocomoPushInfo::class.java)
                        else -> null
                    }
                }
            }
            .getOrNull()
    }
}
