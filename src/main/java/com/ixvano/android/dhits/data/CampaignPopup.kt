/*
 * Immutable campaign popup settings (image, link, URL type, display count and interval),
 * serializable with Java serialization.
 */
package com.ixvano.android.dhits.data

import java.io.Serializable

data class CampaignPopup(
    val campaignPopupId: Long = 0L,
    val imageUrl: String = "",
    val linkUrl: String = "",
    val urlType: Int = 0,
    val displayCount: Int = 0,
    val displayInterval: Int = 0
) : Serializable
