/*
 * Common read-only shape shared by DocomoPushInfo and RecoPushInfo; every implementer must also be
 * Serializable.
 */
package com.ixvano.android.dhits.data.fcm

import java.io.Serializable

interface PushInfo : Serializable {

    val pushType: PushType

    val retry: Int
    val title: String?
    val message: String
    val url: String
    val picture: String?
    val messageId: String?
}
