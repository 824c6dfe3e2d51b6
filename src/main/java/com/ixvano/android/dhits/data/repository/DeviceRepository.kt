package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.util.DeviceInfo

/**
 * デバイス使って処理に関するリポジトリ
 *
 */
class DeviceRepository(private val context: Context) {

    /**
     * Android Q以上か判定する
     *
     * @return true Q以上 false 未満
     */
    fun qOrOver(): Boolean {
        // Q is Android 10 (API 29); R below is Android 11 (API 30).
        return DeviceInfo.isAndroid10OrLater()
    }

    /**
     * Android R以上か判定する
     *
     * @return true R以上 false 未満
     */
    fun rOrOver(): Boolean {
        return DeviceInfo.isAndroid11OrLater()
    }

    /**
     * VersionCodeを取得する
     *
     * @return VersionCode
     */
    fun getVersionCode(): Int {
        // Version code of this installed app, read through the given context.
        return DeviceInfo.getAppVersionCode(context)
    }
}
