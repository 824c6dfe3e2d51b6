/*
 * Reports whether internal storage is ready by passing the held Context to NetworkUtils.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.util.NetworkUtils

/**
 * 共通機能を扱うリポジトリ
 */
class CommonRepository(private val context: Context) {
    /**
     * 内部ストレージの準備ができたか。
     *
     * @return true 準備OK、false　準備NG
     */
    fun isReadyInternalStorage(): Boolean {
        return NetworkUtils.isReadyInternalStorage(context)

    }

    companion object {
        val TAG = "CommonRepository"
    }
}
