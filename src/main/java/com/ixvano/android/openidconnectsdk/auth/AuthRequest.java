/*
 * Holds the parameters of an RP cookie authentication request and moves them between three forms.
 * The constructor takes them as given, fromJson validates and rebuilds them from the JSON that
 * toJson writes, and toUri turns them into the request Uri's query string. The three Uris, the
 * state and the public key are required, while the seven string options may be null. serviceKey
 * travels through JSON only, because toUri never appends it.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;


public final class AuthRequest {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * toJson and fromJson share these key names, so renaming one means JSON written under the old
     * name is no longer found by fromJson.
     */
    private static final String KEY_REDIRECT_URI = "redirectUri";
    private static final String KEY_PROMPT = "prompt";
    private static final String KEY_SERVICE_KEY = "serviceKey";
    private static final String KEY_AUTH_OTP = "authotp";
    private static final String KEY_RP_COOKIE_AUTHENTICATION_ENDPOINT = "rpCookieAuthenticationEndpoint";
    private static final String KEY_STATE = "state";
    private static final String KEY_AUTH_LEVEL_URI = "authLevelUri";
    private static final String KEY_PUBLIC_KEY = "publicKey";
    private static final String KEY_UI_LOCALES = "uiLocales";
    private static final String KEY_GAP = "gap";
    private static final String KEY_APP = "app";
    private static final String KEY_AUTHTPL = "authtpl";
    /**
     * Only fromJson enforces non-null here; toUri and toJson call toString on this and the other
     * two Uris and would throw if one were null.
     */
    @NonNull
    public final Uri redirectUri;
    @NonNull
    public final Uri cookieAuthenticationEndpoint;
    @NonNull
    public final Uri authLevelUri;
    @Nullable
    public final String prompt;
    @Nullable
    public final String serviceKey;
    @Nullable
    public final String authOtp;
    @Nullable
    public final String uiLocales;
    @Nullable
    public final String gap;
    @Nullable
    public final String app;
    @Nullable
    public final String authTemplate;
    /**
     * Sent as the state query parameter and stored under the state key; fromJson always takes it
     * from the JSON, never from its own random value.
     */
    @NonNull
    public final String state;
    @NonNull
    public final String publicKey;

    /**
     *
     * @param cookieAuthenticationEndpoint The RP cookie authentication endpoint
     * @param redirectUri The redirect endpoint
     * @param prompt Authentication prompt
     * @param state The state
     * @param serviceKey The serviceKey
     * @param authOtp The authentication otp value
     * @param authLevelUri The auth level uri
     * @param publicKey The public key
     * @param uiLocales The UI Locales
     * @param gap The gap value
     * @param app The app value
     * @param authTemplate The authentication template
     */
    public AuthRequest(
            Uri cookieAuthenticationEndpoint,
            Uri redirectUri,
            String prompt,
            String state,
            String serviceKey,
            String authOtp,
            Uri authLevelUri,
            String publicKey,
            String uiLocales,
            String gap,
            String app,
            String authTemplate) {
        // Arguments are stored without checks, so a direct caller must pass non-null Uris, state
        // and publicKey, since toUri and toJson use them unconditionally.
        this.cookieAuthenticationEndpoint = cookieAuthenticationEndpoint;
        this.redirectUri = redirectUri;
        this.authLevelUri = authLevelUri;
        this.publicKey = publicKey;
        this.prompt = prompt;
        this.state = state;
        this.serviceKey = serviceKey;
        this.authOtp = authOtp;
        this.uiLocales = uiLocales;
        this.gap = gap;
        this.app = app;
        this.authTemplate = authTemplate;
    }

    /**
     * Creates a {@link AuthRequest}.
     * @param json the json representation of this AuthRequest.
     * @return A authRequest object.
     */
    @NonNull
    public static AuthRequest fromJson(@NonNull JSONObject json) throws JSONException {
        // The annotation is not enforced at run time, so this explicit check gives a clear
        // NullPointerException for a null argument.
        if(json == null){
            throw new NullPointerException("json cannot be null");
        }
        // The three Uris are read as optional, and each null result is then turned into a
        // NullPointerException below, so in practice all three are required.
        Uri cookieAuthenticationEndpoint = JsonUtil.getOptionalUri(json, KEY_RP_COOKIE_AUTHENTICATION_ENDPOINT);
        Uri redirectUri = JsonUtil.getOptionalUri(json, KEY_REDIRECT_URI);
        Uri authLevelUri = JsonUtil.getOptionalUri(json, KEY_AUTH_LEVEL_URI);
        // Unlike the Uris, publicKey is read with getRequiredString and is not checked for
        // emptiness.
        String publicKey = JsonUtil.getRequiredString(json, KEY_PUBLIC_KEY);
        if(cookieAuthenticationEndpoint == null){
            throw new NullPointerException("serviceKey must be null or non-empty");
        }
        if(redirectUri == null){
            throw new NullPointerException("redirect URI cannot be null or empty");
        }
        if(authLevelUri == null){
            throw new NullPointerException("authLevel URI cannot be null or empty");
        }
        // A random state is generated and checked, then replaced by the stored one
        SecureRandom random = new SecureRandom();
        // 16 random bytes encode to 22 URL-safe Base64 characters with no padding or line break
        // (128 bits at 6 bits per character, rounded up).
        byte[] randomBytes = new byte[16];
        random.nextBytes(randomBytes);
        String state = Base64.encodeToString(randomBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        if (state != null) {
            Preconditions.checkNotEmpty(state, "state cannot be empty if defined");
        }
        state = JsonUtil.getRequiredString(json, KEY_STATE);
        Preconditions.checkNotEmpty(state, "state cannot be empty if defined");

        // Each optional string below follows one rule: null passes through unchanged, while a
        // non-null value must pass checkNotEmpty with its own message.
        String prompt = JsonUtil.getOptionalString(json, KEY_PROMPT);
        if (prompt != null) {
            Preconditions.checkNotEmpty(prompt, "prompt must be null or non-empty");
        }

        String serviceKey = JsonUtil.getOptionalString(json, KEY_SERVICE_KEY);
        if (serviceKey != null) {
            Preconditions.checkNotEmpty(serviceKey, "serviceKey must be null or non-empty");
        }

        String authOtp = JsonUtil.getOptionalString(json, KEY_AUTH_OTP);
        if (authOtp != null) {
            Preconditions.checkNotEmpty(authOtp, "authOtp cannot be empty if defined");
        }

        String uiLocales = JsonUtil.getOptionalString(json, KEY_UI_LOCALES);
        if (uiLocales != null) {
            Preconditions.checkNotEmpty(uiLocales, "uiLocales cannot be empty if defined");
        }

        String gap = JsonUtil.getOptionalString(json, KEY_GAP);
        if (gap != null) {
            Preconditions.checkNotEmpty(gap, "gap cannot be empty if defined");
        }

        String app = JsonUtil.getOptionalString(json, KEY_APP);
        if (app != null) {
            Preconditions.checkNotEmpty(app, "app cannot be empty if defined");
        }

        String authtpl = JsonUtil.getOptionalString(json, KEY_AUTHTPL);
        if (authtpl!= null) {
            Preconditions.checkNotEmpty(authtpl, "authtpl cannot be empty if defined");
        }
        // The constructor's order differs from the read order: endpoint, redirect, prompt, state,
        // serviceKey, authOtp, authLevelUri, publicKey, then three options, and authtpl last,
        // which becomes authTemplate.
        return new AuthRequest(cookieAuthenticationEndpoint, redirectUri, prompt, state, serviceKey, authOtp, authLevelUri, publicKey, uiLocales, gap, app, authtpl);
    }

    /**
     * Builds the RP cookie authentication request {@link Uri}.
     * @return the request Uri.
     */
    @NonNull
    public Uri toUri(){
        // buildUpon starts from a copy of the endpoint, keeping its path and any query it already
        // has, and the parameters below are appended after that.
        Uri.Builder uriBuilder = cookieAuthenticationEndpoint.buildUpon();
        // Required values are appended unconditionally, and their query names (such as
        // authlevel_uri) differ from the JSON keys (such as authLevelUri).
        uriBuilder.appendQueryParameter("redirect_uri", redirectUri.toString());
        uriBuilder.appendQueryParameter("state", state);
        uriBuilder.appendQueryParameter("authlevel_uri", authLevelUri.toString());
        uriBuilder.appendQueryParameter("publickey", publicKey);
        UriBuilders.appendOptionalParam(uriBuilder, "prompt", prompt);
        UriBuilders.appendOptionalParam(uriBuilder, "authotp", authOtp);
        UriBuilders.appendOptionalParam(uriBuilder, "ui_locales", uiLocales);
        UriBuilders.appendOptionalParam(uriBuilder, "gap", gap);
        UriBuilders.appendOptionalParam(uriBuilder, "app", app);
        UriBuilders.appendOptionalParam(uriBuilder, "authtpl", authTemplate);
        return uriBuilder.build();
    }
    /**
     * Serializes this {@link AuthRequest} to JSON.
     * @return the JSON representation.
     */
    @NonNull
    public JSONObject toJson(){
        // Writes every key that fromJson reads, so the output can be handed back to fromJson; the
        // Uris are stored as their toString text.
        final JSONObject json = new JSONObject();
        JsonUtil.putRequiredString(json, KEY_REDIRECT_URI, redirectUri.toString());
        JsonUtil.putRequiredString(json, KEY_STATE, state);
        JsonUtil.putRequiredString(json, KEY_RP_COOKIE_AUTHENTICATION_ENDPOINT, cookieAuthenticationEndpoint.toString());
        JsonUtil.putRequiredString(json, KEY_AUTH_LEVEL_URI, authLevelUri.toString());
        JsonUtil.putRequiredString(json, KEY_PUBLIC_KEY, publicKey);
        JsonUtil.putOptionalString(json, KEY_PROMPT, prompt);
        JsonUtil.putOptionalString(json, KEY_SERVICE_KEY, serviceKey);
        JsonUtil.putOptionalString(json, KEY_AUTH_OTP, authOtp);
        JsonUtil.putOptionalString(json, KEY_UI_LOCALES, uiLocales);
        JsonUtil.putOptionalString(json, KEY_GAP, gap);
        JsonUtil.putOptionalString(json, KEY_APP, app);
        JsonUtil.putOptionalString(json, KEY_AUTHTPL, authTemplate);
        return json;
    }

}
