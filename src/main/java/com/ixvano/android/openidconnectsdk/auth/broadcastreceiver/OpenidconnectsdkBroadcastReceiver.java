/*
 * Removes a stored client secret from the saved authorization session when the app's own package
 * is replaced. It loads the session and takes the configuration from the saved token response's
 * request, or from the session itself if there is no response. If that configuration has a
 * non-empty client secret, it is rebuilt with an empty secret. Without a response, only the
 * session configuration is replaced and saved. With one, the authorization request and token
 * response are rebuilt field by field around the new configuration, then the session is saved
 * back.
 */
package com.ixvano.android.openidconnectsdk.auth.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvano.android.openidconnectsdk.auth.AdditionalParametersFilter;
import com.ixvano.android.openidconnectsdk.auth.AuthSession;
import app.util.OidcLog;
import com.ixvano.android.openidconnectsdk.auth.AuthorizationRequest;
import com.ixvano.android.openidconnectsdk.auth.TokenResponse;
import com.ixvano.android.openidconnectsdk.auth.AuthorizationServiceConfiguration;
import com.ixvano.android.openidconnectsdk.auth.OidcSessionManager;
import com.ixvano.android.openidconnectsdk.auth.Preconditions;
import com.ixvano.android.openidconnectsdk.auth.ScopeJoiner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * アプリケーションの情報更新を感知するBroadcastReceiver
 * 保存済みの認可レスポンスから client secret を消去する。
 *
 */
public class OpenidconnectsdkBroadcastReceiver extends BroadcastReceiver{
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        OidcLog.debug();

