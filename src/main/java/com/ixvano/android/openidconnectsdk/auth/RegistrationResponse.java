package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import java.util.Map;

/**
 * The answer to a dynamic client registration, as the stored state records it.
 */
public final class RegistrationResponse {
    public RegistrationRequest request;
    public String clientId;
    public Long clientIdIssuedAt;
    public String clientSecret;
    public Long clientSecretExpiresAt;
    public String registrationAccessToken;
    public Uri registrationClientUri;
    public String tokenEndpointAuthMethod;
    public Map<String, String> additionalParameters;
}
