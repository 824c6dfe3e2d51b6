package app.coroutines;

import dagger.hilt.internal.Preconditions;

public final class ResultKt {

    /** Throws IllegalStateException with the message when value is false. */
    public static void require(boolean value, String message) {
        Preconditions.checkState(value, message);
    }
}
