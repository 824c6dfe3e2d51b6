/*
 * IOException with a fixed default message or a caller's message, keeping its cause in a mutable
 * field returned by getCause.
 */
package com.ixvano.android.ocsplib.bouncycastle.cert;

import java.io.IOException;

public class CertIOException
        extends IOException
{
    public Throwable cause;

    /**
     * Leaves cause null, so getCause returns null.
     */
    public CertIOException()
    {
        super("malformed response: no response data found");

    }

    public CertIOException(
            String message,
            Exception cause)
    {
        super(message);
        this.cause = cause;
    }

    public final Throwable getCause()
    {
        return cause;
    }
}
