package com.ixvano.android.ocsplib.bouncycastle.util.encoders;

/**
 * Unchecked IllegalStateException keeping any Exception cause in a final field returned by
 * getCause.
 */
public class DecoderException
    extends IllegalStateException
{
    public final Throwable cause;

    public DecoderException(String message, Exception cause)
    {
        super(message);
        this.cause = cause;
    }

    public final Throwable getCause()
    {
        return cause;
    }
}
