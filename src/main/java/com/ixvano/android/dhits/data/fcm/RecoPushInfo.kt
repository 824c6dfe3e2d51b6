/*
 * Wraps an ALVONO-type push payload. fromData reads message_id, message, url and picture as
 * required strings, plus an optional retry count, into Data. The getters expose those fields, and
 * title is always null.
 */
package com.ixvano.android.dhits.data.fcm

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * PUSH通知オブジェクト.
 */
data class RecoPushInfo(
    val data: Data,
) : PushInfo {
    override val pushType: PushType
        get() = PushType.ALVONO
    override val retry: Int
        get() = data.retry
    override val title: String?
        // この種別のPUSH通知にはtitleはない
        get() = null
    override val message: String
        get() = data.message
    override val url: String
        get() = data.url
    override val picture: String
        get() = data.picture

    override val messageId: String
        get() = data.messageId

    class Data(
        @SerializedName("message_id") val messageId: String,
        val message: String,
        val url: String,
        val picture: String,
        val retry: Int,
    ) : Serializable

    companion object {
        /**
         * If any of the four required keys is missing, `!!` throws, and runCatching converts that
         * into a null return rather than a partly filled object.
         */
        fun fromData(data: Map<String, String>): RecoPushInfo? {
            return runCatching {
                val id = data["message_id"]!!
                val message = data["message"]!!
                val url = data["url"]!!
                val picture = data["picture"]!!
                // A missing retry defaults to 1. A retry value that is present but not numeric
                // throws NumberFormatException, so fromData returns null for the whole message.
                val retry = data["retry"]?.toInt() ?: 1
                RecoPushInfo(Data(id, message, url, picture, retry))
            }.getOrNull()
        }
    }
}
