/*
 * Keeps d-account state on the application object. Each method casts the held Context to
 * DhitsApplication and writes a field there. When the Context is any other kind, such as an
 * Activity, the method silently does nothing.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.data.DAccount
import com.ixvano.android.dhits.data.DPoint
import com.ixvano.android.dhits.data.GuideInfo

/**
 * purpose: dアカウントに関するリポジトリ
 */
class DAccountRepository(private val context: Context) {

    /**
     * DAccount情報をクリアする
     *
     */
    fun clearDAccount() {
        // The account and the point are cleared together, so a cleared account never leaves a
        // stale point behind.
        context.let {
            (it as? DhitsApplication)?.let {
                it.account = null
                it.point = null
            }
        }
    }

    /**
     * DAccount情報の設定を行う
     *
     * @param dAccount DAccount情報
     */
    fun setDAccount(dAccount: DAccount) {
        context.let {
            (it as? DhitsApplication)?.let {
                it.account = dAccount
            }
        }
    }

    /**
     * DPoint情報の設定を行う
     *
     * @param dPoint DPoint情報
     */
    fun setDPoint(dPoint: DPoint) {
        context.let {
            (it as? DhitsApplication)?.let {
                it.point = dPoint
            }
        }
    }

    /**
     * ガイド情報の設定を行う
     *
     * @param guideInfo ガイド情報
     */
    fun setGuideInfo(guideInfo: GuideInfo) {
        context.let {
            (it as? DhitsApplication)?.let {
            }
        }
    }
}
