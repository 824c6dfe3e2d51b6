/*
 * Wraps the system ActivityManager, obtained once when the repository is built, so callers can
 * erase this app's user data with one call whose Boolean reports whether the request succeeded.
 */
package com.ixvano.android.dhits.data.repository

import android.app.ActivityManager
import android.content.Context

/**
 * ActivityManagerに関するデータを管理するRepositoryクラス
 *
 * @param context アプリケーションコンテキスト
 */
class ActivityManagerRepository(private val context: Context) {

    // ActivityManagerのシステムサービスを取得
    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * アプリケーションのユーザーデータをクリアします。
     *
     * @return ユーザーデータのクリアが成功した場合はtrue、それ以外はfalse
     */
    fun clearApplicationUserData(): Boolean {
        return activityManager.clearApplicationUserData()
    }
}
