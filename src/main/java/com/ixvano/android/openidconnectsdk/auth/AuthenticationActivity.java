/*
 * Runs one sign-in request for the calling app and returns an integer result code in the "result"
 * extra. onCreate picks the request model from OidcSessionManager.idleCounter: authType 1 uses
 * authorizationRequest and authType 2 uses authRequest, which initRequest builds from the
 * launching intent or restores from saved state. Before the auth page opens, onResume may bind one
 * of three services of another package on the single-thread executor. Each run method creates
 * bindLatch, binds, waits for a connection callback, calls the service, and for two of them waits
 * on callbackLatch for dimCallback. Results come back through resultCallback, onActivityResult or
 * OidcSessionManager.rpCookieUri. handleResultUri turns them into a code, and finishWithResult
 * returns that code to the caller.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.WorkerThread;

import identity.ResultRunnable;
import dimservice.DimAppService;
import dimservice.DimCallbackHost;
import dimservice.DimCustomService;
import dimservice.DimResultCallbackHost;
import dimservice.OidcService;
import app.session.AppContextHolder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends Activity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Replaced with a new count-1 latch before each bind. The connection callbacks count it down
     * on connect and on disconnect, so a worker thread blocked in await() resumes in either case.
     */
    public CountDownLatch bindLatch;
    /**
     * Replaced before each call that answers through dimCallback. onResponse and onStatus store
     * the code in callbackResult and then release this latch.
     */
    public CountDownLatch callbackLatch;
    /**
     * Reset to -1 at the start of runDimAuth and runCustomAuth, so those methods return -1 when
     * they stop before any callback stores a code.
     */
    public int callbackResult;
    /**
     * Single-thread executor created in onCreate and shut down in onDestroy. The latch waits in
     * the run methods block, so they are sent here and run one at a time instead of on the main
     * thread.
     */
    public ExecutorService executor;
    /**
     * Copied from OidcSessionManager.idleCounter in onCreate. Value 1 selects authorizationRequest
     * and value 2 selects authRequest. Any other value ends in refreshState and result -999
     * wherever it is checked.
     */
    public int authType;
    /**
     * Set to false for each fresh request in initRequest, and carried across recreation under
     * "IS_CHECKED_DONOTASKAGAIN".
     */
    public boolean doNotAskAgain;
    /**
     * onIdSettingResult runs custom registration only when this is true; otherwise it falls back
     * to the auth page.
     */
    public boolean settingsId;
    /**
     * When true, checkAppVersion posts a true settings result instead of starting OIDC auth on the
     * executor.
     */
    public boolean displayingIdInduction;
    public AuthorizationRequest authorizationRequest;
    /**
     * Request used when authType is 2. initRequest creates it, applyAuthOtp rebuilds it, and
     * onSaveInstanceState writes it as JSON under "authRequest".
     */
    public AuthRequest authRequest;
    /**
     * A random UUID is assigned just before each runOidcAuth. resultCallback compares the session
     * string it receives with this value, so an answer for an older request cannot be applied.
     */
    public String sessionParam;
    /**
     * Passed to every service call. The raw request value is kept here even when empty, and
     * onResume uses the service path only when it is non-empty.
     */
    public String serviceKey;
    public AlertDialog alertDialog;
    /**
     * Identity state cached by initRequest for single-app requests. onResume fetches it from
     * OidcSessionManager when it is still null.
     */
    public AppContextHolder.VersionInfo versionInfo;
    public DimAppService dimAppService;
    public DimCustomService dimCustomService;
    public OidcService oidcService;
    /**
     * Empty unless multi mode chose an alias in initRequest. Restored by initRequest only, and
     * made current in handleResultUri on success.
     */
    public String alias = "";
    /**
     * Cleared in onCreate for multi mode. On a successful multi-mode result it gets a new UUID,
     * which finishWithResult puts on the result intent.
     */
    public String requestCode = null;
    public boolean isMulti = false;
    /**
     * Set once the auth page is started or the auth activity is launched. onResume then treats a
     * return to this activity as a result to read, not as a request to start.
     */
    public boolean authStarted = false;
    /**
     * Set by onActivityResult when the returned code asks for another attempt. The next onResume
     * clears it and opens the auth page again.
     */
    public boolean requireAuthentication = false;
    public boolean isWebView = false;
    public boolean isSetUserAgent = false;
    public boolean hideWebViewActionBar = false;
    /**
     * Logging record for this request. It stays null when no event name applies, so every use
     * checks for null first.
     */
    public DacEvent dacEvent = null;

    /**
     * Both callbacks release bindLatch. After a disconnect the waiting run method resumes with
     * dimAppService set to null.
     */
    public final ServiceConnection appConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DimAppService dimAppService = DimAppService.DimAppServiceStub.asInterface(iBinder);
            AuthenticationActivity.this.dimAppService = dimAppService;
            AuthenticationActivity.this.bindLatch.countDown();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            AuthenticationActivity.this.dimAppService = null;
            AuthenticationActivity.this.bindLatch.countDown();
        }
    };

    /**
     * Same pattern as appConnection for the custom-registration service, which runCustomAuth uses.
     */
    public final ServiceConnection customConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DimCustomService dimCustomService = DimCustomService.DimCustomServiceStub.asInterface(iBinder);
            AuthenticationActivity.this.dimCustomService = dimCustomService;
            AuthenticationActivity.this.bindLatch.countDown();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            AuthenticationActivity.this.dimCustomService = null;
            AuthenticationActivity.this.bindLatch.countDown();
        }
    };

    /**
     * Shared by runDimAuth and runCustomAuth. Only onResponse and onStatus carry a code and
     * release the waiting thread; the other events are ignored.
     */
    public final DimCallbackHost.DimCallback dimCallback = new DimCallbackHost.DimCallback() {
        @Override
        public final void onResponse(int i) throws RemoteException {
            AuthenticationActivity.this.callbackResult = i;
            AuthenticationActivity.this.callbackLatch.countDown();
        }

        @Override
        public final void onEvent(int i, String str, boolean z, boolean z2, boolean z3) {
        }

        @Override
        public final void onCancel() {
        }

        @Override
        public final void onStatus(int i) throws RemoteException {
            AuthenticationActivity.this.callbackResult = i;
            AuthenticationActivity.this.callbackLatch.countDown();
        }

        @Override
        public final void onConnected() {
        }

        @Override
        public final void onDisconnected() {
        }
    };

    public final ServiceConnection oidcConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            OidcService oidcService;
            if (iBinder == null) {
                oidcService = null;
            } else {
                IInterface localInterface = iBinder.queryLocalInterface("com.ixvano.android.idmanager.IDimServiceAppOIDCService");
                oidcService = localInterface instanceof OidcService
                        ? (OidcService) localInterface : new OidcService.OidcServiceStub.Proxy(iBinder);
            }
            AuthenticationActivity.this.oidcService = oidcService;
            AuthenticationActivity.this.bindLatch.countDown();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            AuthenticationActivity.this.oidcService = null;
            AuthenticationActivity.this.bindLatch.countDown();
        }
    };

    /**
     * Receives the answer to callOidcService on a binder thread. The handlers that act first match
     * the session string against sessionParam, and any mismatch or failure falls back to
     * startAuthPage.
     */
    public final DimResultCallbackHost.DimResultCallback resultCallback = new DimResultCallbackHost.DimResultCallback() {
        @Override
        public final void onInductionResult(int i, int i2, String str) {
            boolean z = false;
            // A true settings result needs a matching session and both codes 0. For example, a
            // matching session with i2 = 1 opens the auth page instead.
            if (AuthenticationActivity.this.sessionParam.equals(str) && i == 0 && i2 == 0) {
                z = true;
                AuthenticationActivity.this.postSettingsResult(true);
            }
            if (!z) {
                AuthenticationActivity.this.startAuthPage();
            }
        }

        @Override
        public final void onRegisterResult(int i, int i2, String str) {
        }

        @Override
        public final void onIdSettingResult(int i, String str) {
            boolean z;
            // runCustomAuth blocks on latches, so it is sent to the executor instead of running on
            // this binder thread. The posted flag is true only when registration returns 0.
            if (AuthenticationActivity.this.sessionParam.equals(str) && i == 0 && AuthenticationActivity.this.settingsId) {
                AuthenticationActivity.this.executor.execute(() ->
                        AuthenticationActivity.this.postSettingsResult(AuthenticationActivity.this.runCustomAuth() == 0));
                z = true;
            } else {
                z = false;
            }
            if (!z) {
                AuthenticationActivity.this.startAuthPage();
            }
        }

        @Override
        public final void onUnregisterResult(int i, int i2, String str) {
        }

        @Override
        public final void onAuthOtpResult(int i, String str, String str2) throws RemoteException {
            // A result for another session is treated as a mismatch
            if (!AuthenticationActivity.this.sessionParam.equals(str2)) {
                // Replacing the code with -8003 and clearing the value sends the mismatch past
                // both branches below to startAuthPage.
                i = -8003;
                str = "";
            }
            // With code 0 and a value, the value is merged into the request before the page opens,
            // so the page carries it. If the merge is rejected, the session state is refreshed and
            // the activity finishes with -999.
            if (i == 0 && !TextUtils.isEmpty(str)) {
                if (!AuthenticationActivity.this.applyAuthOtp(str)) {
                    OidcSessionManager.getInstance(AuthenticationActivity.this.getApplicationContext());
                    OidcSessionManager.refreshState();
                    AuthenticationActivity.this.finishWithResult(-999);
                    return;
                }
            } else if (i == -8008) {
                AuthenticationActivity.this.checkAppVersion();
                return;
            }
            AuthenticationActivity.this.startAuthPage();
        }

        @Override
        public final void onTokenResult(int i, String str, String str2) {
        }
    };

    /**
     * Flag 1 is Context.BIND_AUTO_CREATE. A true return only means the bind was accepted; the
     * binder arrives later in oidcConnection. A SecurityException is recorded in dacEvent and
     * reported as false.
     */
    public final boolean bindOidcService() {
        Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");
        intent.setAction("DimServiceAppOIDCService");
        try {
            return getApplicationContext().bindService(intent, this.oidcConnection, 1);
        } catch (SecurityException e) {
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
            return false;
        }
    }

    /**
     * Same as bindOidcService, but with no action set, so the intent names the service by
     * component only. The connection goes to appConnection.
     */
    public final boolean bindDimAppService() {
        Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");
        try {
            return getApplicationContext().bindService(intent, this.appConnection, 1);
        } catch (SecurityException e) {
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
            return false;
        }
    }

    /**
     * Targets the same component with the custom action and delivers the binder to
     * customConnection.
     */
    public final boolean bindDimCustomService() {
        Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");
        intent.setAction("DimServiceAppServiceCustom");
        try {
            return getApplicationContext().bindService(intent, this.customConnection, 1);
        } catch (SecurityException e) {
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
            return false;
        }
    }

    /**
     * Blocks twice, first until appConnection fires and then until dimCallback reports, so it must
     * not run on the main thread. Returns -1 when the bind or startAuthentication is refused;
     * otherwise it returns the code from the callback. It is synchronized like the other run
     * methods, so one run cannot replace another's latches while they wait.
     */
    @WorkerThread
    public final synchronized int runDimAuth() {
        this.callbackResult = -1;
        try {
            this.bindLatch = new CountDownLatch(1);
            if (!bindDimAppService()) {
                return -1;
            }
            // Waits for appConnection to report a connection or a disconnection.
            this.bindLatch.await();
            this.callbackLatch = new CountDownLatch(1);
            // A non-zero return means the service rejected the start and no callback will come, so
            // the method returns -1 instead of waiting.
            if (this.dimAppService.startAuthentication(this.serviceKey, this.dimCallback) != 0) {
                return -1;
            }
            this.callbackLatch.await();
            return this.callbackResult;
        } catch (InterruptedException | RemoteException e) {
            // After an interrupt or a RemoteException, the method returns callbackResult as it
            // stands: -1 unless a callback already stored a code.
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
        } finally {
            // Runs on every exit, including the early returns. The unbind helper does nothing if
            // no proxy was stored.
            unbindDimAppService();
        }
        return this.callbackResult;
    }

    /**
     * Turns a redirect URI into a result code, checking in this order: null gives -1011; an
     * AuthOtp value is merged and gives 1, or -999 if the merge fails; "error" gives that
     * exception's code; "id_error" gives its number; anything else is checked as a normal response
     * for the current authType. isError only chooses which event kind, 8 or 4, is logged.
     */
    public final int handleResultUri(Uri uri, boolean isError) {
        int result = 1;
        // No redirect reached this activity. For authType 1 the session manager also records
        // MISSING_RESPONSE.
        if (uri == null) {
            AuthorizationException authorizationException = AuthorizationException.Errors.MISSING_RESPONSE;
            if (this.authType == 1) {
                OidcSessionManager.getInstance(this);
                OidcSessionManager.updateAuthorization(null, authorizationException);
            }
            return -1011;
        }
        if (isError) {
            DebugLog.getCurrentMethodName();
            if (this.dacEvent != null) {
                DacEvent dacEvent = new DacEvent(this.dacEvent, 8);
                dacEvent.addQueryParams(uri, DacEvent.ErrorKeys.idErrorKeys);
                dacEvent.sendEvent(this);
            }
            DebugLog.getCurrentMethodName();
        } else {
            DebugLog.getCurrentMethodName();
            if (this.dacEvent != null) {
                DacEvent dacEvent = new DacEvent(this.dacEvent, 4);
                if (this.authType == 1) {
                    dacEvent.addQueryParams(uri, DacEvent.ErrorKeys.codeKeys);
                }
                dacEvent.sendEvent(this);
            }
            DebugLog.getCurrentMethodName();
        }
        // An AuthOtp parameter means another attempt is needed. The return value 1 makes
        // onActivityResult set requireAuthentication, and the next onResume reopens the page with
        // the merged value.
        boolean hasAuthOtp = uri.getQueryParameterNames().contains("AuthOtp");
        // Returned when id_error is not an integer. For example, "id_error=abc" yields -999, while
        // "id_error=-8" yields -8.
        int idError = -999;
        if (hasAuthOtp && !TextUtils.isEmpty(uri.getQueryParameter("AuthOtp"))) {
            String encodedAuthOtp;
            try {
                // getQueryParameter has already decoded the value, and applyAuthOtp decodes again,
                // so encoding here keeps the round trip unchanged. For example, "a+b" becomes
                // "a%2Bb" and decodes back to "a+b".
                encodedAuthOtp = URLEncoder.encode(uri.getQueryParameter("AuthOtp"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                DacEvent dacEvent = this.dacEvent;
                if (dacEvent != null) {
                    dacEvent.setException(e);
                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
                return 1;
            }
            if (!applyAuthOtp(encodedAuthOtp)) {
                OidcSessionManager.getInstance(this);
                OidcSessionManager.refreshState();
                result = -999;
            }
            return result;
        }
        // AuthorizationException builds the error from the URI parameters. Only authType 1 stores
        // it in the session manager; both types return its code.
        if (uri.getQueryParameterNames().contains("error")) {
            AuthorizationException exception = AuthorizationException.fromRedirectUri(uri);
            if (this.authType == 1) {
                OidcSessionManager.getInstance(this);
                OidcSessionManager.updateAuthorization(null, exception);
            }
            return exception.code;
        }
        if (uri.getQueryParameterNames().contains("id_error")) {
            if (this.authType == 1) {
                AuthorizationException authorizationException = AuthorizationException.Errors.ID_ERROR;
                OidcSessionManager.getInstance(this);
                OidcSessionManager.updateAuthorization(null, authorizationException);
            }
            String queryParameter = uri.getQueryParameter("id_error");
            try {
                idError = Integer.parseInt(queryParameter);
            } catch (NumberFormatException e) {
                OidcSessionManager.getInstance(this);
                OidcSessionManager.refreshState();
                if (this.dacEvent != null) {
                    this.dacEvent.setException(e);
                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
            }
            return idError;
        }
        try {
            int i = this.authType;
            if (i == 1) {
                // The response is stored only if its state equals the state sent in
                // authorizationRequest. Any other case, including a null request, stores and
                // returns STATE_MISMATCH.
                TokenResponse.Builder builder = new TokenResponse.Builder(this.authorizationRequest);
                builder.fromUri(uri);
                TokenResponse authorizationResponse = builder.build();
                AuthorizationRequest authorizationRequest = this.authorizationRequest;
                if (authorizationRequest != null) {
                    String state = authorizationRequest.state;
                    if (state != null && state.equals(authorizationResponse.state)) {
                        OidcSessionManager.getInstance(this);
                        OidcSessionManager.updateAuthorization(authorizationResponse, null);
                        return 0;
                    }
                }
                AuthorizationException authorizationException = AuthorizationException.Errors.STATE_MISMATCH;
                OidcSessionManager.getInstance(this);
                OidcSessionManager.updateAuthorization(null, authorizationException);
                return authorizationException.code;
            }
            if (i != 2) {
                OidcSessionManager.getInstance(this);
                OidcSessionManager.refreshState();
                DacEvent dacEvent = this.dacEvent;
                if (dacEvent != null) {
                    dacEvent.setErrorMessage("Illegal case.");
                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
                return -999;
            }
            // Any RuntimeException thrown while these values are read or checked is caught at the
            // end of the method, refreshes the session state, and returns -999.
            String state = uri.getQueryParameter("state");
            Preconditions.checkOptionalNotEmpty("state must not be empty", state);
            String token = uri.getQueryParameter("token");
            Preconditions.checkOptionalNotEmpty("token must not be empty", token);
            String rpOtp = uri.getQueryParameter("rpotp");
            Preconditions.checkOptionalNotEmpty("authorizationCode must not be empty", rpOtp);
            TokenPair tokenPair = new TokenPair(state, token, rpOtp);
            AuthRequest authRequest = this.authRequest;
            // The returned state must equal the random state that initRequest put into
            // authRequest; otherwise STATE_MISMATCH is returned without touching stored state.
            if (authRequest == null || !authRequest.state.equals(state)) {
                return AuthorizationException.Errors.STATE_MISMATCH.code;
            }
            // Both the token and the one-time value are required before anything is saved.
            if (TextUtils.isEmpty(rpOtp) || TextUtils.isEmpty(token)) {
                OidcSessionManager.getInstance(this);
                OidcSessionManager.refreshState();
                return -999;
            }
            // Multi mode first sets this activity's alias as the manager's current alias, then
            // writes the token as the refresh token of the stored RP auth. A fresh requestCode is
            // generated for finishWithResult to return.
            if (this.isMulti) {
                OidcSessionManager.getInstance(this);
                String currentAlias = this.alias;
                DebugLog.getCurrentMethodName();
                OidcSessionManager.currentAlias = currentAlias;
                OidcSessionManager.AuthStore stateStore = OidcSessionManager.AuthStore.getInstance(OidcSessionManager.appContext);
                CookieRefreshToken rpAuthState = stateStore.getRpAuth();
                rpAuthState.refreshToken = token;
                stateStore.saveRpAuth(rpAuthState);
                new AliasEntry(rpAuthState);
                DebugLog.getCurrentMethodName();
                DebugLog.getCurrentMethodName();
                String newRequestCode = UUID.randomUUID().toString();
                DebugLog.getCurrentMethodName();
                this.requestCode = newRequestCode;
            } else {
                // Single mode hands the whole pair to the session manager, which rotates the key
                // alias and saves it.
                OidcSessionManager.getInstance(this);
                OidcSessionManager.rotateKeyAliasAndSaveRpAuth(tokenPair);
            }
            return 0;
        } catch (RuntimeException e) {
            OidcSessionManager.getInstance(this);
            OidcSessionManager.refreshState();
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
            return -999;
        }
    }

    /**
     * Logs the code, then returns -1 (Activity.RESULT_OK) with the code in the "result" extra, so
     * callers must read the extra, not the activity result, to learn the outcome. In multi mode,
     * requestCode is also put on the same intent.
     */
    public final void finishWithResult(int errorCode) {
        DacEvent dacEvent = this.dacEvent;
        if (dacEvent != null) {
            dacEvent.addParam("result", String.valueOf(errorCode));
            this.dacEvent.sendEvent(this);
        }
        Intent intent = new Intent();
        intent.putExtra("result", errorCode);
        setResult(-1, intent);
        if (this.isMulti) {
            intent.putExtra("requestCode", this.requestCode);
        }
        finish();
    }

    /**
     * Binds the OIDC service, waits for the connection, and sends the auth-OTP request. Returns 0
     * only when the service accepts it, and the real answer arrives later in resultCallback. The
     * finally block unbinds once the request call has returned. It waits on a latch, so callers
     * run it on the executor and open the auth page when it returns non-zero.
     */
    public final synchronized int runOidcAuth() {
        try {
            this.bindLatch = new CountDownLatch(1);
            if (!bindOidcService()) {
                return -1;
            }
            // Waits for oidcConnection to report a connection or a disconnection.
            this.bindLatch.await();
            int callOidcService = callOidcService();
            if (callOidcService != 0) {
                return -1;
            }
            return callOidcService;
        } catch (InterruptedException | RemoteException e) {
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
            return -1;
        } finally {
            unbindOidcService();
        }
    }

    /**
     * Chooses between the plain auth page and the service path from the other package's signature
     * state and version code. For example: signature state 1 with version 80000 gives versionState
     * 3 and opens the page. Signature state 1 with 81000 passes the first check but not the 82100
     * floor, so supportState stays 3 and a false settings result is posted. Signature state 3
     * gives versionState 2 and opens the page.
     */
    public final void checkAppVersion() {
        Context applicationContext = getApplicationContext();
        int signatureState = AppVersionProvider.getSignatureState(applicationContext);
        int supportState = 3;
        int versionState;
        if (signatureState == 3) {
            versionState = 2;
        } else {
            long versionCode = AppVersionProvider.getVersionCode(applicationContext);
            // Any signature state other than 1, 2 or 3 leaves versionState at 1. The second check
            // then finds no supported version, and a false result is posted.
            versionState = (signatureState == 1 ? versionCode < 80100L : signatureState == 2 && versionCode < 1086100L) ? 3 : 1;
        }
        if (versionState == 1) {
            Context applicationContext2 = getApplicationContext();
            int signatureState2 = AppVersionProvider.getSignatureState(applicationContext2);
            if (signatureState2 != 3) {
                long versionCode2 = AppVersionProvider.getVersionCode(applicationContext2);
                if (signatureState2 == 1 && versionCode2 >= 82100L || signatureState2 == 2 && versionCode2 >= 1088100L) {
                    supportState = 1;
                }
            } else {
                supportState = 2;
            }
            if (supportState == 1) {
                if (this.displayingIdInduction) {
                    postSettingsResult(true);
                } else {
                    // The new session id must be set before runOidcAuth sends it, so
                    // resultCallback can match the answer.
                    this.sessionParam = UUID.randomUUID().toString();
                    this.executor.execute(() -> {
                        if (runOidcAuth() != 0) {
                            startAuthPage();
                        }
                    });
                }
            } else {
                postSettingsResult(false);
            }
        } else {
            startAuthPage();
        }
    }

    /**
     * For a fresh launch it reads the ServiceInfo extra, checks it, creates a key pair and builds
     * authRequest, or finishes with a code: -17000 or -17001 for the DebugLog environment checks,
     * -999 for a missing request or unusable key, -1 for a bad redirect, level URI, tag, options
     * or build error, and -1014 for a scheme failure. When saved state exists, it restores the
     * fields written by onSaveInstanceState instead.
     */
    public final void initRequest(Intent intent, Bundle savedInstanceState) {
        String tag = "";
        if (savedInstanceState == null) {
            Serializable serializableExtra = intent.getSerializableExtra("request");
            // A missing extra, or one of another type, becomes null and ends with -999 below.
            AppContextHolder.ServiceInfo serviceInfo = serializableExtra != null && AppContextHolder.ServiceInfo.class.isInstance(serializableExtra)
                    ? AppContextHolder.ServiceInfo.class.cast(serializableExtra) : null;
            DebugLog.getCurrentMethodName();
            if (this.dacEvent != null) {
                DacEvent dacEvent = new DacEvent(this.dacEvent, 1);
                if (serviceInfo != null) {
                    dacEvent.addSplitParam("redirectUri", serviceInfo.redirectUri);
                    dacEvent.addParam("authLevelUri", serviceInfo.authLevelUri);
                    dacEvent.addParam("serviceKey", serviceInfo.serviceKey);
                    dacEvent.addParam("prompt", serviceInfo.prompt);
                    dacEvent.addParam("uiLocales", serviceInfo.uiLocales);
                    dacEvent.addParam("authenticationEndpointUri", serviceInfo.authenticationEndpointUri);
                    dacEvent.addParam("tag", serviceInfo.tag);
                    dacEvent.addParam("startOptions", String.valueOf(serviceInfo.startOptions));
                    dacEvent.addParam("authtpl", serviceInfo.authtpl);
                }
                dacEvent.sendEvent(this);
            }
            DebugLog.getCurrentMethodName();
            // Clears any result URI left by an earlier request, since onResume reads this shared
            // field as the result of the current one.
            OidcSessionManager.rpCookieUri = null;
            if (!DebugLog.isAssetLoaderSupported(this)) {
                finishWithResult(-17000);
                return;
            }
            if (DebugLog.isRedirectActivityResolvable(this)) {
                finishWithResult(-17001);
                return;
            }
            if (serviceInfo == null) {
                OidcSessionManager.getInstance(this);
                OidcSessionManager.refreshState();
                DacEvent dacEvent = this.dacEvent;
                if (dacEvent != null) {
                    dacEvent.setErrorMessage("Request is null.");
                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
                finishWithResult(-999);
                return;
            }
            String authOtp = serviceInfo.authOtp;
            String uiLocales = serviceInfo.uiLocales;
            String prompt = serviceInfo.prompt;
            String requestServiceKey = serviceInfo.serviceKey;
            String endpoint = serviceInfo.authenticationEndpointUri;
            if (TextUtils.isEmpty(endpoint)) {
                // Used when the request names no endpoint.
                endpoint = "https://rp-auth.example/auth/cgi/rpauthentication";
            }
            String requestTag = serviceInfo.tag;
            if (!TextUtils.isEmpty(requestTag)) {
                tag = requestTag;
            }
            String redirectUri = serviceInfo.redirectUri;
            if (!TextUtils.isEmpty(redirectUri)) {
                String authLevelUri = serviceInfo.authLevelUri;
                // Accepts 0 to 8 ASCII letters or digits, and an empty tag passes. For example,
                // "abc123" passes, while "abc-1" or "abcdefghi" fails and finishes with -1.
                if (!TextUtils.isEmpty(authLevelUri) && tag.matches("[0-9a-zA-Z]{0,8}")) {
                    // The endpoint must start with "https" and the redirect with "http"; otherwise
                    // the method finishes with -1014.
                    if (endpoint.startsWith("https") && (redirectUri.startsWith("https") || redirectUri.startsWith("http"))) {
                        // Bit 1: web view, bit 2: hide the web view action bar, bit 4: web view (exclusive with bit 1)
                        int startOptions = serviceInfo.startOptions;
                        int webViewOption = startOptions & 1;
                        // For example, startOptions 5 sets both web-view bits and finishes with
                        // -1, while 3 gives a web view with the action bar hidden.
                        if (webViewOption != 0 && (startOptions & 4) != 0) {
                            finishWithResult(-1);
                            return;
                        }
                        String requestTemplate = serviceInfo.authtpl;
                        String authTemplate = "SP";
                        // Any template other than exactly "SP", including null, is sent as "IP".
                        boolean isSp = "SP".equals(requestTemplate);
                        try {
                            if (!isSp) {
                                authTemplate = "IP";
                            }
                            String keyAlias;
                            // Multi mode passes the manager's current alias to findUnusedAlias and
                            // keeps the returned alias, so this request's key does not reuse an
                            // alias already taken. Other requests use the single stored key alias.
                            if (intent.getBooleanExtra("isMulti", false)) {
                                DacPreferenceStore preferenceStore = DacPreferenceStore.getInstance(getApplicationContext());
                                OidcSessionManager.getInstance(this);
                                DebugLog.getCurrentMethodName();
                                DebugLog.getCurrentMethodName();
                                keyAlias = preferenceStore.findUnusedAlias(OidcSessionManager.currentAlias);
                                this.alias = keyAlias;
                            } else {
                                keyAlias = KeystoreAliasStore.getInstance(getApplicationContext()).getKeyAlias();
                            }
                            Key createKeyPair = KeyStoreJwtSigner.createKeyPair(keyAlias);
                            if (createKeyPair != null && createKeyPair.getEncoded() != null) {
                                // Flag 2 is Base64.NO_WRAP, so the public key is one line with no
                                // line breaks.
                                String encodeToString = Base64.encodeToString(createKeyPair.getEncoded(), 2);
                                String app;
                                // The app value is "0" for no-id-app and multi requests. Otherwise
                                // it comes from the cached identity state: result codes -11003 or
                                // -4001 give "3", code 0 with state 0 gives "1", code 0 with
                                // another state gives "2", and any other code gives "0".
                                if (!intent.getBooleanExtra("isNoIdApp", false)
                                        && !intent.getBooleanExtra("isMulti", false)) {
                                    OidcSessionManager.getInstance(this);
                                    AppContextHolder.VersionInfo idState = OidcSessionManager.getIdState();
                                    this.versionInfo = idState;
                                    int resultCode = idState.resultCode;
                                    if (resultCode == -11003 || resultCode == -4001) {
                                        app = "3";
                                    } else if (resultCode == 0) {
                                        if (idState.state == 0) {
                                            app = "1";
                                        } else {
                                            app = "2";
                                        }
                                    } else {
                                        app = "0";
                                    }
                                } else {
                                    app = "0";
                                }
                                Uri endpointUri = Uri.parse(endpoint);
                                Uri redirect = Uri.parse(redirectUri);
                                Uri authLevel = Uri.parse(authLevelUri);
                                if (endpointUri == null) {
                                    throw new NullPointerException("serviceKey must be null or non-empty");
                                }
                                if (redirect == null) {
                                    throw new NullPointerException("redirect URI cannot be null or empty");
                                }
                                if (authLevel == null) {
                                    throw new NullPointerException("authLevel URI cannot be null or empty");
                                }
                                if (encodeToString == null) {
                                    throw new NullPointerException("publicKey cannot be null or empty");
                                }
                                SecureRandom random = new SecureRandom();
                                // Flag 11 is URL_SAFE | NO_WRAP | NO_PADDING, so the 16 random
                                // bytes become a 22-character state. handleResultUri later
                                // requires the returned state to equal it.
                                byte[] stateBytes = new byte[16];
                                random.nextBytes(stateBytes);
                                String state = Base64.encodeToString(stateBytes, 11);
                                if (state != null) {
                                    Preconditions.checkNotEmpty(state, "state cannot be empty if defined");
                                }
                                // gap is a small JSON object, for example {"package":"<caller
                                // package>","Tag":"abc"}.
                                JSONObject jSONObject = new JSONObject();
                                jSONObject.put("package", getApplicationContext().getPackageName());
                                jSONObject.put("Tag", tag);
                                String gap = jSONObject.toString();
                                if (gap != null) {
                                    Preconditions.checkNotEmpty(gap, "gap cannot be empty if defined");
                                }
                                Preconditions.checkNotEmpty(app, "app cannot be empty if defined");
                                // Empty optional strings become null before they go into the
                                // request.
                                if (!TextUtils.isEmpty(prompt)) {
                                    Preconditions.checkNotEmpty(prompt, "prompt must be null or non-empty");
                                } else {
                                    prompt = null;
                                }
                                String serviceKeyParam;
                                if (!TextUtils.isEmpty(requestServiceKey)) {
                                    Preconditions.checkNotEmpty(requestServiceKey, "serviceKey must be null or non-empty");
                                    serviceKeyParam = requestServiceKey;
                                } else {
                                    serviceKeyParam = null;
                                }
                                if (!TextUtils.isEmpty(uiLocales)) {
                                    Preconditions.checkNotEmpty(uiLocales, "uiLocales cannot be empty if defined");
                                } else {
                                    uiLocales = null;
                                }
                                String decodedAuthOtp;
                                if (!TextUtils.isEmpty(authOtp)) {
                                    // The incoming authOtp is URL-encoded and is stored decoded.
                                    decodedAuthOtp = URLDecoder.decode(authOtp, "UTF-8");
                                    if (decodedAuthOtp != null) {
                                        Preconditions.checkNotEmpty(decodedAuthOtp, "authOtp cannot be empty if defined");
                                    }
                                } else {
                                    decodedAuthOtp = null;
                                }
                                String decodedTemplate = URLDecoder.decode(authTemplate, "UTF-8");
                                if (decodedTemplate != null) {
                                    Preconditions.checkNotEmpty(decodedTemplate, "authtpl cannot be empty if defined");
                                }
                                this.serviceKey = requestServiceKey;
                                this.authRequest = new AuthRequest(endpointUri, redirect, prompt, state, serviceKeyParam,
                                        decodedAuthOtp, authLevel, encodeToString, uiLocales, gap, app, decodedTemplate);
                                if (webViewOption != 0) {
                                    // Bits 1 and 4 both select the web view; their combination was
                                    // already rejected above.
                                    this.isWebView = true;
                                }
                                if ((startOptions & 2) != 0) {
                                    this.hideWebViewActionBar = true;
                                }
                                if ((startOptions & 4) != 0) {
                                    this.isWebView = true;
                                }
                                // A fresh request starts with none of the settings-dialog flags
                                // set.
                                this.doNotAskAgain = false;
                                this.settingsId = false;
                                this.displayingIdInduction = false;
                                return;
                            }
                            OidcSessionManager.getInstance(this);
                            OidcSessionManager.refreshState();
                            DacEvent dacEvent = this.dacEvent;
                            if (dacEvent != null) {
                                dacEvent.setErrorMessage("PublicKey invalid.");
                                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                            }
                            finishWithResult(-999);
                            return;
                        } catch (NullPointerException | IllegalArgumentException | UnsupportedEncodingException | JSONException e) {
                            DacEvent dacEvent = this.dacEvent;
                            if (dacEvent != null) {
                                dacEvent.setException(e);
                                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                            }
                            finishWithResult(-1);
                            return;
                        }
                    }
                    finishWithResult(-1014);
                    return;
                }
            }
            finishWithResult(-1);
            return;
        }
        // Restores the fields saved by onSaveInstanceState under the same keys.
        this.authStarted = savedInstanceState.getBoolean("authStarted", false);
        this.sessionParam = savedInstanceState.getString("sessionParam", null);
        this.serviceKey = savedInstanceState.getString("SERVICE_KEY", null);
        this.requireAuthentication = savedInstanceState.getBoolean("requireAuthentication", false);
        String string = savedInstanceState.getString("authRequest", null);
        try {
            Preconditions.checkNotNull(string, "json string cannot be null");
            this.authRequest = AuthRequest.fromJson(new JSONObject(string));
        } catch (JSONException | NullPointerException e) {
            OidcSessionManager.getInstance(this);
            OidcSessionManager.refreshState();
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
            // finishWithResult does not stop this method, so the remaining flags are still read
            // after a bad or missing request JSON.
            finishWithResult(-999);
        }
        this.doNotAskAgain = savedInstanceState.getBoolean("IS_CHECKED_DONOTASKAGAIN", false);
        this.settingsId = savedInstanceState.getBoolean("IS_SETTINGS_ID", false);
        this.displayingIdInduction = savedInstanceState.getBoolean("IS_DISPLAYING_ID_INDUCTION", false);
        this.alias = savedInstanceState.getString("ALIAS", "");
        this.isWebView = savedInstanceState.getBoolean("IS_WEB_VIEW", false);
        this.hideWebViewActionBar = savedInstanceState.getBoolean("HIDE_WEB_VIEW_ACTION_BAR", false);
    }

    /**
     * Same bind-call-wait sequence as runDimAuth, but it calls register on the custom service with
     * this activity's service key and one receiver class name passed four times. It returns -1 on
     * a refused bind or call; otherwise it returns the callback's code. It must run on the
     * executor because it blocks.
     */
    @WorkerThread
    public final synchronized int runCustomAuth() {
        this.callbackResult = -1;
        try {
            this.bindLatch = new CountDownLatch(1);
            if (!bindDimCustomService()) {
                return -1;
            }
            this.bindLatch.await();
            this.callbackLatch = new CountDownLatch(1);
            String name = DocomoIdEventReceiver.class.getName();
            if (this.dimCustomService.register(this.serviceKey, name, name, name, name, this.dimCallback) != 0) {
                return -1;
            }
            this.callbackLatch.await();
            return this.callbackResult;
        } catch (InterruptedException | RemoteException e) {
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
        } finally {
            unbindDimCustomService();
        }
        return this.callbackResult;
    }

    /**
     * URL-decodes the value and rebuilds the active request from its JSON with the value added.
     * authType 1 puts it in "additionalParameters" as "authotp", and authType 2 puts it at the top
     * level as "authotp". Returns false only for an authType other than 1 or 2.
     */
    public final boolean applyAuthOtp(String authOtp) {
        boolean applied = true;
        try {
            int i = this.authType;
            if (i == 1) {
                JSONObject json = this.authorizationRequest.toJson();
                json.put("additionalParameters",
                        json.getJSONObject("additionalParameters").put("authotp", URLDecoder.decode(authOtp, "UTF-8")));
                this.authorizationRequest = AuthorizationRequest.fromJson(json);
            } else if (i == 2) {
                this.authRequest = AuthRequest.fromJson(this.authRequest.toJson().put("authotp", URLDecoder.decode(authOtp, "UTF-8")));
            } else {
                applied = false;
                DacEvent dacEvent = this.dacEvent;
                if (dacEvent != null) {
                    dacEvent.setErrorMessage("Illegal case.");
                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
        }
        return applied;
    }

    /**
     * Callers include binder callbacks and executor tasks, so the result is posted to the main
     * looper instead of being run in place.
     */
    public final void postSettingsResult(boolean hasInstalledDocomoId) {
        new Handler(Looper.getMainLooper()).post(new ResultRunnable(1, this, hasInstalledDocomoId));
    }

    /**
     * Marks the flow started, logs the request that will be shown, then opens the page through
     * AccountIdChecker. Its callback launches the auth activity whatever value it receives. With
     * no network the activity finishes with -2.
     */
    public final void startAuthPage() {
        this.authStarted = true;
        DacEvent authPageEvent;
        if (this.dacEvent != null) {
            authPageEvent = new DacEvent(this.dacEvent, 3);
        } else {
            authPageEvent = null;
        }
        int i = this.authType;
        String requestUri;
        if (i == 1) {
            requestUri = this.authorizationRequest.toUri().toString();
            DebugLog.getCurrentMethodName();
            if (authPageEvent != null) {
                this.authorizationRequest.writeDacEvent(authPageEvent);
                authPageEvent.sendEvent(this);
            }
        } else {
            if (i != 2) {
                OidcSessionManager.getInstance(this);
                OidcSessionManager.refreshState();
                DacEvent dacEvent = this.dacEvent;
                if (dacEvent != null) {
                    dacEvent.setErrorMessage("Illegal case.");
                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
                finishWithResult(-999);
                return;
            }
            // For authType 2 the logged parameters are copied field by field from authRequest, not
            // from the built URI.
            requestUri = this.authRequest.toUri().toString();
            if (authPageEvent != null) {
                AuthRequest authRequest = this.authRequest;
                DebugLog.getCurrentMethodName();
                authPageEvent.addParam("uri", authRequest.cookieAuthenticationEndpoint.buildUpon().toString());
                authPageEvent.addSplitParam("redirect_uri", authRequest.redirectUri.toString());
                authPageEvent.addParam("authlevel_uri", authRequest.authLevelUri.toString());
                authPageEvent.addParam("prompt", authRequest.prompt);
                authPageEvent.addParam("ui_locales", authRequest.uiLocales);
                authPageEvent.addParam("gap", authRequest.gap);
                authPageEvent.addParam("app", authRequest.app);
                authPageEvent.addParam("authtpl", authRequest.authTemplate);
                DebugLog.getCurrentMethodName();
                authPageEvent.sendEvent(this);
            }
        }
        if (DebugLog.isNetworkAvailable(this)) {
            new AccountIdChecker(this, requestUri, valid -> launchAuthActivity());
        } else {
            finishWithResult(-2);
        }
    }

    /**
     * Called inside runOidcAuth while that method holds the same lock. It needs oidcService to be
     * set, which means the bind must have connected.
     */
    public final synchronized int callOidcService() throws RemoteException {
        return this.oidcService.requestAuthOtp(this.serviceKey, this.sessionParam, this.resultCallback);
    }

    /**
     * Starts the other package's auth activity with an explicit intent carrying AUTH_TYPE,
     * REQUEST_URI and SERVICE_KEY; authType 2 always sends AUTH_TYPE 3. Request code 1 is the one
     * onActivityResult handles. Any exception, including a missing activity, is logged and returns
     * false without finishing.
     */
    public final boolean launchAuthActivity() {
        boolean launched = false;
        try {
            Intent intent = new Intent();
            intent.setClassName("com.ixvano.android.idmanager",
                    "com.ixvano.android.idmanager.activity.OIDCAuthActivity");
            intent.setAction("android.intent.action.VIEW");
            int i = this.authType;
            if (i == 1) {
                intent.putExtra("AUTH_TYPE", this.authorizationRequest.configuration.authType);
                intent.putExtra("REQUEST_URI", this.authorizationRequest.toUri().toString());
                intent.putExtra("SERVICE_KEY", this.authorizationRequest.configuration.serviceKey);
            } else {
                if (i != 2) {
                    OidcSessionManager.getInstance(this);
                    OidcSessionManager.refreshState();
                    DacEvent dacEvent = this.dacEvent;
                    if (dacEvent != null) {
                        dacEvent.setErrorMessage("Illegal case.");
                        this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                    }
                    finishWithResult(-999);
                    return false;
                }
                intent.putExtra("AUTH_TYPE", 3);
                intent.putExtra("REQUEST_URI", this.authRequest.toUri().toString());
                intent.putExtra("SERVICE_KEY", this.authRequest.serviceKey);
            }
            if (this.dacEvent != null) {
                DacEvent dacEvent = new DacEvent(this.dacEvent, 7);
                dacEvent.addServiceKeyParams(intent);
                dacEvent.sendEvent(this);
            }
            startActivityForResult(intent, 1);
            this.authStarted = true;
            launched = true;
        } catch (Exception e) {
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
        }
        return launched;
    }

    /**
     * For request 1 with RESULT_OK (-1), codes other than 0, -1011 and -999 keep the activity open
     * with requireAuthentication set, so onResume tries again. For example, the AuthOtp path
     * returns 1 and triggers a retry. Any other result code is handled as a missing response and
     * finishes with -1011.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            int handleResultUri;
            if (resultCode == -1) {
                handleResultUri = handleResultUri(data != null ? data.getData() : null, true);
                if (handleResultUri != 0 && handleResultUri != -1011 && handleResultUri != -999) {
                    this.requireAuthentication = true;
                    return;
                }
            } else {
                handleResultUri = handleResultUri(null, true);
            }
            finishWithResult(handleResultUri);
        }
    }

    /**
     * Back presses are ignored, so the flow ends only through finishWithResult.
     */
    @Override
    public final void onBackPressed() {
    }

    /**
     * The executor is created before any early finish so that onDestroy can always shut it down.
     * An "errorCode" extra finishes at once with that code. Otherwise authType picks the type-1 or
     * type-2 setup, and any other type ends with -999.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DebugLog.registerBackCallback(this);
        this.executor = Executors.newSingleThreadExecutor();
        Intent intent = getIntent();
        // A relaunch that carries only an error code ends the flow without reading any request.
        if (intent.hasExtra("errorCode")) {
            finishWithResult(intent.getIntExtra("errorCode", 0));
            return;
        }
        if (bundle != null) {
            this.dacEvent = DacEvent.fromBundle(bundle);
        }
        int i = OidcSessionManager.idleCounter;
        this.authType = i;
        if (i == 1) {
            if (bundle == null) {
                this.dacEvent = new DacEvent("dac_getAuthCode", 2);
            }
            if (bundle == null) {
                Serializable serializableExtra = intent.getSerializableExtra("request");
                AppContextHolder.UrlTable urlTable = serializableExtra != null && AppContextHolder.UrlTable.class.isInstance(serializableExtra)
                        ? AppContextHolder.UrlTable.class.cast(serializableExtra) : null;
                DebugLog.getCurrentMethodName();
                if (this.dacEvent != null) {
                    DacEvent dacEvent = new DacEvent(this.dacEvent, 1);
                    if (urlTable != null) {
                        dacEvent.addSplitParam("redirectUri", null);
                        dacEvent.addParam("prompt", null);
                        dacEvent.addParam("authif", null);
                        dacEvent.addParam("idauth", null);
                        dacEvent.addParam("authsp", null);
                        dacEvent.addParam("authiden", null);
                        dacEvent.addParam("authorizationEndpointUri", null);
                        dacEvent.addParam("tokenEndpointUri", null);
                        dacEvent.addParam("userInfoEndpointUri", null);
                        dacEvent.addParam("uiLocales", null);
                        dacEvent.addParam("startOptions", String.valueOf(0));
                        dacEvent.addParam("flowControlUri", null);
                    }
                    dacEvent.sendEvent(this);
                }
                DebugLog.getCurrentMethodName();
                OidcSessionManager.rpCookieUri = null;
                // The same environment checks and result codes as in initRequest apply to type-1
                // requests.
                if (!DebugLog.isAssetLoaderSupported(this)) {
                    finishWithResult(-17000);
                } else if (DebugLog.isRedirectActivityResolvable(this)) {
                    finishWithResult(-17001);
                } else if (urlTable == null) {
                    OidcSessionManager.getInstance(this);
                    OidcSessionManager.refreshState();
                    DacEvent dacEvent = this.dacEvent;
                    if (dacEvent != null) {
                        dacEvent.setErrorMessage("Request is null.");
                        this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                    }
                    finishWithResult(-999);
                } else {
                    String cookieUri = TextUtils.isEmpty(null) ? "https://config.example/" : null;
                    String authorizationEndpointUri = TextUtils.isEmpty(null) ? "https://idp.example/cgi8/oidc/v2_0/authorize" : null;
                    String tokenEndpointUri = TextUtils.isEmpty(null) ? "https://idp.example/cgi8/oidc/v2_0/token" : null;
                    String userInfoEndpointUri = TextUtils.isEmpty(null) ? "https://idp.example/cgi8/oidc/userinfo" : null;
                    String flowControlUri = TextUtils.isEmpty(null) ? "" : null;
                    if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(null) && !TextUtils.isEmpty(null)) {
                        if (cookieUri.startsWith("https") && authorizationEndpointUri.startsWith("https")
                                && tokenEndpointUri.startsWith("https") && userInfoEndpointUri.startsWith("https")) {
                            try {
                                AuthorizationServiceConfiguration authorizationServiceConfiguration = new AuthorizationServiceConfiguration(
                                        Uri.parse(authorizationEndpointUri), Uri.parse(tokenEndpointUri),
                                        Uri.parse(userInfoEndpointUri), cookieUri, 2, flowControlUri);
                                OidcSessionManager.getInstance(this);
                                OidcSessionManager.AuthStore.getInstance(OidcSessionManager.appContext)
                                        .saveConfiguration(new AuthSession(authorizationServiceConfiguration));
                                new AuthorizationRequest.Builder(authorizationServiceConfiguration, null, "code", Uri.parse(null));
                            } catch (NullPointerException | IllegalArgumentException e) {
                                DacEvent dacEvent = this.dacEvent;
                                if (dacEvent != null) {
                                    dacEvent.setException(e);
                                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                                }
                                finishWithResult(-1);
                                return;
                            }
                            throw null;
                        }
                        finishWithResult(-1014);
                    } else {
                        finishWithResult(-1);
                    }
                }
            } else {
                // Restores a type-1 request from the keys written by onSaveInstanceState. A failed
                // parse finishes with -999, but the flags below are still read.
                this.authStarted = bundle.getBoolean("authStarted", false);
                this.serviceKey = bundle.getString("SERVICE_KEY", null);
                this.sessionParam = bundle.getString("sessionParam", null);
                this.requireAuthentication = bundle.getBoolean("requireAuthentication", false);
                String string = bundle.getString("authRequest", null);
                try {
                    this.authorizationRequest = AuthorizationRequest.fromJsonString(string);
                } catch (JSONException | NullPointerException e) {
                    OidcSessionManager.getInstance(this);
                    OidcSessionManager.refreshState();
                    DacEvent dacEvent = this.dacEvent;
                    if (dacEvent != null) {
                        dacEvent.setException(e);
                        this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                    }
                    finishWithResult(-999);
                }
                this.doNotAskAgain = bundle.getBoolean("IS_CHECKED_DONOTASKAGAIN", false);
                this.settingsId = bundle.getBoolean("IS_SETTINGS_ID", false);
                this.displayingIdInduction = bundle.getBoolean("IS_DISPLAYING_ID_INDUCTION", false);
                this.isWebView = bundle.getBoolean("IS_WEB_VIEW", false);
                this.isSetUserAgent = bundle.getBoolean("IS_SET_USER_AGENT", false);
                this.hideWebViewActionBar = bundle.getBoolean("HIDE_WEB_VIEW_ACTION_BAR", false);
            }
        } else if (i == 2) {
            // The multi and no-id-app extras only choose the event name and isMulti here;
            // initRequest reads them again to build the request.
            if (intent.getBooleanExtra("isMulti", false)) {
                this.isMulti = true;
                this.requestCode = null;
                if (bundle == null) {
                    this.dacEvent = new DacEvent("rpc_getRPCookieOTPMulti", 2);
                }
            } else {
                this.isMulti = false;
                if (bundle == null) {
                    if (intent.getBooleanExtra("isNoIdApp", false)) {
                        this.dacEvent = new DacEvent("rpc_getRPCookieOTPNoIdApp", 2);
                    } else {
                        this.dacEvent = new DacEvent("rpc_getRPCookieOTP", 2);
                    }
                }
            }
            initRequest(intent, bundle);
        } else {
            OidcSessionManager.getInstance(this);
            OidcSessionManager.refreshState();
            finishWithResult(-999);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DebugLog.unregisterBackCallback(this);
        // shutdown lets tasks already queued finish but accepts no new ones.
        this.executor.shutdown();
    }

    /**
     * A second request while this one is running aborts the flow with -999. Other intents replace
     * the stored intent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("request")) {
            OidcSessionManager.getInstance(this);
            OidcSessionManager.refreshState();
            finishWithResult(-999);
        } else {
            setIntent(intent);
        }
    }

    /**
     * Decision order: wait while the dialog is showing; retry the page if a result asked for it;
     * on a first start with a service key and no OTP yet, use the identity state; open the page if
     * not started; otherwise finish with the result URI the session manager recorded. A null URI
     * there gives -1011.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // True when the active request already carries an auth OTP, so the service step is skipped
        // and the page opens directly.
        boolean z = this.authType == 1
                ? this.authorizationRequest.additionalParameters.containsKey("authotp")
                : !TextUtils.isEmpty(this.authRequest.authOtp);
        Dialog dialog = this.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        boolean started = this.authStarted;
        if (started && this.requireAuthentication) {
            this.requireAuthentication = false;
            startAuthPage();
            return;
        }
        if (!started && !TextUtils.isEmpty(this.serviceKey) && !z) {
            if (this.versionInfo == null) {
                OidcSessionManager.getInstance(this);
                this.versionInfo = OidcSessionManager.getIdState();
            }
            AppContextHolder.VersionInfo versionInfo = this.versionInfo;
            // With result 0: state 0 and sub-state 0 opens the page; state 0 with a non-zero
            // sub-state runs OIDC auth; any other state goes through checkAppVersion. A non-zero
            // result code opens the page.
            if (versionInfo.resultCode == 0) {
                int state = versionInfo.state;
                if (state != 0 || versionInfo.subState != 0) {
                    if (state == 0) {
                        // The new session id must exist before the executor task sends the request
                        // that carries it.
                        this.sessionParam = UUID.randomUUID().toString();
                        this.executor.execute(() -> {
                            if (runOidcAuth() != 0) {
                                startAuthPage();
                            }
                        });
                        return;
                    }
                    checkAppVersion();
                    return;
                }
            }
            startAuthPage();
            return;
        }
        if (!this.authStarted) {
            startAuthPage();
            return;
        }
        Uri uri = OidcSessionManager.rpCookieUri;
        finishWithResult(uri != null ? handleResultUri(uri, false) : handleResultUri(null, false));
    }

    /**
     * Writes every key that onCreate and initRequest read back. The active request goes in as a
     * JSON string under "authRequest", and dacEvent writes its own entries.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("authStarted", this.authStarted);
        outState.putBoolean("requireAuthentication", this.requireAuthentication);
        outState.putString("sessionParam", this.sessionParam);
        outState.putString("SERVICE_KEY", this.serviceKey);
        int i = this.authType;
        if (i == 1) {
            outState.putString("authRequest", this.authorizationRequest.toJson().toString());
        } else if (i == 2) {
            outState.putString("authRequest", this.authRequest.toJson().toString());
        } else {
            OidcSessionManager.getInstance(this);
            OidcSessionManager.refreshState();
            DacEvent dacEvent = this.dacEvent;
            if (dacEvent != null) {
                dacEvent.setErrorMessage("Illegal case.");
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
            finishWithResult(-999);
        }
        outState.putBoolean("IS_CHECKED_DONOTASKAGAIN", this.doNotAskAgain);
        outState.putBoolean("IS_SETTINGS_ID", this.settingsId);
        outState.putBoolean("IS_DISPLAYING_ID_INDUCTION", this.displayingIdInduction);
        outState.putString("ALIAS", this.alias);
        outState.putBoolean("IS_WEB_VIEW", this.isWebView);
        outState.putBoolean("HIDE_WEB_VIEW_ACTION_BAR", this.hideWebViewActionBar);
        DacEvent dacEvent = this.dacEvent;
        if (dacEvent != null) {
            dacEvent.writeToBundle(outState);
        }
    }

    /**
     * Unbinds only when the connection delivered a proxy. Clearing the field makes a second call
     * do nothing.
     */
    public final void unbindOidcService() {
        if (this.oidcService != null) {
            getApplicationContext().unbindService(this.oidcConnection);
            this.oidcService = null;
        }
    }

    /**
     * Same guard as unbindOidcService, for the service that runDimAuth uses.
     */
    public final void unbindDimAppService() {
        if (this.dimAppService != null) {
            getApplicationContext().unbindService(this.appConnection);
            this.dimAppService = null;
        }
    }

    /**
     * Same guard as unbindOidcService, for the service that runCustomAuth uses.
     */
    public final void unbindDimCustomService() {
        if (this.dimCustomService != null) {
            getApplicationContext().unbindService(this.customConnection);
            this.dimCustomService = null;
        }
    }
}
