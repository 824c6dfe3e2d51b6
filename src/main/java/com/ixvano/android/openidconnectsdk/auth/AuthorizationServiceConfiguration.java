package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A set of configuration parameters for an OAuth 2 authorization service.
 */
public final class AuthorizationServiceConfiguration {

    /**
     * The endpoint to be used to make an authorization request.
     */
    @NonNull
    public final Uri authorizationEndpoint;

    /**
     * The endpoint that an application can use for a dynamic registration request.
     * May be {@code null}.
     */
    @Nullable
    public final Uri registrationEndpoint;

    /**
     * The endpoint that an application can use to exchange an authorization code for tokens.
     */
    @NonNull
    public final Uri tokenEndpoint;

    /**
     * The endpoint that an application can use to get userInfo
     */
    @NonNull
    public final Uri userInfoEndpoint;

    /**
     * The issuer of resources using this service configuration.
     */
    @NonNull
    public final String issuer;

    /**
     * The client secret.
     *
     */
    @NonNull
    public final String clientSecret;

    /**
     * The auth type
     *
     */
    public final int authType;

    /**
     * The service key
     *
     */
    @Nullable
    public final String serviceKey;


    /**
     * The discovery doc that defines the service configuration.
     * May be {@code null} if the configuration was created manually.
     */
    @Nullable
    public final AuthorizationServiceDiscovery discoveryDoc;

    /**
     * Manual configuration: discoveryDoc is always null here, and only registrationEndpoint and
     * serviceKey may be null.
     */
    public AuthorizationServiceConfiguration(
            @NonNull Uri authorizationEndpoint,
            @NonNull Uri tokenEndpoint,
            @Nullable Uri registrationEndpoint,
            @NonNull Uri userInfoEndpoint,
            @NonNull String issuer,
            @NonNull String clientSecret,
            int authType,
            @Nullable String serviceKey) {
        this.authorizationEndpoint = Preconditions.checkNotNull(authorizationEndpoint);
        this.tokenEndpoint = Preconditions.checkNotNull(tokenEndpoint);
        this.registrationEndpoint = registrationEndpoint;
        this.userInfoEndpoint = Preconditions.checkNotNull(userInfoEndpoint);
        this.discoveryDoc = null;
        this.issuer = Preconditions.checkNotNull(issuer);
        this.clientSecret = clientSecret;
        this.authType = authType;
        this.serviceKey = serviceKey;
    }

    public AuthorizationServiceConfiguration(
            @NonNull Uri authorizationEndpoint,
            @NonNull Uri tokenEndpoint,
            @NonNull Uri userInfoEndpoint,
            @NonNull String issuer,
            int authType,
            @Nullable String serviceKey) {
        // Uses an empty client secret and no registration endpoint.
        this(authorizationEndpoint, tokenEndpoint, null, userInfoEndpoint, issuer, "", authType, serviceKey);
    }

    /**
     * Every endpoint and the issuer come from the discovery doc. Client secret and service key are
     * empty, and authType is 0.
     */
    public AuthorizationServiceConfiguration(@NonNull AuthorizationServiceDiscovery discoveryDoc) {
        this.discoveryDoc = discoveryDoc;

        this.authorizationEndpoint =
                discoveryDoc.get(AuthorizationServiceDiscovery.AUTHORIZATION_ENDPOINT);
        this.tokenEndpoint =
                discoveryDoc.get(AuthorizationServiceDiscovery.TOKEN_ENDPOINT);
        this.registrationEndpoint =
                discoveryDoc.get(AuthorizationServiceDiscovery.REGISTRATION_ENDPOINT);
        this.userInfoEndpoint =
                discoveryDoc.get(AuthorizationServiceDiscovery.USER_INFO_ENDPOINT);
        this.issuer =
                discoveryDoc.get(AuthorizationServiceDiscovery.ISSUER);
        this.clientSecret = "";
        this.authType=0;
        this.serviceKey="";
    }

