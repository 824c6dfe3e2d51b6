/*
 * Handles incoming Firebase messages and token changes for push notifications. onMessageReceived
 * parses the payload by its identifying key, drops it when unknown, when pushes are disabled or
 * when it repeats the last stored one, then saves it and hands it to SendNotificationJob inside
 * the PushRegistrar scope.
 */
package com.ixvano.android.dhits.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixvano.android.dhits.data.fcm.DocomoPushInfo
import com.ixvano.android.dhits.data.fcm.RecoPushInfo

import kotlinx.coroutines.launch

import com.google.gson.Gson

import app.fcm.PushInfoParser
import app.fcm.SendNotificationJob

import app.util.AppPreferences
import app.util.Logger

/**
 * プッシュメッセージを受信し、通知処理を行う。
 */
internal class FcmMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        message.data.toString()
        Logger.d()

        val registrar = PushRegistrar.getInstance(applicationContext)

        // 既知の通知以外は、処理しない
        val info = runCatching {
            when {
                // message_id is checked first, so a payload holding both keys is parsed as
                // RecoPushInfo; any exception from either parser is absorbed by runCatching and
                // treated as an unknown message.
                message.data.containsKey("message_id") -> {
                    // RecoPushInfo ... リコメンドからの通知
                    RecoPushInfo.fromData(message.data)
                }
                message.data.containsKey("xAPL_msg_id") -> {
                    DocomoPushInfo.fromData(message.data)
                }
                else -> null
            }
        }.getOrNull()
        info ?: return Logger.d()

        // プッシュ通知が無効になっている場合は、何もしない
        if (!registrar.isEnabled) return Logger.d()

        // 前回受信した通知と同一の場合は、無視
        if (info.pushType == AppPreferences.store.getString(registrar.context, "latest_push_info")
                ?.let(PushInfoParser::parse)?.pushType
            && info.messageId == AppPreferences.store.getString(registrar.context, "latest_push_info")
                ?.let(PushInfoParser::parse)?.messageId
        ) return Logger.d("not send push notification: ${info.messageId}")

        // 最新の通知情報を保存
        AppPreferences.store.putString(
            context = registrar.context,
            key = "latest_push_info",
            value = Gson().toJson(info)
        )

        // 非同期で通知配信
        registrar.launch {
            // Runs in the registrar's main-dispatcher scope, so this method returns before the
            // notification is sent; the info was saved first, so a later identical delivery is
            // already seen as a duplicate.
            SendNotificationJob.sendNotificationJob(
                pushInfo = info,
                registrar.context
            )
        }
    }

    override fun onNewToken(token: String) {
        Logger.d()

        val registrar = PushRegistrar.getInstance(applicationContext)

        // プッシュ通知が無効になっている場合は、何もしない
        if (!registrar.isEnabled) return

        // Fetches the current token asynchronously; TokenListener handles the result.
        registrar.refreshToken()
    }
}
