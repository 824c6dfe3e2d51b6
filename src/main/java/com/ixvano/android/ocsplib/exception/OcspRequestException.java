/*
 * OcspLibraryException subclass passing a message, or a message and cause, straight to the base
 * constructors.
 */
package com.ixvano.android.ocsplib.exception;

/**
 * @brief OCSPリクエスト等の準備中に発生するエラー例外クラス
 */
public class OcspRequestException extends OcspLibraryException {
    public OcspRequestException(String message) {
        super(message);
    }

    public OcspRequestException(String message, Exception cause) {
        super(message, cause);
    }
}
