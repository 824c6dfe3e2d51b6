/*
 * Returns the single AppContextHolder stored in AppContextHolder.contextRef, creating and storing
 * one from the application context when none is held yet.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.session.AppContextHolder

/**
 * アプリケーションの認証状態を管理するレポジトリクラスです。
 * このクラスは、AuthorizationManagerのインスタンスを取得するためのメソッドを提供します。
 *
 * @property context コンテキスト
 */
class AuthorizationManagerRepository(private val context: Context) {

    /**
     * AuthorizationManagerのインスタンスを取得します。
     *
     * @return AuthorizationManagerのインスタンス
     */
    fun authorizationManager(): AppContextHolder {
        // Later calls return the stored holder, even when they pass a different context.
        return AppContextHolder.contextRef.get() ?: AppContextHolder(context.applicationContext).also { result ->
            AppContextHolder.contextRef.set(result)
        }
    }
}