    /**
     * Creates an instance of {@link AuthorizationServiceConfiguration} from its
     * JSON representation.
     * @throws JSONException if the JSON does not match the specified schema.
     */
    @NonNull
    public static AuthorizationServiceConfiguration fromJson(@NonNull JSONObject json)
            throws JSONException {
        Preconditions.checkNotNull(json, "json object cannot be null");

        // A stored discovery doc takes precedence and every other key in the JSON is ignored. A
        // configuration that toJson wrote from a discovery doc is therefore rebuilt from the doc
        // alone.
        if (json.has("discoveryDoc")) {
            try {
                AuthorizationServiceDiscovery discoveryDoc =
                        new AuthorizationServiceDiscovery(json.optJSONObject("discoveryDoc"));
                return new AuthorizationServiceConfiguration(discoveryDoc);
            } catch (AuthorizationServiceDiscovery.MissingArgumentException ex) {
                // Rethrown as JSONException so callers of fromJson handle one checked exception
                // for any malformed input.
                throw new JSONException(
                        "Missing required field in discovery doc: " + ex.missingField);
            }
        }

        // Only these two endpoints are checked up front; the calls below read the remaining keys.
        Preconditions.checkArgument(
                json.has(KEY_AUTHORIZATION_ENDPOINT), "missing authorizationEndpoint");
        Preconditions.checkArgument(json.has(KEY_TOKEN_ENDPOINT), "missing tokenEndpoint");

        // Stays null when authType is absent or not an int; that is rejected below.
        Integer authType = null;
        // An explicit JSON null is treated like an absent key. getInt also accepts values that
        // org.json can coerce to an int, such as the string "3".
        if (json.has(KEY_AUTH_TYPE) && !json.isNull(KEY_AUTH_TYPE)) {
            try {
                authType = json.getInt(KEY_AUTH_TYPE);
            } catch (JSONException ex) {
                authType = null;
            }
        }
        if (authType == null) {
            throw new JSONException("missing or invalid authType");
        }

        return new AuthorizationServiceConfiguration(
                JsonUtil.getUri(json, KEY_AUTHORIZATION_ENDPOINT),
                JsonUtil.getUri(json, KEY_TOKEN_ENDPOINT),
                JsonUtil.getOptionalUri(json, KEY_REGISTRATION_ENDPOINT),
                JsonUtil.getUri(json, KEY_USERINFO_ENDPOINT),
                JsonUtil.getString(json, KEY_ISSUER),
                JsonUtil.getString(json, KEY_CLIENT_SECRET),
                authType,
                JsonUtil.getOptionalString(json, KEY_SERVICE_KEY));
    }


    /**
     * Returns the JSON representation of this service configuration.
     */
    @NonNull
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtil.putString(json, KEY_AUTHORIZATION_ENDPOINT, authorizationEndpoint.toString());
        JsonUtil.putString(json, KEY_TOKEN_ENDPOINT, tokenEndpoint.toString());
        JsonUtil.putString(json, KEY_USERINFO_ENDPOINT, userInfoEndpoint.toString());
        JsonUtil.putString(json, KEY_ISSUER, issuer);
        JsonUtil.putString(json, KEY_CLIENT_SECRET, clientSecret);
        // authType is always written, so a manual configuration read back by fromJson keeps it.
        JsonUtil.putInt(json, KEY_AUTH_TYPE, authType);
        if (serviceKey != null) {
            JsonUtil.putString(json, KEY_SERVICE_KEY, serviceKey);
        }

        // Optional values are written only when present; fromJson reads registrationEndpoint as
        // optional.
        if (registrationEndpoint != null) {
            JsonUtil.putString(json, KEY_REGISTRATION_ENDPOINT, registrationEndpoint.toString());
        }
        // When this key is present, fromJson ignores all the fields written above.
        if (discoveryDoc != null) {
            JsonUtil.putJson(json, KEY_DISCOVERY_DOC, discoveryDoc.docJson);
        }
        return json;
    }

    /**
     * These keys define the stored JSON format. Each must match previously written data exactly,
     * including its spelling.
     */
    private static final String KEY_AUTHORIZATION_ENDPOINT = "authorizationEndpoint";
    private static final String KEY_TOKEN_ENDPOINT = "tokenEndpoint";
    private static final String KEY_USERINFO_ENDPOINT = "userInfoEndpoint";
    private static final String KEY_REGISTRATION_ENDPOINT = "registrationEndpoint";
    private static final String KEY_ISSUER = "issuer";
    private static final String KEY_CLIENT_SECRET = "clientSsecret";
    private static final String KEY_SERVICE_KEY = "serviceKey";
    private static final String KEY_DISCOVERY_DOC = "discoveryDoc";
    private static final String KEY_AUTH_TYPE = "authType";
}
