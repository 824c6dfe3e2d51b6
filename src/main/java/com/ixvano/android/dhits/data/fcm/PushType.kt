package com.ixvano.android.dhits.data.fcm

/**
 * PUSH通知種別.
 */
enum class PushType(
    /** プラットフォーム区分 */
    val platform: Int,
) {
    /**
     * platform is the numeric form of each type: 0 for ALVONO, 1 for DOCOMO.
     */
    ALVONO(0),
    DOCOMO(1),
}
