/*
 * Wraps the PushRegistrar singleton. It refreshes the token, reports the registrar's enabled flag,
 * and turns push on or off by writing the gcm_enable preference through the registrar's own
 * context.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import com.ixvano.android.dhits.fcm.PushRegistrar
import app.util.AppPreferences

/**
 * FCMに関するリポジトリ
 *
 */
class FcmManagerRepository(private val context: Context) {

    /**
     * The singleton is fetched once, when the repository is built.
     */
    private val fcmManager: PushRegistrar = PushRegistrar.getInstance(context)

    /**
     * FCMにトークンをリフレッシュする
     *
     */
    fun registerFcm() {
        fcmManager.refreshToken()
    }

    /**
     * FCMがSettingで使われるか判定する
     *
     * @return true ON false OFF
     */
    fun isPushEnabled(): Boolean {
        return fcmManager.isEnabled
    }

    /**
     * FCMの使用を許可にする
     *
     */
    fun enablePush() {
        AppPreferences.putBoolean(fcmManager.context, "gcm_enable", true)
    }

    /**
     * FCMの使用を禁止にする
     *
     */
    fun disablePush() {
        AppPreferences.putBoolean(fcmManager.context, "gcm_enable", false)
    }
}
