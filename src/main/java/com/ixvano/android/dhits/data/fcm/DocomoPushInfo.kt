/*
 * Wraps a DOCOMO-type push payload. fromData copies four required string keys from a message data
 * map into a Data holder. The PushInfo getters then expose those fields, with a fixed retry of 1
 * and no picture.
 */
package com.ixvano.android.dhits.data.fcm

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * PUSH通知オブジェクト.
 */
data class DocomoPushInfo(
    val data: Data,
) : PushInfo {
    override val pushType: PushType
        get() = PushType.DOCOMO
    override val retry: Int
        get() = 1
    override val title: String
        get() = data.title
    override val message: String
        get() = data.body
    override val url: String
        get() = data.url
    override val picture: String?
        get() = null

    override val messageId: String
        get() = data.messageId

    class Data(
        @SerializedName("xAPL_msg_id") val messageId: String,
        val title: String,
        val body: String,
        val url: String,
    ) : Serializable

    companion object {
        /**
         * If any key is missing, `!!` throws, and runCatching turns that into a null result
         * instead of a partial object. Extra keys in the map are ignored.
         */
        fun fromData(data: Map<String, String>): DocomoPushInfo? {
            return runCatching {
                val messageId: String = data["xAPL_msg_id"]!!
                val title: String = data["title"]!!
                val body: String = data["body"]!!
                val url: String = data["url"]!!
                DocomoPushInfo(Data(messageId, title, body, url))
            }.getOrNull()
        }
    }
}
