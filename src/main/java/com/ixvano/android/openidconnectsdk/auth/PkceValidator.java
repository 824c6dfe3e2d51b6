/*
 * Rejects PKCE code verifiers shorter than 43 or longer than 128 characters, or containing
 * anything other than letters, digits, '-', '.', '_' and '~'.
 */
package com.ixvano.android.openidconnectsdk.auth;

import java.util.regex.Pattern;

public final class PkceValidator {

    /**
     * Regex pattern for PKCE code verifier strings.
     */
    public static final Pattern CODE_VERIFIER_PATTERN =
            Pattern.compile("^[0-9a-zA-Z\\-\\.\\_\\~]{43,128}$");

    public static void validateCodeVerifier(String codeVerifier) {
        // Length is checked before the pattern, so a bad verifier fails with a message naming the
        // specific rule. A null verifier throws at length() before any check.
        Preconditions.checkArgument(
                43 <= codeVerifier.length(),
                "codeVerifier length is shorter than allowed by the PKCE specification");
        Preconditions.checkArgument(
                codeVerifier.length() <= 128,
                "codeVerifier length is longer than allowed by the PKCE specification");
        Preconditions.checkArgument(
                CODE_VERIFIER_PATTERN.matcher(codeVerifier).matches(),
                "codeVerifier string contains illegal characters");
    }
}
