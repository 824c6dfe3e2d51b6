package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import java.util.Map;

/**
 * A token request to the configured service, as the stored state records it with its answer.
 */
public final class TokenRequest {
    public AuthorizationServiceConfiguration configuration;
    public String clientId;
    public String nonce;
    public String grantType;
    public Uri redirectUri;
    public String scope;
    public String authorizationCode;
    public String refreshToken;
    public Map<String, String> additionalParameters;
}
