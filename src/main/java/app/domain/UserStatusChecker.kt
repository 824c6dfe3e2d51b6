/*
 * Reads the stored user info from AppSettings through the given context. When no user info is
 * stored, the status is -1, which counts as not logged in.
 */
package app.domain

import android.content.Context
import app.settings.AppSettings

/**
 * ユーザー情報を取得するユーティリティクラス
 * ユーザー情報を取得するためのロジックをカプセル化します。
 */
class UserStatusChecker(
    private val context: Context,
) {
    /**
     * ユーザーのステータスコードを取得します。
     */
    fun getUserStatus(): Int =
        AppSettings.UserInfoStore.getUserInfo(context)?.userStatus ?: -1

    /**
     * ユーザーがログイン済み（認証済み）か判定する
     */
    fun isLogin(): Boolean = isLoggedIn()

    /**
     * Any status other than -1, including 0, counts as logged in.
     */
    fun isLoggedIn(): Boolean {
        val userInfo = AppSettings.UserInfoStore.getUserInfo(context)
        return (userInfo?.userStatus ?: -1) != -1
    }
}
