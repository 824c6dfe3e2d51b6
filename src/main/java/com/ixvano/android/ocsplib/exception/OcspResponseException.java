/*
 * OcspLibraryException subclass passing a message, or a message and cause, straight to the base
 * constructors.
 */
package com.ixvano.android.ocsplib.exception;

/**
 * @brief OCSPレスポンスの内容が正しくないことを表す例外
 */
public class OcspResponseException extends OcspLibraryException {
    public OcspResponseException(String message) {
        super(message);
    }

    public OcspResponseException(String message, Exception cause) {
        super(message, cause);
    }
}
