/*
 * Builds an IOException from the message alone and reports its cause through a final field
 * returned by an overridden getCause.
 */
package com.ixvano.android.ocsplib.bouncycastle.asn1;

import java.io.IOException;

/**
 * IOException that carries an IllegalArgumentException as its cause.
 */
public class ASN1Exception
        extends IOException
{
    public final Throwable cause;

    public ASN1Exception(String message, IllegalArgumentException cause)
    {
        super(message);
        this.cause = cause;
    }

    public final Throwable getCause()
    {
        return this.cause;
    }
}
