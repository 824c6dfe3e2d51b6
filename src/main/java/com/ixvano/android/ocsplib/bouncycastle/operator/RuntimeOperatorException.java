package com.ixvano.android.ocsplib.bouncycastle.operator;

import java.security.SignatureException;

/**
 * Unchecked exception pairing a message with a SignatureException cause held in a final field
 * returned by the overridden getCause.
 */
public class RuntimeOperatorException
    extends RuntimeException
{
    public final Throwable cause;

    public RuntimeOperatorException(String message, SignatureException cause)
    {
        super(message);
        this.cause = cause;
    }

    public final Throwable getCause()
    {
        return cause;
    }
}
