/*
 * OperatorException subclass whose protected constructor passes a null message and null cause.
 */
package com.ixvano.android.ocsplib.bouncycastle.operator;

public class OperatorCreationException
    extends OperatorException
{
    protected OperatorCreationException()
    {
        super(null, null);
    }
}
