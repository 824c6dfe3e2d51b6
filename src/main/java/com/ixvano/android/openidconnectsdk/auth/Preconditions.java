package com.ixvano.android.openidconnectsdk.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/*
 * Preconditions
 */
public final class Preconditions {
    /**
     * A null message is allowed and passed through as the exception message.
     */
    public static void checkArgument(boolean expression, @Nullable String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
    /**
     * Preconditions.checkNotNull
     * @throws NullPointerException if the given reference is unexpectedly null
     */
    public static <T> T checkNotNull(T reference, @Nullable String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference) {
        return checkNotNull(reference, null);
    }

    /**
     * Preconditions.checkNotEmpty
     * @throws NullPointerException if the given reference is unexpectedly null
     * @throws IllegalArgumentException if the given reference is an empty string
     */
    @NonNull
    public static void checkNotEmpty(String string, @Nullable String errorMessage) {
        // The null check runs first, so null gives NullPointerException and not
        // IllegalArgumentException.
        checkNotNull(string, errorMessage);
        checkArgument(!TextUtils.isEmpty(string), errorMessage);
    }
    /**
     * Preconditions.checkOptionalNotEmpty
     * @throws IllegalArgumentException if the reference is not null but is an empty string
     */
    @NonNull
    public static void checkOptionalNotEmpty(@Nullable String errorMessage, String string) {
        // Null passes. Only a non-null empty string fails. Note that the message comes first here,
        // unlike checkNotEmpty.
        if (string == null) {
            return;
        }
        checkNotEmpty(string, errorMessage);
    }

}
