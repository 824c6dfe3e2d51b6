package app.di

import android.content.Context
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.gms.internal.measurement.t1_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixvano.android.dhits.DhitsApplication
import g5.AuthConfig
import java.util.Calendar
import org.dcm.analytics.sdk.DcmAuthThread

class AnalyticsAuthListener(
    private val application: DhitsApplication,
    private val analytics: FirebaseAnalytics
) : k2.c<Any?> {

    override fun a(task: k2.g_2<Any?>) {
        // When task.n() is false, nothing below runs, not even the SDK version parameter.
        if (task.n()) {
            // 認証
            run auth@{
                val firebaseId = task.j() as String?
                val app = application.applicationContext ?: return@auth
                val config = AuthConfig.config ?: return@auth
                val appId: Int? = AuthConfig.appId
                try {
                    // A null or empty id skips both the auth call and the stored time.
                    if (firebaseId != null && !firebaseId.isEmpty()) {
                        if (config.isConnected(app.applicationContext)) {
                            val dcmAuthThread = DcmAuthThread()
                            val packageName = "https://app.example"
                            // A null appId is sent as the text "null".
                            dcmAuthThread.execute(config.authUrl, config.clientKey, appId.toString(), firebaseId, packageName)

                            // The time is stored right after execute is called; a failed write is
                            // swallowed.
                            try {
                                // 認証日付登録
                                val pref = app.applicationContext!!
                                    .getSharedPreferences("dcmanalytics", Context.MODE_PRIVATE)
                                val cal = Calendar.getInstance()
                                val time = cal.timeInMillis
                                val e = pref.edit()
                                e.putLong("dcmanalyticsauthtime", time)
                                e.commit()
                            } catch (et: Exception) {}

                        }
                    }
                } catch (t: Throwable) {}
            }
            // SDKバージョンへパラメーター追加
            val measurement: f2_2 = analytics.a
            measurement.b(t1_2(measurement, null, "da_sdk_ver_id", "2.0.0", false))
        }
    }
}
