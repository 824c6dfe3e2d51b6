/*
 * Process-wide helper that sends push-related requests to the server and keeps push state in
 * AppPreferences. getInstance hands every caller one shared instance, which also serves as a
 * coroutine scope on the main thread for notification work. savePushInfo records the last pushed
 * info and marks it unsent. reportPushOpened later reads that record, URL-encodes the registration
 * id, message id and platform, and reports the open through MaintenanceUseCase, while
 * registerDevice sends a new token the same way.
 */
package com.ixvano.android.dhits.fcm

import android.content.Context

import com.google.firebase.messaging.FirebaseMessaging
import com.ixvano.android.dhits.data.fcm.PushInfo

import app.http.callbacks.MaintenanceUseCase
import app.http.callbacks.RegisterDeviceCallback
import app.http.callbacks.ReportOpenedCallback

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.json.JSONObject

import java.net.URLEncoder

import com.google.gson.Gson

import app.fcm.PushInfoParser
import app.fcm.TokenListener

import app.util.AppPreferences
import app.util.DomainUrls
import app.util.Logger

/**
 * 各種プッシュ関連情報のサーバーへの登録や通知を行う。
 */
internal class PushRegistrar(
    val context: Context // アプリケーションコンテキスト
) : CoroutineScope {
    companion object {
        private var instance: PushRegistrar? = null

        /**
         * アプリケーションに1つのインスタンスとして生成する
         * @param context Context
         */
        @Synchronized
        fun getInstance(context: Context): PushRegistrar {
            // Lazy, synchronized singleton. The first caller's application context is kept for the
            // life of the process (LaunchActivity passes itself), and later context arguments are
            // ignored.
            if (instance == null) {
                instance = PushRegistrar(context.applicationContext)
            }

            // Non-null here because it was assigned above inside the same synchronized call.
            return instance!!
        }
    }

    /**
     * Parent of every coroutine started through this scope, such as the notification job launched
     * from FcmMessagingService.
     */
    val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * プッシュ通知が有効になっているか
     */
    val isEnabled: Boolean
        get() = AppPreferences.store.getBoolean(
            context = context,
            key = "gcm_enable",
            defaultValue = true
        )

    /**
     * デバイストークンを取得し、リスナーに渡す。
     */
    fun refreshToken() {
        // Returns at once; the token arrives later, when the Firebase task completes, and is
        // handled by TokenListener with this registrar.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenListener(this))
    }

    /**
     * プッシュ通知情報を保存する。
     */
    fun savePushInfo(info: PushInfo) {
        val pref = AppPreferences.store
        // Stored as Gson JSON under push_info, the key reportPushOpened reads back through
        // PushInfoParser.
        pref.putString(context, "push_info", Gson().toJson(info))
        // reportPushOpened itself clears this flag only on the path where no push info can be
        // parsed.
        pref.putBoolean(context, "unsent_notification", true)
    }

    /**
     * デバイスの登録
     */
    fun registerDevice(token: String) {
        val useCase = MaintenanceUseCase(context)
        // An empty token is logged and dropped without sending a request.
        if (token.isEmpty()) {
            Logger.w("no push token")
            return
        }

        // The token is encoded because it becomes part of the URL; an encoding failure is logged
        // and the method returns without a request. RegisterDeviceCallback receives the raw token,
        // not the encoded one.
        val tokenEncoded = runCatching {
            // URLエンコード
            URLEncoder.encode(token, "UTF-8")
        }.getOrElse { return@registerDevice Logger.w(it) }
        useCase.request(
            DomainUrls.buildApiUrl(
                context = useCase.context,
                key = "push_register",
                tokenEncoded
            ),
            JSONObject(),
            RegisterDeviceCallback(useCase, token)
        )
    }

    /**
     * プッシュの開封報告
     */
    fun reportPushOpened() {
        val useCase = MaintenanceUseCase(context)
        val pushInfo = AppPreferences.store.getString(
            context = useCase.context,
            key = "push_info"
        )?.let(PushInfoParser::parse)
        // With no stored or parsable push info there is nothing to report, so the unsent flag is
        // cleared before returning.
        if (pushInfo == null) {
            AppPreferences.store.putBoolean(
                context = useCase.context,
                key = "unsent_notification",
                value = false
            )
            return
        }

        val regId = AppPreferences.store.getString(
            context = useCase.context,
            key = "registration_id"
        )
        // A missing registration id returns without touching unsent_notification, so the flag
        // keeps its previous value.
        if (regId.isNullOrEmpty()) {
            Logger.w("no registration id")
            return
        }

        val regIdEncoded = runCatching {
            // URLエンコード
            URLEncoder.encode(regId, "UTF-8")
        }.getOrElse { return@reportPushOpened Logger.w(it) }
        val messageIdEncoded = runCatching {
            // URLエンコード
            URLEncoder.encode(pushInfo.messageId, "UTF-8")
        }.getOrElse { return@reportPushOpened Logger.w(it) }
        val platformIdEncoded = runCatching {
            // URLエンコード
            URLEncoder.encode(pushInfo.pushType.platform.toString(), "UTF-8")
        }.getOrElse { return@reportPushOpened Logger.w(it) }
        // Encoding an empty string yields an empty string, so this rejects, for example, a push
        // info whose message id is empty.
        if (regIdEncoded.isNullOrEmpty() || messageIdEncoded.isNullOrEmpty() || platformIdEncoded.isNullOrEmpty()) {
            return Logger.w("invalid message")
        }
        // push_open receives the three encoded values in this order after the key.
        useCase.request(
            DomainUrls.buildApiUrl(
                context = useCase.context,
                key = "push_open",
                regIdEncoded,
                messageIdEncoded,
                platformIdEncoded
            ),
            JSONObject(),
            ReportOpenedCallback(useCase)
        )
    }
}
