/*
 * Keeps one session's authorization state in public nullable fields, set either directly or by
 * fromJson, which parses a JSON string and fills only the fields whose keys are present.
 */
package com.ixvano.android.openidconnectsdk.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored authorization state: the service configuration, the last authorization answer or
 * error, and the refresh token and scope. OidcSessionManager.AuthStore writes it encrypted and
 * reads it back with fromJson.
 */
public final class AuthSession {
    @Nullable
    public String refreshToken;
    @Nullable
    public String scope;
    @Nullable
    public AuthorizationServiceConfiguration configuration;
    @Nullable
    public AuthorizationException authException;
    @Nullable
    public TokenResponse authorizationResponse;
    @Nullable
    public LastTokenResponse tokenResponse;
    @Nullable
    public RegistrationResponse registrationResponse;

    public AuthSession() {
    }

    public AuthSession(@NonNull AuthorizationServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Reads what AuthStore.saveConfiguration wrote.
     */
    @NonNull
    public static AuthSession fromJson(@NonNull String jsonString) throws JSONException {
        // The JSONObject constructor throws JSONException for malformed text, and fromJson passes
        // it on to the caller.
        Preconditions.checkNotEmpty(jsonString, "jsonStr cannot be null or empty");
        JSONObject json = new JSONObject(jsonString);
        AuthSession session = new AuthSession();
        session.refreshToken = JsonUtil.getOptionalString(json, "refreshToken");
        session.scope = JsonUtil.getOptionalString(json, "scope");
        // Absent keys leave the matching field null instead of failing.
        if (json.has("config")) {
            session.configuration = AuthorizationServiceConfiguration.fromJson(json.getJSONObject("config"));
        }
        if (json.has("mAuthorizationException")) {
            session.authException = AuthorizationException.fromJson(json.getJSONObject("mAuthorizationException"));
        }
        if (json.has("lastAuthorizationResponse")) {
            session.authorizationResponse = TokenResponse.fromJson(json.getJSONObject("lastAuthorizationResponse"));
        }
        // tokenResponse and registrationResponse are never set here, so they are always null in a
        // session returned by fromJson.
        return session;
    }
}
