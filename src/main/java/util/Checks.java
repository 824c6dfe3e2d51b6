package util;

import dagger.hilt.internal.Preconditions;

/**
 * State checks of the hand-written Hilt bases; both forms throw IllegalStateException with the
 * message when the condition is false.
 */
public class Checks {

    public static void checkState(boolean expression, String message) {
        Preconditions.checkState(expression, message);
    }

    public static void check(boolean expression, String message) {
        Preconditions.checkState(expression, message);
    }
}
