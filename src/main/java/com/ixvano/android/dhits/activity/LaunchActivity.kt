package com.ixvano.android.dhits.activity

import androidx.activity.ComponentActivity
import androidx.core.splashscreen.SplashScreen
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.http.callbacks.ApiCallback2
import app.util.AppPreferences
import app.util.LongTransactionObserver
import app.util.Logger
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

/**
 * Launch Activity
 */
class LaunchActivity : Hilt_LaunchActivity() {

    /**
     * Orders pairs by their Int first element, ascending; the second element is ignored, so pairs
     * with equal ranks compare as equal.
     */
    class RankComparator :  Comparator<Pair<Int, *>> {
        override fun compare(o1: Pair<Int, *>, o2: Pair<Int, *>): Int {
            return compareValues(o1.first, o2.first)
        }
    }

    class EmptyAction: () -> Unit {

        /**
         * One shared no-op instance; get() always returns that same object.
         */
        companion object {
            private val instance = EmptyAction()
            fun get(): EmptyAction {
                return instance
            }
        }

        override fun invoke() {}
    }

    private suspend fun startupCoroutine() {
        LongTransactionObserver.PROVIDER.get().abortProcess()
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
    ): ApiCallback2() {

        /**
         * 通信エラー時のイベントリスナ実装
         *
         * @param call       用いられたCallオブジェクト
         * @param e          発生したIOException
         * @param httpStatus HTTPステータスコード
         */
        override fun onError(
            call: Call, e: IOException, httpStatus: Int
        ) {
            // Every network error takes the fallback path, whatever the HTTP status.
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
            call: Call,
            result: Response?,
            httpStatus: Int
        ) {
            val activity = activity
            try {
                // A null response or body throws here, so it lands in the catch and startup
                // continues with FLOW_STARTUP_OK.
                val body = result?.body?.string() ?: throw Exception()
                val jsonObject = JSONObject(body)
                val resultCode = jsonObject.getInt("result")
                if (0 == resultCode) {
                    // ok
                    val programId = if (useGivenProgramId) {
                        givenProgramId
                    } else {
                        jsonObject.getLong("programId")
                    }
                    val copy = jsonObject
                    val context = activity.applicationContext
                    // The last playlist type is reset to 0 before onResult runs.
                    AppPreferences.setLastPlaylistType(
                        context,
                        0
                    )
                    onResult(programId, copy)
                    return
                }
                // Result -821 is handled like a network error. Any other nonzero result continues
                // startup with FLOW_STARTUP_OK.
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
     * The value is fixed at construction, so the splash either stays or goes and never changes
     * afterwards.
     */
    class SplashKeepCondition(
        private val keepOnScreen: Boolean
    ): SplashScreen.KeepOnScreenCondition {

        override fun shouldKeepOnScreen(): Boolean {
            return keepOnScreen
        }
    }

    class ViewModelFactoryProvider(
        private val activity: ComponentActivity
    ): () -> ViewModelProvider.Factory {

        /**
         * Each call reads the activity's current default, so nothing is cached here.
         */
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
}
