package com.ixvano.android.ocsplib.bouncycastle.asn1;

/**
 * Unchecked exception that carries the exception that caused it.
 */
public class ASN1ParsingException
        extends IllegalStateException
{
    public final Throwable cause;

    public ASN1ParsingException(String message, Exception cause)
    {
        super(message);
        this.cause = cause;
    }

    /**
     * Overridden to return the stored field; the superclass was constructed without a cause.
     */
    public final Throwable getCause()
    {
        return this.cause;
    }
}
