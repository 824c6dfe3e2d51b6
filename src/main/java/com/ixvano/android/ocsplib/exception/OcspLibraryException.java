package com.ixvano.android.ocsplib.exception;

/**
 * @brief OCSPライブラリ内例外の基底クラス
 */
public class OcspLibraryException extends Exception
{
    /**
     * @brief コンストラクタ
     */
    public OcspLibraryException()
    {
    }

    /**
     * @brief コンストラクタ
     *
     * @param message 例外に対するメッセージ
     * @param cause   根本原因の例外クラス
     */
    public OcspLibraryException(String message)
    {
        super(message);
    }

    /**
     * @brief コンストラクタ
     *
     * @param message 例外に対するメッセージ
     * @param cause   根本原因の例外クラス
     */
    public OcspLibraryException(String message, Exception cause)
    {
        // The cause goes to Exception's own constructor, so no extra field or getCause override is
        // needed.
        super(message, cause);
    }
}
