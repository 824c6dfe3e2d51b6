/*
 * Builds an authorization request, turns it into the endpoint URI sent to the service, and stores
 * and restores it as JSON so the answer can later be checked against its state. The Builder takes
 * the four required values and makes a random state. Optional values are set through public fields
 * or setters, and build copies them into an unmodifiable request. fromJson goes through the same
 * Builder and overwrites the generated state with the stored one, so a restored request matches
 * the answer to the original. writeDacEvent records a few of the same values for measurement.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OpenID authorization request to the configured service: it becomes the authorization URI,
 * is kept across recreation as JSON, and is matched to its answer by state.
 */
public final class AuthorizationRequest {
    /**
     * Parameters the builder sets itself; they may not come in as additional parameters.
     */
    public static final Set<String> REGISTERED_PARAMETERS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "client_id", "response_type", "redirect_uri", "scope", "state", "prompt", "display", "login_hint",
            "nonce", "code_challenge", "code_challenge_method", "response_mode")));
    /**
     * Another name for the same set object.
     */
    public static final Set<String> BUILT_IN_PARAMS = REGISTERED_PARAMETERS;

    @NonNull
    public final AuthorizationServiceConfiguration configuration;
    @Nullable
    public final String clientId;
    @NonNull
    public final String responseType;
    @NonNull
    public final Uri redirectUri;
    @Nullable
    public final String scope;
    @Nullable
    public final String state;
    @Nullable
    public final String prompt;
    @Nullable
    public final String display;
    @Nullable
    public final String loginHint;
    @Nullable
    public final String nonce;
    @Nullable
    public final String codeVerifier;
    @Nullable
    public final String codeVerifierChallenge;
    @Nullable
    public final String codeVerifierChallengeMethod;
    @Nullable
    public final String responseMode;
    @NonNull
    public final Map<String, String> additionalParameters;

    /**
     * Package-private, so outside this package requests can only come from Builder.build.
     */
    AuthorizationRequest(Builder b) {
        this.configuration = b.configuration;
        this.clientId = b.clientId;
        this.responseType = b.responseType;
        this.redirectUri = b.redirectUri;
        this.scope = b.scope;
        this.state = b.state;
        this.prompt = b.prompt;
        this.display = b.display;
        this.loginHint = b.loginHint;
        this.nonce = b.nonce;
        this.codeVerifier = b.codeVerifier;
        this.codeVerifierChallenge = b.codeVerifierChallenge;
        this.codeVerifierChallengeMethod = b.codeVerifierChallengeMethod;
        this.responseMode = b.responseMode;
        // The map is copied, so changing the builder's map after build does not alter this
        // request.
        this.additionalParameters = Collections.unmodifiableMap(new HashMap<>(b.additionalParameters));
    }

    public static final class Builder {
        private final AuthorizationServiceConfiguration configuration;
        private final String clientId;
        private final String responseType;
        private final Uri redirectUri;
        /**
         * Optional values are public fields, set directly by fromJson; only scope and the code
         * verifier have setters.
         */
        public String scope;
        public String state;
        public String prompt;
        public String display;
        public String loginHint;
        public String nonce;
        public String responseMode;
        private String codeVerifier;
        private String codeVerifierChallenge;
        private String codeVerifierChallengeMethod;
        /**
         * Starts empty and is copied at build; toUri appends every entry as it is.
         */
        public Map<String, String> additionalParameters = new HashMap<>();

        public Builder(@NonNull AuthorizationServiceConfiguration configuration, @Nullable String clientId,
                @NonNull String responseType, @NonNull Uri redirectUri) {
            // configuration and redirect URI are assigned from the check's return value;
            // responseType is checked for emptiness first and assigned on its own.
            this.configuration = Preconditions.checkNotNull(configuration, "configuration cannot be null");
            this.clientId = clientId;
            Preconditions.checkNotEmpty(responseType, "expected response type cannot be null or empty");
            this.responseType = responseType;
            this.redirectUri = Preconditions.checkNotNull(redirectUri, "redirect URI cannot be null or empty");
            // 16 random bytes encode to 22 URL-safe characters with no padding or line breaks, so
            // the state can go into a query as it is; each builder makes a fresh one.
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            this.state = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }

        @NonNull
        public Builder setScope(@Nullable String scope) {
            this.scope = scope;
            return this;
        }

        /**
         * The PKCE verifier kept with the request, and the challenge and method sent with it.
         */
        @NonNull
        public Builder setCodeVerifier(@Nullable String codeVerifier, @Nullable String codeVerifierChallenge,
                @Nullable String codeVerifierChallengeMethod) {
            // The three are set together, so passing nulls clears all of them.
            this.codeVerifier = codeVerifier;
            this.codeVerifierChallenge = codeVerifierChallenge;
            this.codeVerifierChallengeMethod = codeVerifierChallengeMethod;
            return this;
        }

        @NonNull
        public AuthorizationRequest build() {
            return new AuthorizationRequest(this);
        }
    }

    @NonNull
    public Uri toUri() {
        // redirect_uri and response_type are always appended first; Uri.Builder encodes each
        // value.
        Uri.Builder builder = configuration.authorizationEndpoint.buildUpon()
                .appendQueryParameter("redirect_uri", redirectUri.toString())
                .appendQueryParameter("response_type", responseType);
        // The optional parameters follow in this fixed order; the verifier itself is never among
        // them, only its challenge and method.
        UriBuilders.appendOptionalParam(builder, "client_id", clientId);
        UriBuilders.appendOptionalParam(builder, "state", state);
        UriBuilders.appendOptionalParam(builder, "scope", scope);
        UriBuilders.appendOptionalParam(builder, "prompt", prompt);
        UriBuilders.appendOptionalParam(builder, "display", display);
        UriBuilders.appendOptionalParam(builder, "login_hint", loginHint);
        UriBuilders.appendOptionalParam(builder, "nonce", nonce);
        UriBuilders.appendOptionalParam(builder, "code_challenge", codeVerifierChallenge);
        UriBuilders.appendOptionalParam(builder, "code_challenge_method", codeVerifierChallengeMethod);
        UriBuilders.appendOptionalParam(builder, "response_mode", responseMode);
        // Additional parameters come last, in the map's iteration order, which a HashMap does not
        // fix.
        for (Map.Entry<String, String> entry : additionalParameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Records the request's endpoint and parameters on a measurement event.
     */
    public void writeDacEvent(@NonNull DacEvent event) {
        // Only the endpoint, redirect URI, prompt, service key and auth type are recorded; state,
        // nonce and the verifier are not.
        event.addUri(configuration.authorizationEndpoint);
        event.addSplitParam("redirectUri", redirectUri.toString());
        event.addParam("prompt", prompt);
        event.addParam("serviceKey", configuration.serviceKey);
        event.addParam("authType", String.valueOf(configuration.authType));
    }

    @NonNull
    public JSONObject toJson() {
        // Every field is written under its own Java name, and fromJson reads the same keys back.
        JSONObject json = new JSONObject();
        JsonUtil.putJson(json, "configuration", configuration.toJson());
        JsonUtil.putOptionalString(json, "clientId", clientId);
        JsonUtil.putString(json, "responseType", responseType);
        JsonUtil.putString(json, "redirectUri", redirectUri.toString());
        JsonUtil.putOptionalString(json, "scope", scope);
        JsonUtil.putOptionalString(json, "state", state);
        JsonUtil.putOptionalString(json, "prompt", prompt);
        JsonUtil.putOptionalString(json, "display", display);
        JsonUtil.putOptionalString(json, "loginHint", loginHint);
        JsonUtil.putOptionalString(json, "nonce", nonce);
        // The stored form includes codeVerifier, which toUri never sends.
        JsonUtil.putOptionalString(json, "codeVerifier", codeVerifier);
        JsonUtil.putOptionalString(json, "codeVerifierChallenge", codeVerifierChallenge);
        JsonUtil.putOptionalString(json, "codeVerifierChallengeMethod", codeVerifierChallengeMethod);
        JsonUtil.putOptionalString(json, "responseMode", responseMode);
        JsonUtil.putJson(json, "additionalParameters", JsonUtil.mapToJson(additionalParameters));
        return json;
    }

    @NonNull
    public static AuthorizationRequest fromJson(@NonNull JSONObject json) throws JSONException {
        Preconditions.checkNotNull(json, "json cannot be null");
        // The constructor's checks run again on the stored values, and the random state it makes
        // is overwritten just below with the stored one.
        Builder b = new Builder(AuthorizationServiceConfiguration.fromJson(json.getJSONObject("configuration")),
                JsonUtil.getOptionalString(json, "clientId"), JsonUtil.getString(json, "responseType"),
                JsonUtil.getUri(json, "redirectUri"));
        b.scope = JsonUtil.getOptionalString(json, "scope");
        b.state = JsonUtil.getOptionalString(json, "state");
        b.prompt = JsonUtil.getOptionalString(json, "prompt");
        b.display = JsonUtil.getOptionalString(json, "display");
        b.loginHint = JsonUtil.getOptionalString(json, "loginHint");
        b.nonce = JsonUtil.getOptionalString(json, "nonce");
        b.responseMode = JsonUtil.getOptionalString(json, "responseMode");
        b.setCodeVerifier(JsonUtil.getOptionalString(json, "codeVerifier"),
                JsonUtil.getOptionalString(json, "codeVerifierChallenge"),
                JsonUtil.getOptionalString(json, "codeVerifierChallengeMethod"));
        // A missing or non-object additionalParameters entry leaves the map empty.
        JSONObject params = json.optJSONObject("additionalParameters");
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                b.additionalParameters.put(key, params.getString(key));
            }
        }
        // build copies the filled map into the new request, as for a request made by hand.
        return b.build();
    }

    @NonNull
    public static AuthorizationRequest fromJsonString(@NonNull String jsonString) throws JSONException {
        // A malformed string throws JSONException from the JSONObject constructor before fromJson
        // runs.
        Preconditions.checkNotNull(jsonString, "json string cannot be null");
        return fromJson(new JSONObject(jsonString));
    }
}
