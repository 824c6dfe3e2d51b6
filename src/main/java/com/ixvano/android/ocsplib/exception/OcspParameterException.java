/*
 * OcspLibraryException subclass offering an empty form, a message form, and a form that wraps a
 * malformed URL error.
 */
package com.ixvano.android.ocsplib.exception;

import java.net.MalformedURLException;

/**
 * @brief OCSPパラメータ例外クラス
 */
public class OcspParameterException extends OcspLibraryException
{
    /**
     * @brief コンストラクタ
     */
    public OcspParameterException()
    {
        super();
    }

    public OcspParameterException(String message)
    {
        super(message);
    }

    /**
     * @brief コンストラクタ
     *
     * @param cause   根本原因の例外クラス
     */
    public OcspParameterException(MalformedURLException cause)
    {
        // Uses a fixed message and chains the cause through the base constructor, so standard
        // cause handling applies.
        super("URL is malformed.", cause);
    }
}
