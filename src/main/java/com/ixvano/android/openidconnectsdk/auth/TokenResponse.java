/*
 * Holds the result of an authorization redirect and carries it to and from JSON for storage. A
 * Builder, tied to its AuthorizationRequest, gathers the fields either from the redirect URI's
 * query through fromUri or from a stored object through fromJson, and build() freezes them. toJson
 * writes the same keys that fromJson reads, and the expiry travels as absolute milliseconds under
 * expires_at instead of the relative expires_in. The public constructor takes every field directly
 * and keeps the caller's map as it is given.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to an authorization request, read from the redirect URI: state, code, tokens, scope
 * and any other parameters.
 */
public final class TokenResponse {
    /**
     * Parameters read into their own fields; the rest are additional parameters.
     */
    public static final Set<String> BUILT_IN_PARAMS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "state", "token_type", "code", "access_token", "expires_in", "id_token", "scope")));

    /**
     * The Builder constructor checks this through Preconditions.checkNotNull, so every response
     * built through the Builder keeps its originating request.
     */
    @NonNull
    public final AuthorizationRequest request;
    @Nullable
    public final String state;
    @Nullable
    public final String tokenType;
    @Nullable
    public final String authorizationCode;
    @Nullable
    public final String accessToken;
    /**
     * Absolute epoch milliseconds computed when the URI is parsed, for example expires_in=3600
     * read at 1,000,000 ms gives 4,600,000. It is null when the parameter is absent or is not a
     * whole number.
     */
    @Nullable
    public final Long accessTokenExpirationTime;
    @Nullable
    public final String idToken;
    @Nullable
    public final String scope;
    @NonNull
    public final Map<String, String> additionalParameters;

    public TokenResponse(@NonNull AuthorizationRequest request, @Nullable String state, @Nullable String tokenType,
            @Nullable String authorizationCode, @Nullable String accessToken, @Nullable Long accessTokenExpirationTime,
            @Nullable String idToken, @Nullable String scope, @NonNull Map<String, String> additionalParameters) {
        this.request = request;
        this.state = state;
        this.tokenType = tokenType;
        this.authorizationCode = authorizationCode;
        this.accessToken = accessToken;
        this.accessTokenExpirationTime = accessTokenExpirationTime;
        this.idToken = idToken;
        this.scope = scope;
        this.additionalParameters = additionalParameters;
    }

    TokenResponse(Builder builder) {
        this.request = builder.request;
        this.state = builder.state;
        this.tokenType = builder.tokenType;
        this.authorizationCode = builder.authorizationCode;
        this.accessToken = builder.accessToken;
        this.accessTokenExpirationTime = builder.accessTokenExpirationTime;
        this.idToken = builder.idToken;
        this.scope = builder.scope;
        // Collections.unmodifiableMap gives a read-only view over the builder's map rather than a
        // copy, so callers cannot add parameters to a built response.
        this.additionalParameters = Collections.unmodifiableMap(builder.additionalParameters);
    }

    public static final class Builder {
        private final AuthorizationRequest request;
        private String state;
        private String tokenType;
        private String authorizationCode;
        private String accessToken;
        private Long accessTokenExpirationTime;
        private String idToken;
        private String scope;
        /**
         * Filled by fromUri and fromJson. A repeated key overwrites the earlier value.
         */
        private final Map<String, String> additionalParameters = new HashMap<>();

        public Builder(@NonNull AuthorizationRequest request) {
            this.request = Preconditions.checkNotNull(request, "authorization request cannot be null");
        }

        /**
         * Takes the known fields from the redirect's query; expires_in (seconds) becomes an
         * expiry time, and the other parameters are kept as they are.
         */
        @NonNull
        public Builder fromUri(@NonNull Uri uri) {
            // getQueryParameterNames gives each name once, and getQueryParameter returns the first
            // decoded value for that name, so state=a&state=b yields a.
            Set<String> names = uri.getQueryParameterNames();
            for (String name : names) {
                String value = uri.getQueryParameter(name);
                switch (name) {
                    case "state": state = value; break;
                    case "token_type": tokenType = value; break;
                    case "code": authorizationCode = value; break;
                    case "access_token": accessToken = value; break;
                    case "id_token": idToken = value; break;
                    case "scope": scope = value; break;
                    case "expires_in":
                        try {
                            // Seconds are scaled to milliseconds and added to the current clock,
                            // so the result depends on when the redirect is parsed and not on when
                            // it was issued.
                            accessTokenExpirationTime = System.currentTimeMillis() + Long.parseLong(value) * 1000L;
                        } catch (NumberFormatException e) {
                            // An unparsable value such as abc leaves no expiry instead of failing
                            // the whole parse.
                            accessTokenExpirationTime = null;
                        }
                        break;
                    default:
                        // The switch cases match BUILT_IN_PARAMS exactly, so only names outside
                        // that set end up here, with their values unchanged.
                        additionalParameters.put(name, value);
                }
            }
            return this;
        }

        @NonNull
        public TokenResponse build() {
            return new TokenResponse(this);
        }
    }

    /**
     * The request is nested through its own toJson. The expiry is written as the stored absolute
     * time, so reloading does not restart the token's lifetime.
     */
    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtil.putJson(json, "request", request.toJson());
        JsonUtil.putOptionalString(json, "state", state);
        JsonUtil.putOptionalString(json, "token_type", tokenType);
        JsonUtil.putOptionalString(json, "code", authorizationCode);
        JsonUtil.putOptionalString(json, "access_token", accessToken);
        JsonUtil.putOptionalLong(json, "expires_at", accessTokenExpirationTime);
        JsonUtil.putOptionalString(json, "id_token", idToken);
        JsonUtil.putOptionalString(json, "scope", scope);
        JsonUtil.putJson(json, "additional_parameters", JsonUtil.mapToJson(additionalParameters));
        return json;
    }

    @NonNull
    public static TokenResponse fromJson(@NonNull JSONObject json) throws JSONException {
        // getJSONObject throws JSONException when request is missing or is not an object, so a
        // record without its request cannot be restored.
        Builder builder = new Builder(AuthorizationRequest.fromJson(json.getJSONObject("request")));
        // The builder's private fields are set directly, which skips fromUri, so the stored expiry
        // is not recomputed against the current clock.
        builder.state = JsonUtil.getOptionalString(json, "state");
        builder.tokenType = JsonUtil.getOptionalString(json, "token_type");
        builder.authorizationCode = JsonUtil.getOptionalString(json, "code");
        builder.accessToken = JsonUtil.getOptionalString(json, "access_token");
        // A missing key gives null, and a value that cannot be read as a number throws
        // JSONException.
        builder.accessTokenExpirationTime = json.has("expires_at") ? json.getLong("expires_at") : null;
        builder.idToken = JsonUtil.getOptionalString(json, "id_token");
        builder.scope = JsonUtil.getOptionalString(json, "scope");
        // optJSONObject returns null when the key is missing or is not an object, and in both
        // cases the response has no additional parameters.
        JSONObject params = json.optJSONObject("additional_parameters");
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.additionalParameters.put(key, params.getString(key));
            }
        }
        return builder.build();
    }
}
