package com.ixvano.android.dhits.download

import java.util.concurrent.CancellationException

/**
 * ダウンロード中断
 * @param statusCode Int
 * @param message String?
 */
internal class StopRequestException(val statusCode: Int, message: String?) : CancellationException(message) {
    /**
     * コンストラクタ
     * @param message String?
     */
    constructor(message: String?) : this(STATUS_CANCELED, message)

    /**
     * Used as statusCode when only a message is given.
     */
    companion object {
        /**
         * キャンセルされた場合のステータスコード
         */
        const val STATUS_CANCELED = 495
    }
}
