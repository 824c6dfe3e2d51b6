package com.ixvano.android.openidconnectsdk.auth;

import java.util.Map;

/**
 * The last answer of the token endpoint, as the stored state records it.
 */
public final class LastTokenResponse {
    public TokenRequest request;
    public String tokenType;
    public String accessToken;
    public Long accessTokenExpirationTime;
    public String idToken;
    public String refreshToken;
    public String scope;
    public Map<String, String> additionalParameters;
}
