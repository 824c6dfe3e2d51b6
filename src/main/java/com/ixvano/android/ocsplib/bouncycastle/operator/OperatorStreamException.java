package com.ixvano.android.ocsplib.bouncycastle.operator;

import java.io.IOException;
import java.security.SignatureException;

/**
 * IOException pairing a message with a SignatureException cause held in a final field; the
 * overridden getCause returns that field.
 */
public class OperatorStreamException
    extends IOException
{
    public final Throwable cause;

    public OperatorStreamException(String message, SignatureException cause)
    {
        super(message);
        this.cause = cause;
    }

    public final Throwable getCause()
    {
        return cause;
    }
}
