/*
 * Handles completion of a Task<String?>: on success, a non-empty result is passed with
 * AuthConfig.authHandler's URL and client key to a new DcmAuthThread when the handler reports a
 * connection, and the current time is then saved under "dcmanalyticsauthtime" in the private
 * "dcmanalytics" preferences. Any exception inside that block is caught and dropped, and the SDK
 * version user property is set on the FirebaseAnalytics instance after every successful task.
 */
package app.di

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixvano.android.dhits.DhitsApplication
import app.auth.AuthConfig
import java.util.Calendar
import org.dcm.analytics.sdk.DcmAuthThread

class AnalyticsAuthListener(
    private val application: DhitsApplication,
    private val analytics: FirebaseAnalytics
) : OnCompleteListener<String?> {

    override fun onComplete(task: Task<String?>) {
        // When the task did not succeed, nothing below runs, not even the SDK version parameter.
        if (task.isSuccessful) {
            // 認証
            run auth@{
                val firebaseId = task.result as String?
                val app = application.applicationContext ?: return@auth
                val config = AuthConfig.authHandler ?: return@auth
                val appId: Int? = AuthConfig.VERSION_CODE
                try {
                    if (firebaseId != null && !firebaseId.isEmpty()) {
                        if (config.isConnected(app.applicationContext)) {
                            val dcmAuthThread = DcmAuthThread()
                            val packageName = "https://app.example"
                            dcmAuthThread.execute(config.authUrl, config.clientKey, appId.toString(), firebaseId, packageName)

                            try {
                                // 認証日付登録
                                val pref = app.applicationContext!!
                                    .getSharedPreferences("dcmanalytics", Context.MODE_PRIVATE)
                                val cal = Calendar.getInstance()
                                val time = cal.timeInMillis
                                val e = pref.edit()
                                e.putLong("dcmanalyticsauthtime", time)
                                // commit writes synchronously; its boolean result is ignored.
                                e.commit()
                            } catch (et: Exception) {}

                        }
                    }
                } catch (t: Throwable) {}
            }
            // SDKバージョンへパラメーター追加
            analytics.setUserProperty("da_sdk_ver_id", "2.0.0")
        }
    }
}
