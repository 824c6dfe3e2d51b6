package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.util.PrefCodec

/**
 * 暗号処理を担当するリポジトリクラスです。
 * アプリケーションの他のコンポーネントに対して復号化のサービスを提供します。
 */
class CipherRepository(private val context: Context) {

    /**
     * 与えられた16進数表現の文字列を復号化し、元の文字列に変換します。
     * このメソッドはPrefCodecユーティリティを使用して復号化処理を行います。
     *
     * @param string 復号化する16進数の文字列
     * @return 復号化された元の文字列
     */
    fun decryptHexStringToString(string: String): String {
        // PrefCodecを使った暗号文の復号
        return PrefCodec.decrypt(string)
    }
}
