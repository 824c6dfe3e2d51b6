package com.ixvano.android.ocsplib.bouncycastle.operator;

import java.security.GeneralSecurityException;

/**
 * Checked exception pairing a message with a GeneralSecurityException cause in a final field;
 * getCause returns it, and either may be null.
 */
public class OperatorException
    extends Exception
{

    public final Throwable cause;

    public OperatorException(String message, GeneralSecurityException cause)
    {
        super(message);
        this.cause = cause;
    }

    public final Throwable getCause()
    {
        return cause;
    }
}
