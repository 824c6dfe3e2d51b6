package com.ixvano.android.dhits.data

import java.util.Date

/**
 * This holds what was shown for one campaign popup: when it was last displayed and how many times.
 */
data class CpPopupDisplayHistory(
    val campaignPopupId: Long,
    val lastDisplayedDate: Date,
    val displayedCount: Int
)
