package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.util.NetworkUtils

/**
 * インターネットへの状態に関するリポジトリ
 *
 */
class ConnectivityRepository(private val context: Context) {

    /**
     * インターネット接続があるか
     *
     * @return true 接続OK false 接続NG
     */
    fun isOnline(): Boolean {
        // Each call reads the current network state, and nothing is cached here.
        return NetworkUtils.isOnline(context)
    }

    /**
     * Wifiに接続しているか
     *
     * @return true Wifi接続OK
     */
    fun isWifiConnect(): Boolean {
        return NetworkUtils.isWifiConnected(context)
    }

}
