/*
 * Serializable placeholder type whose toString returns null and whose hashCode always throws
 * NullPointerException. Its equals returns false for other types and throws for any NullSentinel
 * argument.
 */
package app.stub;

import java.io.Serializable;

public class NullSentinel implements Serializable {
    @Override
    public final boolean equals(Object o) {
        if (o instanceof NullSentinel) {
            o.toString();
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

    @Override
    public final String toString() {
        return null;
    }
}