        // Only the app's own package update is handled; any other action goes straight to the
        // final log call.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            // The returned instance is discarded; the call is made before
            // OidcSessionManager.appContext is read below.
            OidcSessionManager.getInstance(context);
            OidcLog.debug();
            AuthSession session = OidcSessionManager.AuthStore.getInstance(OidcSessionManager.appContext).getConfiguration();
            if (session != null) {
                TokenResponse response = session.authorizationResponse;
                AuthorizationServiceConfiguration configuration;
                if (response != null) {
                    // When a token response exists, its request's configuration is used instead of
                    // the session's own configuration.
                    configuration = response.request.configuration;
                } else {
                    configuration = session.configuration;
                }
                // A null or empty secret means there is nothing to clear, so nothing is rebuilt or
                // saved.
                if (configuration != null && !TextUtils.isEmpty(configuration.clientSecret)) {
                    OidcLog.debug();
                    // クライアントシークレットを空にした設定で認可リクエストとレスポンスを作り直す
                    AuthorizationServiceConfiguration oldConfiguration;
                    // Every endpoint, the issuer, auth type and service key are copied unchanged;
                    // only the client secret is replaced by an empty string.
                    AuthorizationServiceConfiguration newConfiguration = new AuthorizationServiceConfiguration(
                            (oldConfiguration = configuration).authorizationEndpoint,
                            oldConfiguration.tokenEndpoint, oldConfiguration.registrationEndpoint,
                            oldConfiguration.userInfoEndpoint, oldConfiguration.issuer, "",
                            oldConfiguration.authType, oldConfiguration.serviceKey);
                    // With no token response there is no request to rebuild, so only the session
                    // configuration is swapped and persisted.
                    if (response == null) {
                        session.configuration = newConfiguration;
                        OidcSessionManager.AuthStore.getInstance(OidcSessionManager.appContext).saveConfiguration(session);
                        return;
                    }
                    AuthorizationRequest oldRequest;
                    // The builder is seeded with the new configuration plus the old request's
                    // client id, response type and redirect URI; the optional fields below are
                    // copied one at a time.
                    AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(newConfiguration,
                            (oldRequest = session.authorizationResponse.request).clientId, oldRequest.responseType,
                            oldRequest.redirectUri);
                    String display = session.authorizationResponse.request.display;
                    if (display != null) {
                        // Optional fields may stay null, but a non-null value is passed through
                        // Preconditions before being copied into the builder.
                        Preconditions.checkOptionalNotEmpty("display must be null or not empty", display);
                    }
                    builder.display = display;
                    String loginHint = session.authorizationResponse.request.loginHint;
                    if (loginHint != null) {
                        Preconditions.checkOptionalNotEmpty("login hint must be null or not empty", loginHint);
                    }
                    builder.loginHint = loginHint;
                    String prompt = session.authorizationResponse.request.prompt;
                    if (prompt != null) {
                        Preconditions.checkOptionalNotEmpty("prompt must be null or non-empty", prompt);
                    }
                    builder.prompt = prompt;
                    builder.setScope(session.authorizationResponse.request.scope);
                    String state = session.authorizationResponse.request.state;
                    if (state != null) {
                        Preconditions.checkOptionalNotEmpty("state cannot be empty if defined", state);
                    }
                    builder.state = state;
                    String nonce = session.authorizationResponse.request.nonce;
                    if (nonce != null) {
                        Preconditions.checkOptionalNotEmpty("state cannot be empty if defined", nonce);
                    }
                    builder.nonce = nonce;
                    AuthorizationRequest request = session.authorizationResponse.request;
                    // The code verifier, its challenge and the challenge method are carried over
                    // together from the old request.
                    builder.setCodeVerifier(request.codeVerifier, request.codeVerifierChallenge,
                            request.codeVerifierChallengeMethod);
                    String responseMode = session.authorizationResponse.request.responseMode;
                    // Unlike the optional fields above, responseMode is checked even when null.
                    Preconditions.checkNotEmpty("responseMode must not be empty", responseMode);
                    builder.responseMode = responseMode;
                    // Extras are filtered against AuthorizationRequest.BUILT_IN_PARAMS, so only
                    // non-built-in parameters are kept alongside the fields already set.
                    builder.additionalParameters = AdditionalParametersFilter.filterAdditionalParameters(
                            session.authorizationResponse.request.additionalParameters,
                            AuthorizationRequest.BUILT_IN_PARAMS);
                    AuthorizationRequest newRequest = builder.build();
                    new LinkedHashMap<>();
                    String responseState = session.authorizationResponse.state;
                    // State, token type, authorization code, access token and ID token all go
                    // through checkNotEmpty; the expiry time is copied unchecked and may be null.
                    Preconditions.checkNotEmpty("state must not be empty", responseState);
                    String tokenType = session.authorizationResponse.tokenType;
                    Preconditions.checkNotEmpty("tokenType must not be empty", tokenType);
                    String authorizationCode = session.authorizationResponse.authorizationCode;
                    Preconditions.checkNotEmpty("authorizationCode must not be empty", authorizationCode);
                    String accessToken = session.authorizationResponse.accessToken;
                    Preconditions.checkNotEmpty("accessToken must not be empty", accessToken);
                    TokenResponse oldResponse = session.authorizationResponse;
                    Long accessTokenExpirationTime = oldResponse.accessTokenExpirationTime;
                    String idToken = oldResponse.idToken;
                    Preconditions.checkNotEmpty("idToken cannot be empty", idToken);
                    String scope = session.authorizationResponse.scope;
                    String joinedScope;
                    String[] scopes;
                    // Example: a scope of "openid  profile" splits on runs of spaces into
                    // ["openid", "profile"] and is rejoined by ScopeJoiner; a null or empty scope
                    // yields null.
                    if (!TextUtils.isEmpty(scope) && (scopes = scope.split(" +")) != null) {
                        joinedScope = ScopeJoiner.join(Arrays.asList(scopes));
                    } else {
                        joinedScope = null;
                    }
                    Map<String, String> additionalParameters = AdditionalParametersFilter.filterAdditionalParameters(
                            session.authorizationResponse.additionalParameters, TokenResponse.BUILT_IN_PARAMS);
                    // The rebuilt response points at newRequest, so the secret-free configuration
                    // is what gets stored; additional parameters are wrapped read-only.
                    session.authorizationResponse = new TokenResponse(newRequest, responseState, tokenType,
                            authorizationCode, accessToken, accessTokenExpirationTime, idToken, joinedScope,
                            Collections.unmodifiableMap(additionalParameters));
                    // Saving overwrites the stored session, so on a later package update the
                    // configuration's client secret is empty and nothing is rebuilt.
                    OidcSessionManager.AuthStore.getInstance(OidcSessionManager.appContext).saveConfiguration(session);
                }
            }
            OidcLog.debug();
        }

        OidcLog.debug();
    }
}
