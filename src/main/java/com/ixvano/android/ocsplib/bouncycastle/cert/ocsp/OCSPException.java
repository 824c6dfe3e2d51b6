/*
 * Checked exception with a fixed default message or a caller's message, keeping its cause in a
 * mutable field returned by getCause.
 */
package com.ixvano.android.ocsplib.bouncycastle.cert.ocsp;

public class OCSPException extends Exception {

    public Throwable cause;

    /**
     * Leaves cause null, so getCause returns null.
     */
    public OCSPException()
    {
        super("requestorName must be specified if request is signed.");

    }

    public OCSPException(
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
