/*
 * Keeps an app's token-based sign-in state. AuthStore encrypts the session and an RP cookie
 * refresh token into shared preferences, guarding them with a lock and atomic caches. Static
 * helpers update that state, flip a keystore alias and read ID state from a content provider.
 * Three background tasks post JSON: RefreshTokenTask and LegacyRefreshTokenTask exchange a refresh
 * token, and only the first saves the returned rpotp. RpCookieFetchTask then sends that rpotp with
 * a domain list and receives per-domain cookies, which pass through stripSameSite. The static
 * fields appContext and rpOtp link the pieces, and callbacks receive 0 for success or a negative
 * code for each failure kind.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.OidcLog;
import app.session.AppContextHolder;

public final class OidcSessionManager {
    /**
     * Shared by every method and task here. The constructor and both refresh-task constructors
     * overwrite it, and getIdState, updateAuthorization, rotateKeyAliasAndSaveRpAuth and all three
     * tasks read it, so it has to be set before any of them run.
     */
    public static Context appContext;
    /**
     * Holds at most one waiting callback. invokePendingCallback consumes it, and a value of any
     * type other than the four it tests is cleared without being called.
     */
    public static Object pendingCallback;
    public static int rpccHandlerToken;
    /**
     * Last value issued by nextRequestId; it stays 0 until the first call.
     */
    public static int requestCounter;
    public static Uri rpCookieUri;
    /**
     * Written by rotateKeyAliasAndSaveRpAuth and by a successful RefreshTokenTask, and sent as
     * "rpotp" by RpCookieFetchTask, so one of those has to run first for the cookie request to
     * carry a value.
     */
    public static String rpOtp;
    public static String lastRequestUrl;
    /**
     * The key alias of the last multi-mode sign-in; the next multi request takes another one.
     */
    public static String currentAlias;
    /**
     * Holds the manager handed out by getInstance.
     */
    public static final AtomicReference<OidcSessionManager> instance = new AtomicReference<>();
    /**
     * Holds 0 plus the codes LegacyRefreshTokenTask reports for HTTP 403 (-16006) and for HTTP 400
     * (-16005); -16005 is also its code for parse failures.
     */
    public static final List<Integer> knownErrorCodes = Arrays.asList(new Integer[]{0, -16005, -16006});
    public static int idleCounter = 0;

    /**
     * Stores the context in the static field, so each construction replaces the context used by
     * every static method. getInstance passes the application context here.
     */
    public OidcSessionManager(Context context) {
        appContext = context;
    }

    // Drops the SameSite attribute when the browser component that will receive the cookie is older than version 72.
    public static String stripSameSite(Context context, String string) {
        DebugLog.getCurrentMethodName();
        if (string != null) {
            DebugLog.getCurrentMethodName();
            // Three API bands decide which installed engine's version counts: below 24, 24 to 28,
            // and 29 or later.
            int sdkInt = Build.VERSION.SDK_INT;
            boolean belowApi24 = sdkInt < 24;
            boolean belowApi29 = sdkInt < 29;
            // Each package's record yields two flags: whether it is installed and enabled, and
            // whether its major version is below 72.
            PackageInfo packageInfo = DebugLog.getPackageInfo(context, "com.android.chrome");
            DebugLog.getCurrentMethodName();
            boolean chromeEnabled = packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.enabled;
            DebugLog.getCurrentMethodName();
            boolean chromeBefore72 = DebugLog.getMajorVersion(packageInfo) < 72;
            PackageInfo webviewPackageInfo = DebugLog.getPackageInfo(context, "com.google.android.webview");
            DebugLog.getCurrentMethodName();
            boolean webviewEnabled = webviewPackageInfo != null && webviewPackageInfo.applicationInfo != null && webviewPackageInfo.applicationInfo.enabled;
            DebugLog.getCurrentMethodName();
            boolean webviewBefore72 = DebugLog.getMajorVersion(webviewPackageInfo) < 72;
            boolean shouldStrip;
            // Below API 24 only the WebView package's version is consulted, whatever the state of
            // the browser package.
            if (belowApi24) {
                shouldStrip = webviewBefore72;
            } else if (belowApi29) {
                // On API 24 to 28 the browser package decides when it is enabled; otherwise the
                // WebView package does.
                shouldStrip = chromeEnabled ? chromeBefore72 : webviewBefore72;
            } else {
                // On API 29 and later, if exactly one of the two packages is enabled, its version
                // decides. If both or neither are enabled, either one being older than 72 is
                // enough. Example: browser enabled at version 71 with WebView disabled sets the
                // browser's flag, so the attribute is stripped.
                shouldStrip = chromeEnabled && !webviewEnabled ? chromeBefore72 : (!chromeEnabled && webviewEnabled ? webviewBefore72 : chromeBefore72 || webviewBefore72);
            }
            DebugLog.getCurrentMethodName();
            if (shouldStrip) {
                // Only the first match is removed, and the match is case-sensitive. For example
                // "id=1; SameSite=None; Secure" becomes "id=1; Secure", while "id=1;SameSite=None"
                // is left as is because the pattern needs the space after the semicolon.
                string = string.replaceFirst("; SameSite=(None|Strict|Lax)", "");
            }
        }
        DebugLog.getCurrentMethodName();
        return string;
    }

    public static void invokePendingCallback() {
        // Clearing the field before dispatch keeps a second call from dispatching the same stored
        // value again. It also lets the callback install a new pending value while it runs.
        Object obj = pendingCallback;
        pendingCallback = null;
        // The types are tested in order and only the first match is called. The three result types
        // receive -5, the map type gets an empty map with -5, and CompletionCallback is called
        // with no code.
        if (obj instanceof CompletionCallback) {
            ((CompletionCallback) obj).onComplete();
        } else if (obj instanceof ResultCallback) {
            ((ResultCallback) obj).onResult(-5);
        } else if (obj instanceof AppContextHolder.ResultCallback) {
            ((AppContextHolder.ResultCallback) obj).onResult(-5);
        } else if (obj instanceof MapResultCallback) {
            ((MapResultCallback) obj).onMapResult(new HashMap<>(), -5);
        }
    }

    /**
     * Sets an already-expired g_smt_pasrp cookie for the given host. The Path attribute is copied
     * from the supplied cookie string because a cookie is replaced only when its name, domain and
     * path match.
     */
    public static void setRpCookies(String string, String cookie, CookieManager cookieManager) {
        DebugLog.getCurrentMethodName();
        // Only the host changes; buildUpon().authority swaps in the caller's value, and the scheme
        // and path stay as written.
        String str = Uri.parse("https://cfg.service.example/aif/pub/rpapl/v1.0/rpcookieset").buildUpon()
                .authority(string).build().toString();
        // A null or empty cookie string leaves the cookie manager untouched.
        if (cookie != null && cookie.length() > 0) {
            String[] pathParts = cookie.split(";");
            String expiringCookie = "g_smt_pasrp=; max-age=0; Expire=;";
            // Scans the ";"-separated attributes for the first whose name begins with "Path". For
            // "a=b; Path=/x; Secure" the result is "g_smt_pasrp=; max-age=0; Expire=;Path=/x".
            // With no Path attribute the expiring cookie is set without one.
            for (String part : pathParts) {
                String[] tokens = part.split("=");
                if (tokens[0].trim().matches("Path.*")) {
                    expiringCookie = expiringCookie + part.trim();
                    break;
                }
            }

            cookieManager.setCookie(str, expiringCookie);
        }

        DebugLog.getCurrentMethodName();
    }

    /**
     * Returns the stored manager, or else creates one from the application context. Creating one
     * also replaces the static appContext through the constructor.
     */
    @AnyThread
    public static OidcSessionManager getInstance(@NonNull Context context) {
        AtomicReference<OidcSessionManager> reference = instance;
        OidcSessionManager sessionManager = reference.get();
        if (sessionManager == null) {
            sessionManager = new OidcSessionManager(context.getApplicationContext());
            reference.set(sessionManager);
        }
        return sessionManager;
    }

    /**
     * Returns an error code plus ID and auth state, and queries the ID manager's provider only
     * when the signature and version checks pass. Signature state 3 gives error -11000. State 1
     * with version code 76100 or higher, state 2 with 1082100 or higher, or any state other than 1
     * to 3 leads to the query. Everything else gives -4001; for example, state 1 with version code
     * 76000 gives checkType 3, state 2 and -4001.
     */
    public static AppContextHolder.VersionInfo getIdState() {
        Context context = appContext;
        int signatureState = AppVersionProvider.getSignatureState(context);
        // These defaults of 1 for ID state and 0 for auth state are what the caller gets whenever
        // the provider is not queried.
        int idState = 1;
        int checkType = 3;
        if (signatureState == 3) {
            checkType = 2;
        } else {
            long versionCode = AppVersionProvider.getVersionCode(context);
            if (signatureState == 1 ? versionCode >= 76100L : signatureState != 2 || versionCode >= 1082100L) {
                checkType = 1;
            }
        }
        int state = checkType - 1;
        int errorCode = 0;
        int authState = 0;
        if (state == 1) {
            errorCode = -11000;
        } else if (state == 2) {
            errorCode = -4001;
        } else if (state == 0) {
            // Reads the ID and authentication state from the ID manager's provider.
            Uri uri = Uri.parse("content://com.ixvano.android.idmanager.idstateconfirmprovider/id_state");
            boolean loaded = false;
            Cursor cursor = null;
            try {
                cursor = appContext.getContentResolver()
                        .query(ContentUris.withAppendedId(uri, 0L), null, null, null, null);
                if (cursor != null) {
                    // The result of moveToFirst is not checked. If any column read then fails, the
                    // catch leaves loaded false and -11003 is returned.
                    cursor.moveToFirst();
                    idState = cursor.getInt(cursor.getColumnIndex("id_state"));
                    authState = cursor.getInt(cursor.getColumnIndex("id_auth_state"));
                    // These three values are discarded, but any exception they raise still sends
                    // the method to the -11003 result.
                    cursor.getInt(cursor.getColumnIndex("bio_state"));
                    cursor.getString(cursor.getColumnIndex("version_name"));
                    cursor.getLong(cursor.getColumnIndex("version_code"));
                    loaded = true;
                }
            } catch (Exception e) {
                // Missing provider or unexpected columns are reported through the error code.
            } finally {
                // Closing in finally releases the cursor on both the success path and the
                // exception path.
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!loaded) {
                errorCode = -11003;
            }
        }
        return new AppContextHolder.VersionInfo(errorCode, idState, authState);
    }

    public static void refreshState() {
        DebugLog.getCurrentMethodName();
        DebugLog.getCurrentMethodName();
    }

    /**
     * Records either an authorization result or an error into the stored session, then persists
     * it. The XOR check expresses that exactly one of the two arguments must be non-null.
     */
    @AnyThread
    @NonNull
    public static void updateAuthorization(@Nullable TokenResponse tokenResponse, @Nullable AuthorizationException exception) {
        AuthStore authStore = AuthStore.getInstance(appContext);
        // getConfiguration returns the cached session object itself, so the changes below are
        // visible to other holders of it even before saveConfiguration runs.
        AuthSession authSession = authStore.getConfiguration();
        Preconditions.checkArgument(exception != null ^ tokenResponse != null, "exactly one of authResponse or authException should be non-null");
        if (exception != null) {
            // Only exceptions of type 1 are recorded. Any other type leaves the session's fields
            // as they were, but the session is still saved again below.
            if (exception.type == 1) {
                authSession.authException = exception;
            }
        } else {
            authSession.authorizationResponse = tokenResponse;
            // A new authorization response clears the stored configuration, token response,
            // refresh token and earlier error, so no state from an older grant remains beside it.
            authSession.configuration = null;
            authSession.tokenResponse = null;
            authSession.refreshToken = null;
            authSession.authException = null;
            String scope = tokenResponse.scope;
            // Falls back to the originating request's scope when the response carries none. For
            // example, a null response scope with request scope "openid" stores "openid".
            authSession.scope = scope == null ? tokenResponse.request.scope : scope;
        }
        authStore.saveConfiguration(authSession);
    }

    /**
     * Flips the stored keystore alias between the two names. It then stores the pair's value as
     * rpOtp and the pair's key as the RP cookie refresh token.
     */
    @AnyThread
    @NonNull
    public static void rotateKeyAliasAndSaveRpAuth(@NonNull TokenPair tokenPair) {
        String string = "dac_jwt_rsa_key_alias";
        KeystoreAliasStore keystoreAliasStore = KeystoreAliasStore.getInstance(appContext);
        SharedPreferences sharedPreferences = keystoreAliasStore.preferences;
        ReentrantLock reentrantLock = keystoreAliasStore.lock;
        // The store's lock makes the read, compare and write of the alias one step for every
        // caller that takes the same lock.
        reentrantLock.lock();
        try {
            // An unset preference counts as the base alias, so the first call writes the "_2"
            // alias. When "_2" is stored the comparison fails and the base alias is written back,
            // so successive calls alternate between the two.
            if (sharedPreferences.getString("current_keystore_alias", "dac_jwt_rsa_key_alias").equals("dac_jwt_rsa_key_alias")) {
                string = "dac_jwt_rsa_key_alias_2";
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("current_keystore_alias", string);
            editor.apply();
        }
        finally {
            reentrantLock.unlock();
        }
        rpOtp = tokenPair.value;
        AuthStore authStore = AuthStore.getInstance(appContext);
        CookieRefreshToken rpAuth = authStore.getRpAuth();
        // getClass() throws NullPointerException when rpAuth is null, which stops the method
        // before the field write.
        rpAuth.getClass();
        rpAuth.refreshToken = tokenPair.key;
        // saveRpAuth encrypts and persists the token, then replaces the cached value.
        authStore.saveRpAuth(rpAuth);
    }

    /**
     * In single-threaded use this returns 1 to Integer.MAX_VALUE. At Integer.MAX_VALUE the counter
     * drops to 0 before the increment, so the next value is 1 rather than an overflowed negative.
     */
    public static int nextRequestId() {
        int n;
        if (requestCounter == Integer.MAX_VALUE) {
            requestCounter = 0;
        }
        requestCounter = n = requestCounter + 1;
        return n;
    }

    public interface CompletionCallback {
        void onComplete();
    }

    public interface ResultCallback {
        void onResult(int i);
    }

    public interface MapResultCallback {
        void onMapResult(Map map, int i);
    }

    /**
     * Receives the per-domain cookie map and a result code from RpCookieFetchTask. The map can be
     * non-empty only when the code is 0.
     */
    public interface CookieCallback {
        void onMapResult(HashMap map, int code);
    }

    /**
     * Encrypted persistence for the session and the RP cookie token, stored in the "dac_inf"
     * preferences. A lock guards preference access, and atomic caches let reads after the first
     * skip decryption.
     */
    public static final class AuthStore {
        /**
         * Only a weak reference is kept, so once no caller holds the store it can be collected.
         * The next getInstance then builds a new store with empty caches, which reloads from
         * preferences.
         */
        public static final AtomicReference<WeakReference<AuthStore>> instanceRef =
                new AtomicReference<>(new WeakReference<>(null));

        public final SharedPreferences prefs;
        public final ReentrantLock lock;
        public final AtomicReference<AuthSession> configCache;
        public final AtomicReference<CookieRefreshToken> rpAuthCache;

        public AuthStore(Context context) {
            // Mode 0 is Context.MODE_PRIVATE.
            this.prefs = context.getSharedPreferences("dac_inf", 0);
            this.lock = new ReentrantLock();
            this.configCache = new AtomicReference<>();
            this.rpAuthCache = new AtomicReference<>();
        }

        /**
         * Being synchronized makes the check and replacement of the weak reference one step, so
         * concurrent callers get the same live store.
         */
        @AnyThread
        public static synchronized AuthStore getInstance(@NonNull Context context) {
            AuthStore store = instanceRef.get().get();
            if (store == null) {
                store = new AuthStore(context.getApplicationContext());
                instanceRef.set(new WeakReference<>(store));
            }
            return store;
        }

        /**
         * Returns the cached session, or else decrypts and parses the "inf" entry under the lock.
         * An absent or empty entry, or a JSON or null-pointer failure, yields a fresh AuthSession
         * instead of an error. Other exceptions from decryption leave the method after the lock is
         * released.
         */
        @AnyThread
        @NonNull
        public final AuthSession getConfiguration() {
            AuthSession config = configCache.get();
            if (config != null) {
                return config;
            }
            lock.lock();
            try {
                String encryptedConfig = prefs.getString("inf", null);
                if (TextUtils.isEmpty(encryptedConfig)) {
                    config = new AuthSession();
                } else {
                    try {
                        config = AuthSession.fromJson(AesKeystoreCipher.decrypt(encryptedConfig));
                    } catch (JSONException | NullPointerException e) {
                        OidcLog.getLogger().getClass();
                        config = new AuthSession();
                    }
                }
            } finally {
                lock.unlock();
            }
            // If two threads load at once, compareAndSet keeps the first stored session, and the
            // other thread returns that same object, so callers share one instance.
            return configCache.compareAndSet(null, config) ? config : configCache.get();
        }

        /**
         * Same lookup as getConfiguration but for the "inf_rp_auth" entry; it yields an empty
         * CookieRefreshToken when nothing usable is stored.
         */
        @AnyThread
        @NonNull
        public final CookieRefreshToken getRpAuth() {
            CookieRefreshToken rpAuth = rpAuthCache.get();
            if (rpAuth != null) {
                return rpAuth;
            }
            lock.lock();
            try {
                String encryptedAuth = prefs.getString("inf_rp_auth", null);
                if (TextUtils.isEmpty(encryptedAuth)) {
                    rpAuth = new CookieRefreshToken();
                } else {
                    try {
                        rpAuth = CookieRefreshToken.fromJson(AesKeystoreCipher.decrypt(encryptedAuth));
                    } catch (JSONException | NullPointerException e) {
                        rpAuth = new CookieRefreshToken();
                    }
                }
            } finally {
                lock.unlock();
            }
            return rpAuthCache.compareAndSet(null, rpAuth) ?
                    rpAuth : rpAuthCache.get();
        }

        /**
         * Serializes the session to JSON, encrypts it into "inf" and then replaces the cache with
         * the given object, so later getConfiguration calls return it without decrypting.
         */
        @AnyThread
        @NonNull
        public final void saveConfiguration(@NonNull AuthSession session) {
            lock.lock();
            try {
                SharedPreferences.Editor editor = prefs.edit();
                JSONObject json = new JSONObject();
                JsonUtil.putOptionalString(json, "refreshToken", session.refreshToken);
                JsonUtil.putOptionalString(json, "scope", session.scope);
                // A null configuration, error or authorization response is left out of the JSON
                // instead of being written as an empty value.
                if (session.configuration != null) {
                    JsonUtil.putOptionalObject(json, "config", session.configuration.toJson());
                }
                if (session.authException != null) {
                    JsonUtil.putOptionalObject(json, "mAuthorizationException",
                            session.authException.toJson());
                }
                if (session.authorizationResponse != null) {
                    JsonUtil.putOptionalObject(json, "lastAuthorizationResponse",
                            session.authorizationResponse.toJson());
                }
                // The token response is nested together with its request. request.configuration is
                // dereferenced without a check, so any stored token response needs a request that
                // has a configuration.
                LastTokenResponse tokenResponse = session.tokenResponse;
                if (tokenResponse != null) {
                    JSONObject tokenResponseJson = new JSONObject();
                    TokenRequest request = tokenResponse.request;
                    JSONObject tokenRequestJson = new JSONObject();
                    JsonUtil.putOptionalObject(tokenRequestJson, "configuration", request.configuration.toJson());
                    JsonUtil.putString(tokenRequestJson, "clientId", request.clientId);
                    JsonUtil.putOptionalString(tokenRequestJson, "nonce", request.nonce);
                    JsonUtil.putString(tokenRequestJson, "grantType", request.grantType);
                    JsonUtil.putOptionalUri(tokenRequestJson, "redirectUri", request.redirectUri);
                    JsonUtil.putOptionalString(tokenRequestJson, "scope", request.scope);
                    JsonUtil.putOptionalString(tokenRequestJson, "authorizationCode", request.authorizationCode);
                    JsonUtil.putOptionalString(tokenRequestJson, "refreshToken", request.refreshToken);
                    JsonUtil.putOptionalObject(tokenRequestJson, "additionalParameters",
                            JsonUtil.mapToJson(request.additionalParameters));
                    JsonUtil.putOptionalObject(tokenResponseJson, "request", tokenRequestJson);
                    JsonUtil.putOptionalString(tokenResponseJson, "token_type", tokenResponse.tokenType);
                    JsonUtil.putOptionalString(tokenResponseJson, "access_token", tokenResponse.accessToken);
                    JsonUtil.putOptionalLong(tokenResponseJson, "expires_at", tokenResponse.accessTokenExpirationTime);
                    JsonUtil.putOptionalString(tokenResponseJson, "id_token", tokenResponse.idToken);
                    JsonUtil.putOptionalString(tokenResponseJson, "refresh_token", tokenResponse.refreshToken);
                    JsonUtil.putOptionalString(tokenResponseJson, "scope", tokenResponse.scope);
                    JsonUtil.putOptionalObject(tokenResponseJson, "additionalParameters",
                            JsonUtil.mapToJson(tokenResponse.additionalParameters));
                    JsonUtil.putOptionalObject(json, "mLastTokenResponse", tokenResponseJson);
                }
                // The registration response is nested the same way. Its redirect_uris,
                // application_type and client_id go through the non-optional helpers, while
                // response_types and grant_types are written only when present.
                RegistrationResponse registrationResponse = session.registrationResponse;
                if (registrationResponse != null) {
                    JSONObject registrationResponseJson = new JSONObject();
                    RegistrationRequest regReq = registrationResponse.request;
                    JSONObject registrationRequestJson = new JSONObject();
                    JsonUtil.putArray(registrationRequestJson, "redirect_uris", JsonUtil.toJsonArray(regReq.redirectUris));
                    JsonUtil.putString(registrationRequestJson, "application_type", regReq.applicationType);
                    if (regReq.responseTypes != null) {
                        JsonUtil.putArray(registrationRequestJson, "response_types",
                                JsonUtil.toJsonArray(regReq.responseTypes));
                    }
                    if (regReq.grantTypes != null) {
                        JsonUtil.putArray(registrationRequestJson, "grant_types",
                                JsonUtil.toJsonArray(regReq.grantTypes));
                    }
                    JsonUtil.putOptionalString(registrationRequestJson, "subject_type", regReq.subjectType);
                    JsonUtil.putOptionalString(registrationRequestJson, "token_endpoint_auth_method",
                            regReq.tokenEndpointAuthMethod);
                    JsonUtil.putOptionalObject(registrationRequestJson, "configuration",
                            regReq.configuration.toJson());
                    JsonUtil.putOptionalObject(registrationRequestJson, "additionalParameters",
                            JsonUtil.mapToJson(regReq.additionalParameters));
                    JsonUtil.putOptionalObject(registrationResponseJson, "request", registrationRequestJson);
                    JsonUtil.putString(registrationResponseJson, "client_id", registrationResponse.clientId);
                    JsonUtil.putOptionalLong(registrationResponseJson, "client_id_issued_at", registrationResponse.clientIdIssuedAt);
                    JsonUtil.putOptionalString(registrationResponseJson, "client_secret", registrationResponse.clientSecret);
                    JsonUtil.putOptionalLong(registrationResponseJson, "client_secret_expires_at", registrationResponse.clientSecretExpiresAt);
                    JsonUtil.putOptionalString(registrationResponseJson, "registration_access_token", registrationResponse.registrationAccessToken);
                    JsonUtil.putOptionalUri(registrationResponseJson, "registration_client_uri", registrationResponse.registrationClientUri);
                    JsonUtil.putOptionalString(registrationResponseJson, "token_endpoint_auth_method", registrationResponse.tokenEndpointAuthMethod);
                    JsonUtil.putOptionalObject(registrationResponseJson, "additionalParameters", JsonUtil.mapToJson(registrationResponse.additionalParameters));
                    JsonUtil.putOptionalObject(json, "lastRegistrationResponse", registrationResponseJson);
                }
                // The whole JSON is encrypted as one string, which getConfiguration decrypts
                // before parsing, so changing a key name here changes what it reads back.
                editor.putString("inf", AesKeystoreCipher.encrypt(json
                        .toString()));
                editor.apply();
            } finally {
                lock.unlock();
            }
            configCache.set(session);
        }

        /**
         * Stores only the refresh token, as {"rpCookieRefreshToken": ...}, encrypted under
         * "inf_rp_auth", and then caches the given object.
         */
        @AnyThread
        @NonNull
        public final void saveRpAuth(@NonNull CookieRefreshToken rpAuth) {
            lock.lock();
            try {
                SharedPreferences.Editor editor = prefs.edit();

                JSONObject plainRpAuthJson = new JSONObject();
                JsonUtil.putOptionalString(plainRpAuthJson, "rpCookieRefreshToken", rpAuth.refreshToken);
                plainRpAuthJson.toString();
                JSONObject rpAuthJson = new JSONObject();
                JsonUtil.putOptionalString(
                        rpAuthJson,
                        "rpCookieRefreshToken",
                        rpAuth.refreshToken
                );
                String encrypted = AesKeystoreCipher.encrypt(rpAuthJson
                        .toString());
                editor.putString("inf_rp_auth", encrypted);
                editor.apply();
            } finally {
                lock.unlock();
            }
            rpAuthCache.set(rpAuth);
        }

    }

    /**
     * Posts a refresh token and, on a "1000" result that carries an rpotp, stores that rpotp in
     * OidcSessionManager.rpOtp. onPostExecute reports each outcome to the callback as one code.
     */
    public static final class RefreshTokenTask extends AsyncTaskBase {
        public final Uri uri;
        public final String refreshToken;
        public final ResultCallback callback;
        public int resultCode;
        public final DacEvent trace;

        public RefreshTokenTask(Context context, Uri uri, String string, GuardedIntCallback guardedIntCallback, DacEvent dacEvent) {
            // Overwrites the static context shared by every task and by OidcSessionManager.
            OidcSessionManager.appContext = context;
            this.uri = uri;
            this.refreshToken = string;
            this.callback = guardedIntCallback;
            this.resultCode = 0;
            this.trace = dacEvent;
        }

        /**
         * Runs the request and returns the parsed JSON or null. Failures are recorded in
         * resultCode for onPostExecute rather than thrown.
         */
        @Override
        public final Object doInBackground(Object[] objectArray) {
            Uri uri = this.uri;
            String currentMethodName = RefreshTokenTask.class.getSimpleName() + "." + DebugLog.getCurrentMethodName();
            DacEvent dacEvent = null;
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            try {
                // The revocation check comes before any connection, so a failed check sends no
                // request and yields -13003.
                if (!DebugLog.isOcspValid(appContext, uri.toString())) {
                    this.resultCode = -13003;
                    DacEvent traceEvent = this.trace;
                    if (traceEvent != null) {
                        traceEvent.setErrorMessage("SSL revoked.");
                        traceEvent.setMethodName(currentMethodName);
                    }
                    return null;
                }
                DacEvent traceEvent = this.trace;
                // With a trace, a request event of type 3 is sent now, and a response event of
                // type 4 is prepared, filled from the reply and sent in finally.
                if (traceEvent != null) {
                    DacEvent requestEvent = new DacEvent(traceEvent, 3);
                    requestEvent.addUri(uri);
                    requestEvent.addParam("exp", ServerEnvironment.current);
                    requestEvent.sendEvent(appContext);
                    dacEvent = new DacEvent(requestEvent, 4);
                }

                connection = HttpConnections.open(uri);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                JSONObject requestJson = new JSONObject();
                requestJson.put("refresh_token", this.refreshToken);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(requestJson.toString());
                writer.flush();
                int responseCode = connection.getResponseCode();
                if (dacEvent != null) {
                    DebugLog.getCurrentMethodName();
                    dacEvent.httpStatusCode = String.valueOf(responseCode);
                    DebugLog.getCurrentMethodName();
                }
                // Status mapping: 400 gives -13005, 403 or 409 gives -13001, and 500 or 503 gives
                // -13003. Any other non-200 status, such as 404, has its error body parsed and
                // returned with resultCode still 0, leaving onPostExecute to judge the content.
                if (responseCode != 200) {
                    if (responseCode == 400) {
                        this.resultCode = -13005;
                        return null;
                    }
                    if (responseCode == 403 || responseCode == 409) {
                        this.resultCode = -13001;
                        return null;
                    }
                    if (responseCode == 500 || responseCode == 503) {
                        this.resultCode = -13003;
                        return null;
                    }
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }
                String string = DebugLog.readStreamToString(inputStream);
                JSONObject responseObject = new JSONObject(string);
                if (dacEvent != null) {
                    dacEvent.addJsonParams(responseObject, DacEvent.ErrorKeys.codeKeys);
                }
                return responseObject;
            } catch (IOException e) {
                this.resultCode = -13004;
                if (dacEvent != null) {
                    dacEvent.setException(e);
                    dacEvent.setMethodName(currentMethodName);
                }
                return null;
            } catch (JSONException e) {
                this.resultCode = -13005;
                if (dacEvent != null) {
                    dacEvent.setException(e);
                    dacEvent.setMethodName(currentMethodName);
                }
                return null;
            } finally {
                // The finally block also runs after the early status returns, so the stream and
                // connection are released, and the response event, if created, is sent with its
                // HTTP status.
                DebugLog.closeQuietly(inputStream);
                if (connection != null) {
                    connection.disconnect();
                }
                if (dacEvent != null) {
                    dacEvent.sendEvent(appContext);
                }
            }
        }

        /**
         * Passes a non-zero resultCode through unchanged; otherwise success needs result.code
         * "1000" and a non-empty rpotp. Example: {"result":{"code":"1000"},"rpotp":""} gives
         * -13003, and a reply without a "result" object throws JSONException and gives -13005.
         */
        @Override
        public final void onPostExecute(Object object) {
            JSONObject jSONObject = (JSONObject) object;
            String currentMethodName = RefreshTokenTask.class.getSimpleName() + "." + DebugLog.getCurrentMethodName();
            int code = this.resultCode;
            ResultCallback callback = this.callback;
            if (code != 0) {
                callback.onResult(code);
                return;
            }
            DacEvent dacEvent = this.trace;
            try {
                if (jSONObject == null) {
                    if (dacEvent != null) {
                        dacEvent.setErrorMessage("JSON is null.");
                        dacEvent.setMethodName(currentMethodName);
                    }
                    callback.onResult(-13005);
                } else if (jSONObject.getJSONObject("result").getString("code").equals("1000")
                        && !TextUtils.isEmpty(jSONObject.getString("rpotp"))) {
                    // This is the value RpCookieFetchTask later sends as "rpotp".
                    OidcSessionManager.rpOtp = jSONObject.getString("rpotp");
                    callback.onResult(0);
                } else {
                    if (dacEvent != null) {
                        dacEvent.setErrorMessage("JSON format invalid.");
                        dacEvent.setMethodName(currentMethodName);
                    }
                    callback.onResult(-13003);
                }
            } catch (JSONException e) {
                if (dacEvent != null) {
                    dacEvent.setException(e);
                    dacEvent.setMethodName(currentMethodName);
                }
                callback.onResult(-13005);
            }
        }
    }

    /**
     * Same request and status handling as RefreshTokenTask but with -16xxx codes. The differences
     * are that 409 is not singled out and success needs only result.code "1000"; no rpotp is read
     * or stored.
     */
    public static final class LegacyRefreshTokenTask extends AsyncTaskBase {
        public final Uri uri;
        public final String refreshToken;
        public final AppContextHolder.ResultCallback callback;
        public final DacEvent trace;
        public int resultCode;

        public LegacyRefreshTokenTask(Context context, Uri uri, String string, CookieSyncCallback cookieSyncCallback, DacEvent dacEvent) {
            DebugLog.getCurrentMethodName();
            // Like RefreshTokenTask, this constructor overwrites the shared static context.
            OidcSessionManager.appContext = context;
            this.uri = uri;
            this.refreshToken = string;
            this.callback = cookieSyncCallback;
            this.trace = dacEvent;
            this.resultCode = 0;
        }

        @Override
        public final Object doInBackground(Object[] objectArray) {
            Uri uri = this.uri;
            String currentMethodName = LegacyRefreshTokenTask.class.getSimpleName() + "." + DebugLog.getCurrentMethodName();
            DacEvent dacEvent = null;
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            try {
                // As in RefreshTokenTask, no connection is opened when this check fails.
                if (!DebugLog.isOcspValid(OidcSessionManager.appContext, uri.toString())) {
                    this.resultCode = -16003;
                    DacEvent traceEvent = this.trace;
                    if (traceEvent != null) {
                        traceEvent.setErrorMessage("SSL revoked.");
                        traceEvent.setMethodName(currentMethodName);
                    }
                    return null;
                }
                DacEvent traceEvent = this.trace;
                if (traceEvent != null) {
                    DacEvent requestEvent = new DacEvent(traceEvent, 3);
                    requestEvent.addUri(uri);
                    requestEvent.addParam("exp", ServerEnvironment.current);
                    requestEvent.sendEvent(OidcSessionManager.appContext);
                    dacEvent = new DacEvent(requestEvent, 4);
                }

                connection = HttpConnections.open(uri);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                JSONObject requestJson = new JSONObject();
                requestJson.put("refresh_token", this.refreshToken);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(requestJson.toString());
                writer.flush();
                int responseCode = connection.getResponseCode();
                if (dacEvent != null) {
                    DebugLog.getCurrentMethodName();
                    dacEvent.httpStatusCode = String.valueOf(responseCode);
                    DebugLog.getCurrentMethodName();
                }
                // 400 and parse failures share -16005, 403 gives -16006, 500 or 503 share -16003
                // with the revocation failure, and an IOException gives -16004. A 409 reply is
                // parsed like a 200 reply.
                if (responseCode != 200) {
                    if (responseCode == 400) {
                        this.resultCode = -16005;
                        return null;
                    }
                    if (responseCode == 403) {
                        this.resultCode = -16006;
                        return null;
                    }
                    if (responseCode == 500 || responseCode == 503) {
                        this.resultCode = -16003;
                        return null;
                    }
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }

                String string = DebugLog.readStreamToString(inputStream);
                JSONObject responseObject = new JSONObject(string);
                if (dacEvent != null) {
                    dacEvent.addJsonParams(responseObject, DacEvent.ErrorKeys.codeKeys);
                }
                return responseObject;
            } catch (IOException e) {
                this.resultCode = -16004;
                if (dacEvent != null) {
                    dacEvent.setException(e);
                    dacEvent.setMethodName(currentMethodName);
                }
                return null;
            } catch (JSONException e) {
                this.resultCode = -16005;
                if (dacEvent != null) {
                    dacEvent.setException(e);
                    dacEvent.setMethodName(currentMethodName);
                }
                return null;
            } finally {
                DebugLog.closeQuietly(inputStream);
                if (connection != null) {
                    connection.disconnect();
                }
                if (dacEvent != null) {
                    dacEvent.sendEvent(OidcSessionManager.appContext);
                }
            }
        }

        /**
         * Example: a reply of {"result":{"code":"2000"}} gives -16003. A 200 reply whose body is
         * not JSON has already failed in doInBackground with -16005 and is passed through here
         * unchanged.
         */
        @Override
        public final void onPostExecute(Object object) {
            JSONObject jSONObject = (JSONObject) object;
            String currentMethodName = LegacyRefreshTokenTask.class.getSimpleName() + "." + DebugLog.getCurrentMethodName();
            int code = this.resultCode;
            AppContextHolder.ResultCallback callback = this.callback;
            if (code != 0) {
                callback.onResult(code);
                return;
            }
            DacEvent dacEvent = this.trace;
            try {
                if (jSONObject == null) {
                    if (dacEvent != null) {
                        dacEvent.setErrorMessage("JSON is null.");
                        dacEvent.setMethodName(currentMethodName);
                    }
                    callback.onResult(-16005);
                } else if (jSONObject.getJSONObject("result").getString("code").equals("1000")) {
                    callback.onResult(0);
                } else {
                    if (dacEvent != null) {
                        dacEvent.setErrorMessage("JSON format invalid.");
                        dacEvent.setMethodName(currentMethodName);
                    }
                    callback.onResult(-16003);
                }
            } catch (JSONException e) {
                if (dacEvent != null) {
                    dacEvent.setException(e);
                    dacEvent.setMethodName(currentMethodName);
                }
                callback.onResult(-16005);
            }
        }
    }

    /**
     * Sends the current rpOtp with a domain list and maps each returned domain to its cookie
     * string. Each value passes through stripSameSite before the callback receives it.
     */
    public static final class RpCookieFetchTask extends AsyncTaskBase {
        public final Uri uri;
        public final List<String> domains;
        public final CookieCallback callback;
        public final DacEvent trace;
        public int resultCode;
        public final HashMap<String, String> cookieMap;

        /**
         * Unlike the refresh task constructors, this one leaves appContext alone. The task
         * therefore relies on the static context already set by OidcSessionManager or by a refresh
         * task.
         */
        public RpCookieFetchTask(Uri uri, List list, CookieCallback cookieValueCallback, DacEvent dacEvent) {
            DebugLog.getCurrentMethodName();
            this.uri = uri;
            this.domains = list;
            this.callback = cookieValueCallback;
            this.trace = dacEvent;
            this.resultCode = 0;
            this.cookieMap = new HashMap<>();
        }

        @Override
        public final Object doInBackground(Object[] objectArray) {
            List<String> domainList = this.domains;
            Uri uri = this.uri;
            String string = RpCookieFetchTask.class.getSimpleName() + "." + DebugLog.getCurrentMethodName();
            InputStream inputStream = null;
            DacEvent responseEvent = null;
            HttpURLConnection connection = null;
            try {
                if (!DebugLog.isOcspValid(appContext, uri.toString())) {
                    this.resultCode = -18003;
                    DacEvent dacEvent = this.trace;
                    if (dacEvent == null) return null;
                    dacEvent.setErrorMessage("SSL revoked.");
                    dacEvent.setMethodName(string);
                    return null;
                }
                // The request and response events are created regardless of any trace, and both
                // are named "rpc_getRPCookieValue". The trace is used only for the revocation
                // message and the onPostExecute messages.
                DacEvent requestEvent = new DacEvent("rpc_getRPCookieValue", 3);
                requestEvent.addUri(uri);
                requestEvent.addDomainList(domainList);
                requestEvent.sendEvent(appContext);
                responseEvent = new DacEvent("rpc_getRPCookieValue", 4);

                connection = HttpConnections.open(uri);

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);

                JSONObject requestJson = new JSONObject();
                // rpOtp is read at send time, so the most recent value stored by RefreshTokenTask
                // or rotateKeyAliasAndSaveRpAuth is sent. new JSONArray(list) keeps the domain
                // order.
                requestJson.put("rpotp", OidcSessionManager.rpOtp);
                requestJson.put("domainList", new JSONArray(domainList));

                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(requestJson.toString());
                writer.flush();

                int response = connection.getResponseCode();
                DebugLog.getCurrentMethodName();
                responseEvent.httpStatusCode = String.valueOf(response);
                DebugLog.getCurrentMethodName();
                // 400 gives -18006, 403 gives -18001, and 500 or 503 gives -18003. Bodies of other
                // non-200 replies are parsed like a 200 reply.
                if (response != 200) {
                    if (response == 400) {
                        this.resultCode = -18006;
                        return null;
                    }
                    if (response == 403) {
                        this.resultCode = -18001;
                        return null;
                    }
                    if (response == 500 || response == 503) {
                        this.resultCode = -18003;
                        return null;
                    }
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }

                // Read the entire response body
                String responseBody = DebugLog.readStreamToString(inputStream);

                JSONObject responseObject = new JSONObject(responseBody);

                responseEvent.addJsonParams(responseObject, DacEvent.ErrorKeys.codeKeys);

                return responseObject;


            } catch (IOException e) {
                // An IOException gives -18004 and a JSONException gives -18005. The method name
                // recorded here comes from DebugLog.getCurrentMethodName() rather than the
                // prefixed name built above.
                this.resultCode = -18004;
                if (responseEvent != null) {
                    responseEvent.setException(e);
                    responseEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
                return null;
            } catch (JSONException e) {
                this.resultCode = -18005;
                if (responseEvent != null) {
                    responseEvent.setException(e);
                    responseEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
                return null;
            } finally {
                DebugLog.closeQuietly(inputStream);
                if (connection != null) {
                    connection.disconnect();
                }
                if (responseEvent != null)
                    responseEvent.sendEvent(appContext);
            }
        }

        /**
         * Builds the domain-to-cookie map from rpcookieValueList when result.code is "1000". After
         * the early return for a non-zero code, the finally block makes a single callback with
         * whatever resultMap and resultCode hold when the try ends.
         */
        @Override
        public final void onPostExecute(Object object) {
            JSONObject jSONObject = (JSONObject) object;
            CookieCallback cookieWriteCallback = this.callback;
            String string = RpCookieFetchTask.class.getSimpleName() + "." + DebugLog.getCurrentMethodName();
            HashMap<String, String> resultMap = new HashMap<>();
            int code = this.resultCode;
            if (code != 0) {
                cookieWriteCallback.onMapResult(resultMap, code);
                return;
            }
            DacEvent errorEvent = this.trace;
            try {
                if (jSONObject == null) {
                    // Setting resultCode here, instead of calling back directly, lets the finally
                    // block deliver -18005 with the empty map.
                    this.resultCode = -18005;
                    if (errorEvent != null) {
                        errorEvent.setErrorMessage("JSON is null.");
                        errorEvent.setMethodName(string);
                    }
                } else if (jSONObject.getJSONObject("result").getString("code").equals("1000")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("rpcookieValueList");
                    // A repeated domain keeps the value of its last entry. Example:
                    // [{"domain":"d","value":"k=v; SameSite=Lax"}] on a device where stripSameSite
                    // strips yields {"d": "k=v"}.
                    for (int i = 0; i < jSONArray.length(); ++i) {
                        JSONObject jObject = jSONArray.getJSONObject(i);
                        String domain = jObject.getString("domain");
                        String value = jObject.getString("value");
                        this.cookieMap.put(domain, OidcSessionManager.stripSameSite(appContext, value));
                    }
                    // The caller receives the task's own cookieMap object, not a copy. If a
                    // JSONException interrupts the loop, resultMap is still the empty map, so
                    // partly filled entries are not delivered.
                    resultMap = this.cookieMap;
                } else {
                    this.resultCode = -18003;
                    if (errorEvent != null) {
                        errorEvent.setErrorMessage("JSON format invalid.");
                        errorEvent.setMethodName(string);
                    }
                }
            } catch (JSONException e) {
                this.resultCode = -18005;
                if (errorEvent != null) {
                    errorEvent.setException(e);
                    errorEvent.setMethodName(string);
                }
            } finally {
                cookieWriteCallback.onMapResult(resultMap, this.resultCode);
            }
        }
    }
}
