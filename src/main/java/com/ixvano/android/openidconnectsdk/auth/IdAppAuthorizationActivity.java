/*
 * Runs an authorization through a separate ID manager app and returns a numeric result code to the
 * caller. onCreate validates the launch extras, saves the endpoint configuration as the current
 * session and builds the authorization request. onResume checks the installed manager's signature
 * state and version, then runs authorize() on a single-thread executor; authorize() binds the
 * custom service, registers a callback and blocks on latches until the service answers. On code 0
 * the UI thread starts the manager's auth activity, and onActivityResult turns the returned URI
 * into a token response or an error code through handleResultUri before finishWithResult ends the
 * activity. authStarted and the request survive recreation through the saved instance state.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import dimservice.DimAppService;
import dimservice.DimCallbackHost;
import dimservice.DimCustomService;
import app.util.OidcLog;

/**
 * Handles authorization through the ID manager app.
 */
public class IdAppAuthorizationActivity extends Activity {
    public static final int NO_RESULT = 0;

    /**
     * Set when onResume begins the flow and saved in the instance state, so a recreated activity
     * that is waiting on the manager's result does not start the flow a second time.
     */
    public boolean authStarted = false;
    /**
     * Event created in onCreate or restored from the bundle. Errors caught anywhere record their
     * exception and method name on it, and finishWithResult adds the result and sends it. It can
     * be null, which is why every use is checked first.
     */
    public DacEvent dacEvent = null;
    /**
     * Single thread for the blocking authorize() call; created in onCreate and shut down in
     * onDestroy.
     */
    public ExecutorService executor;
    public DimAppService dimAppService;
    /**
     * Set by customConnection when it connects; null before that and after a disconnect or
     * unbindCustomService.
     */
    public DimCustomService dimCustomService;
    /**
     * Written by dimCallback and read by authorize() after resultLatch opens; authorize() resets
     * it to -1 each time it starts.
     */
    public int resultCode;
    /**
     * Built in onCreate or restored from JSON; read by startAuthActivity, by the state comparison
     * in handleResultUri and by onSaveInstanceState.
     */
    public AuthorizationRequest request;
    /**
     * One-count latch that either connection releases on connect or disconnect; authorize()
     * creates a new one before each bind.
     */
    public CountDownLatch bindLatch;
    /**
     * Released by dimCallback; created before register() is called, so a callback that arrives
     * during that call already finds it.
     */
    public CountDownLatch resultLatch;
    /**
     * True only between a successful bindService for customConnection and the matching unbind, so
     * unbindCustomService does nothing when binding never happened.
     */
    private boolean customBound = false;

    /**
     * onResponse and onStatus both store the reported code and open resultLatch, so whichever
     * comes first ends the wait in authorize(); the other callbacks are ignored.
     */
    public final DimCallbackHost.DimCallback dimCallback = new DimCallbackHost.DimCallback() {
        @Override
        public void onResponse(int responseCode) throws RemoteException {
            OidcLog.debug();
            IdAppAuthorizationActivity.this.resultCode = responseCode;
            IdAppAuthorizationActivity.this.resultLatch.countDown();
        }
        @Override
        public void onEvent(
                int eventCode, String accountId, boolean canRead, boolean canDisplay, boolean statusBar
        ) throws RemoteException {
        }
        @Override
        public void onStatus(int statusCode) throws RemoteException {
            OidcLog.debug();
            IdAppAuthorizationActivity.this.resultCode = statusCode;
            IdAppAuthorizationActivity.this.resultLatch.countDown();
        }
        @Override
        public void onConnected() throws RemoteException {
        }
        @Override
        public void onDisconnected() throws RemoteException {
        }
        @Override
        public void onCancel() throws RemoteException {
        }

    };

    /**
     * Both methods count down bindLatch, so a waiting thread is released whether the binder
     * arrives or the connection is lost; after a loss dimAppService is null.
     */
    public final ServiceConnection appConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            OidcLog.debug();
            IdAppAuthorizationActivity.this.dimAppService = DimAppService.DimAppServiceStub.asInterface(service);
            IdAppAuthorizationActivity.this.bindLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            OidcLog.debug();
            IdAppAuthorizationActivity.this.dimAppService = null;
            IdAppAuthorizationActivity.this.bindLatch.countDown();
        }
    };

    /**
     * Same pattern as appConnection, but it fills dimCustomService, which authorize() uses right
     * after bindLatch opens.
     */
    public final ServiceConnection customConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            OidcLog.debug();
            IdAppAuthorizationActivity.this.dimCustomService = DimCustomService.DimCustomServiceStub.asInterface(service);
            IdAppAuthorizationActivity.this.bindLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            OidcLog.debug();
            IdAppAuthorizationActivity.this.dimCustomService = null;
            IdAppAuthorizationActivity.this.bindLatch.countDown();
        }
    };

    /**
     * Binds to the App Service.
     * @return Whether the binding request was sent successfully.
     */
    public final boolean bindAppService() {
        OidcLog.debug();
        // Explicit component in the ID manager app with no action; bindCustomService uses the same
        // component and adds an action.
        Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager",
                "com.ixvano.android.idmanager.DimServiceAppService");
        try {
            // A false return means the bind was not accepted, so no connection callback follows. A
            // SecurityException here means the caller may not bind; it is recorded on dacEvent and
            // the method returns false.
            boolean result = this.getApplicationContext().bindService(intent, this.appConnection, Context.BIND_AUTO_CREATE);
            if(!result) {
                OidcLog.debug();
                return false;
            }

            // No bound flag is kept here; unbindAppService instead tests dimAppService, which is
            // only set once the connection is made.
            return true;

        } catch (SecurityException e) {
            OidcLog.error();
            if (this.dacEvent != null) {
                this.dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
        }

        return false;
    }

    /**
     * Binds to the App Service, for custom use.
     * @return Whether the binding request was sent successfully.
     */
    public final boolean bindCustomService() {
        OidcLog.debug();
        Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager",
                "com.ixvano.android.idmanager.DimServiceAppService");
        // This action is the only difference from bindAppService's intent, and it makes the
        // binding reach the custom service.
        intent.setAction("DimServiceAppServiceCustom");
        try {
            boolean result = this.getApplicationContext().bindService(intent, this.customConnection, Context.BIND_AUTO_CREATE);
            if(!result) {
                OidcLog.debug();
                return false;
            }

            this.customBound = true;
            return true;

        } catch (SecurityException e) {
            OidcLog.error();
            if (this.dacEvent != null) {
                this.dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
        }

        return false;
    }

    /**
     * Empty body that does not call super, so a back press does not finish the activity while the
     * flow is running.
     */
    @Override
    public final void onBackPressed() {
    }

    /**
     * Blocks the calling thread, so it runs from the executor. It binds the custom service, waits
     * for the connection, registers dimCallback with the session's service key and waits for the
     * first response or status code, which it returns. It returns -1 when binding is refused or
     * register() answers non-zero. It also returns -1 when the wait is interrupted or a remote
     * call fails, because resultCode was reset to -1 at the start.
     */
    @WorkerThread
    public final synchronized int authorize() {
        this.resultCode = -1;
        try {
            // Must exist before bindService, because the connection callback counts it down.
            this.bindLatch = new CountDownLatch(1);
            boolean result = bindCustomService();
            if(!result) return -1;
            this.bindLatch.await();
            this.resultLatch = new CountDownLatch(1);
            // get service key from auth session
            OidcSessionManager.getInstance(this);
            AuthSession session = OidcSessionManager.AuthStore.getInstance(OidcSessionManager.appContext).getConfiguration();
            LastTokenResponse tokenResponse = session.tokenResponse;
            AuthorizationServiceConfiguration configuration;
            // The configuration in the last token response's request takes priority over the
            // session's own. If no configuration is found, register() receives a null key.
            if (tokenResponse != null) {
                configuration = tokenResponse.request.configuration;
            } else {
                configuration = session.configuration;
            }
            String serviceKey = (configuration == null) ? null : configuration.serviceKey;
            // The same receiver class name fills all four receiver arguments of register().
            String receiver = DocomoIdEventReceiver.class.getName();
            int resultCode = this.dimCustomService.register(serviceKey, receiver, receiver, receiver, receiver, this.dimCallback);
            // A non-zero register() result ends the call with -1 without waiting on resultLatch.
            if(resultCode != 0) return -1;
            this.resultLatch.await();
        } catch (InterruptedException e) {
            OidcLog.error();
            if (this.dacEvent != null) {
                this.dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
        } catch (RemoteException e) {
            OidcLog.error();
            if (this.dacEvent != null) {
                this.dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
        }  finally {
            // Runs on every return path. unbindCustomService checks customBound, so it does
            // nothing when bindService returned false or threw.
            unbindCustomService();
        }
        return this.resultCode;

    }


    /**
     * Unbinds the App Service.
     */
    public final void unbindAppService() {
        OidcLog.debug();
        // dimAppService is only set in onServiceConnected, so a bind that has not connected yet is
        // not unbound here.
        if (this.dimAppService != null) {
            this.getApplicationContext().unbindService(this.appConnection);
            this.dimAppService = null;
        }
    }

    /**
     * Unbinds the App Service, for custom use.
     */
    public final void unbindCustomService() {
        OidcLog.debug();
        if (this.customBound) {
            this.getApplicationContext().unbindService(this.customConnection);
            this.customBound = false;
            this.dimCustomService = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.registerBackCallback(this);
        // Created on every creation, including recreation, because onResume may submit work to it
        // and onDestroy always shuts it down.
        this.executor = Executors.newSingleThreadExecutor();
        if (savedInstanceState == null) {
            // Stored in the field for later exception records and the final result. The separate
            // local event created below is sent at once with the launch intent's parameters.
            this.dacEvent = DacEvent.forStartAuth(2);
            Intent intent = this.getIntent();
            int authType = intent.getIntExtra("authType", -1);
            DacEvent dacEvent = DacEvent.forStartAuth(1);
            dacEvent.addAuthIntentParams(authType, this.getIntent());
            dacEvent.sendEvent(this);

            String issuerUri = intent.getStringExtra("issuer");
            String clientId = intent.getStringExtra("clientId");
            String redirectUri = intent.getStringExtra("redirectUri");
            String scope = intent.getStringExtra("scope");
            String authorizationEndpoint = intent.getStringExtra("authorizationEndpointUri");
            String tokenEndpoint = intent.getStringExtra("tokenEndpointUri");
            String userinfoEndpoint = intent.getStringExtra("userInfoEndpointUri");
            String serviceKey = intent.getStringExtra("serviceKey");
            String prompt = intent.getStringExtra("prompt");
            String authif = intent.getStringExtra("authif");
            String idauth = intent.getStringExtra("idauth");
            String authsp = intent.getStringExtra("authsp");
            String authiden = intent.getStringExtra("authiden");
            String uiLocales = intent.getStringExtra("uiLocales");

            // authType must be 0 or 1, and the issuer, client id, redirect URI, scope, three
            // endpoints and service key must all be non-empty. The prompt and the five optional
            // parameters may be absent. Any failure here finishes with -1.
            if (!(authType == 0
                        || authType == 1)
                    || TextUtils.isEmpty(issuerUri)
                    || TextUtils.isEmpty(clientId)
                    || TextUtils.isEmpty(redirectUri)
                    || TextUtils.isEmpty(scope)
                    || TextUtils.isEmpty(authorizationEndpoint)
                    || TextUtils.isEmpty(tokenEndpoint)
                    || TextUtils.isEmpty(userinfoEndpoint)
                    || TextUtils.isEmpty(serviceKey)) {
                finishWithResult(-1);
                return;
            }

            if (!issuerUri.startsWith("https")
                    || !authorizationEndpoint.startsWith("https")
                    || !tokenEndpoint.startsWith("https")
                    || !userinfoEndpoint.startsWith("https")) {
                finishWithResult(-1014);
                return;
            }

            try {
                Uri authorizationEndpointUri = Uri.parse(authorizationEndpoint);
                Uri tokenEndpointUri = Uri.parse(tokenEndpoint);
                Uri userinfoEndpointUri = Uri.parse(userinfoEndpoint);

                AuthorizationServiceConfiguration configuration = new AuthorizationServiceConfiguration(
                        authorizationEndpointUri, tokenEndpointUri, userinfoEndpointUri,
                        issuerUri, authType, serviceKey);
                // The configuration is saved as the current session before the request is built,
                // so authorize() can later read its service key from the store.
                OidcSessionManager.getInstance(this);
                AuthSession session = new AuthSession(configuration);
                OidcSessionManager.AuthStore.getInstance(OidcSessionManager.appContext).saveConfiguration(session);
                AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                        configuration, clientId, "code", Uri.parse(redirectUri));
                builder.setScope(scope);

                if (!TextUtils.isEmpty(prompt)) {
                    if (prompt != null) {
                        Preconditions.checkNotEmpty(prompt, "prompt must be null or non-empty");
                    }
                    builder.prompt = prompt;
                }

                // Only non-empty optional values are forwarded, and uiLocales is sent under the
                // key ui_locales. The collected map goes through AdditionalParametersFilter with
                // AuthorizationRequest's registered parameters, and the builder's map is left as
                // it is when nothing was collected.
                Map<String, String> additionalParameters = new HashMap<>();
                if (!TextUtils.isEmpty(authif)) {
                    additionalParameters.put("authif", authif);
                }
                if (!TextUtils.isEmpty(idauth)) {
                    additionalParameters.put("idauth", idauth);
                }
                if (!TextUtils.isEmpty(authsp)) {
                    additionalParameters.put("authsp", authsp);
                }
                if (!TextUtils.isEmpty(authiden)) {
                    additionalParameters.put("authiden", authiden);
                }
                if (!TextUtils.isEmpty(uiLocales)) {
                    additionalParameters.put("ui_locales", uiLocales);
                }
                if (!additionalParameters.isEmpty()) {
                    builder.additionalParameters = AdditionalParametersFilter.filterAdditionalParameters(
                            additionalParameters, AuthorizationRequest.REGISTERED_PARAMETERS);
                }

                this.request = builder.build();
            } catch (NullPointerException | IllegalArgumentException e) {
                OidcLog.error();
                if (this.dacEvent != null) {
                    this.dacEvent.setException(e);
                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
                finishWithResult(-1);
            }
        } else {
            // On recreation the event, the started flag and the request come back from the keys
            // written in onSaveInstanceState.
            this.dacEvent = DacEvent.fromBundle(savedInstanceState);
            this.authStarted = savedInstanceState.getBoolean("authStarted", false);
            String authRequestJson = savedInstanceState.getString("authRequest", null);
            try {
                this.request = AuthorizationRequest.fromJsonString(authRequestJson);
            } catch (JSONException | NullPointerException e) {
                OidcLog.error();
                OidcSessionManager.getInstance(this);
                OidcSessionManager.refreshState();
                if (this.dacEvent != null) {
                    this.dacEvent.setException(e);
                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
                finishWithResult(-999);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running authorize(). Its latch wait then throws
        // InterruptedException, and it unbinds and returns -1.
        this.executor.shutdownNow();
        DebugLog.unregisterBackCallback(this);
    }

    /**
     * On resuming the Activity, start the authorization flow.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // On first launch, start the authorization process to connect to the ID manager app.
        if (!this.authStarted) {
            // Set before any work, so later resumes skip this block, including the resume after
            // the manager's activity returns.
            this.authStarted = true;

            int v = 1; // ok
            // Signature state 3 finishes with -4000. State 1 needs a version code of at least
            // 49000 and state 2 at least 1055000, otherwise the result is -4001. For example,
            // state 1 with 48999 gives -4001 and with 49000 proceeds. Any other state skips the
            // version check.
            int signatureState = AppVersionProvider.getSignatureState(this);
            if (signatureState == 3) {
                v = 2; // signature error
            } else {
                final long versionCode = AppVersionProvider.getVersionCode(this);
                if ((signatureState == 1 && versionCode < 49000L) ||
                        (signatureState == 2 && versionCode < 1055000L)) {
                    v = 3; // version error
                }
            }

            if (v == 2) {
                finishWithResult(-4000);
            } else if (v == 3) {
                finishWithResult(-4001);
            } else {
                // authorize blocks, so it runs on the executor; the result is posted back to the
                // UI thread, which starts the auth activity on 0 and otherwise finishes.
                executor.execute(()->{
                    int result = authorize();
                    runOnUiThread(() -> {
                        if (result == 0) {
                            // A failure to launch the manager's activity also ends with -1.
                            if (!startAuthActivity()) {
                                finishWithResult(-1);
                            }
                        } else {
                            finishWithResult(result);
                        }
                    });
                });
            }
        }
    }

    /**
     * Handles the result URI returned by the OIDC auth activity.
     */
    public final int handleResultUri(Uri uri) {
        if (uri == null) {
            AuthorizationException exception = AuthorizationException.Errors.MISSING_RESPONSE;
            OidcSessionManager.getInstance(this);
            OidcSessionManager.updateAuthorization(null, exception);
            return -1011;
        }

        DacEvent dacEvent = DacEvent.forStartAuth(8);
        dacEvent.addQueryParams(uri, DacEvent.ErrorKeys.idErrorKeys);
        dacEvent.sendEvent(this);

        if (uri.getQueryParameterNames().contains("error")) {
            AuthorizationException exception = AuthorizationException.fromRedirectUri(uri);
            OidcSessionManager.getInstance(this);
            OidcSessionManager.updateAuthorization(null, exception);
            return exception.code;
        } else if (uri.getQueryParameterNames().contains("id_error")) {
            AuthorizationException exception = AuthorizationException.Errors.INVALID_RESPONSE;
            OidcSessionManager.getInstance(this);
            OidcSessionManager.updateAuthorization(null, exception);
            String idErrorStr = uri.getQueryParameter("id_error");
            // Stays -999 when id_error is not an integer. For example, id_error=12 returns 12,
            // while id_error=abc returns -999 and resets session state.
            int idError = -999;
            try {
                idError = Integer.parseInt(idErrorStr);
            } catch (NumberFormatException e) {
                OidcSessionManager.getInstance(this);
                OidcSessionManager.refreshState();
                if (this.dacEvent != null) {
                    this.dacEvent.setException(e);
                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
            }

            return idError;
        } else {
            TokenResponse response;
            try {
                TokenResponse.Builder builder = new TokenResponse.Builder(this.request);
                builder.fromUri(uri);

                response = builder.build();
            } catch (RuntimeException e) {
                OidcLog.error();
                AuthorizationException exception = AuthorizationException.Errors.INVALID_RESPONSE;
                OidcSessionManager.getInstance(this);
                OidcSessionManager.updateAuthorization(null, exception);
                OidcSessionManager.getInstance(this);
                OidcSessionManager.refreshState();
                if (this.dacEvent != null) {
                    this.dacEvent.setException(e);
                    this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
                }
                return -999;
            }

            String expectedState = this.request.state;
            String gotState = response.state;
            // The state must match exactly. Both null passes; an expected null fails against any
            // value; a non-null expected state fails against null or a different string.
            if ((expectedState == null && gotState != null)
                    || (expectedState != null && !expectedState.equals(gotState))) {
                AuthorizationException exception = AuthorizationException.Errors.STATE_MISMATCH;
                OidcSessionManager.getInstance(this);
                OidcSessionManager.updateAuthorization(null, exception);
                return exception.code;
            } else {
                OidcSessionManager.getInstance(this);
                // Only this branch stores a token response; it returns 0.
                OidcSessionManager.updateAuthorization(response, null);
                return 0;
            }
        }
    }

    /**
     * Starts the authorization process by starting the OIDC Auth Activity.
     */
    public final boolean startAuthActivity() {
        // Launches the manager's auth activity with the auth type, the serialized request URI and
        // the service key, after sending a start event. Request code 1 is the one onActivityResult
        // handles. Any exception, such as a missing activity, gives false, and the caller then
        // finishes with -1.
        boolean result = false;
        try {
            Intent intent = new Intent();
            intent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.activity.OIDCAuthActivity");
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("AUTH_TYPE", this.request.configuration.authType);
            intent.putExtra("REQUEST_URI", this.request.toUri().toString());
            intent.putExtra("SERVICE_KEY", this.request.configuration.serviceKey);

            DacEvent dacEvent = DacEvent.forStartAuth(7);
            dacEvent.addServiceKeyParams(intent);
            dacEvent.sendEvent(this);

            this.startActivityForResult(intent, 1);
            result = true;
        } catch (Exception e) {
            OidcLog.error();
            if (this.dacEvent != null) {
                this.dacEvent.setException(e);
                this.dacEvent.setMethodName(DebugLog.getCurrentMethodName());
            }
        }

        return result;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("authStarted", this.authStarted);
        // The request is stored as JSON under authRequest, the key onCreate reads back on
        // recreation.
        outState.putString("authRequest", this.request.toJson().toString());
        if (this.dacEvent != null) {
            this.dacEvent.writeToBundle(outState);
        }
    }

    /**
     * Completion handler for the OIDC auth activity.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. Any result other than RESULT_OK is treated as a missing
        // response and so ends with -1011.
        if (requestCode == 1) {
            int result;
            if (resultCode == Activity.RESULT_OK) {
                result = this.handleResultUri(data.getData());
            } else {
                result = this.handleResultUri(null);
            }
            finishWithResult(result);
        }
    }

    /**
     * Completes the authorization activity, passing a result code.
     */
    public final void finishWithResult(int result) {
        // The activity result is always RESULT_OK, and success or failure is carried only by the
        // result extra: for example 0 on success or -1014 for a non-https endpoint. The same value
        // is added to the stored event before it is sent.
        OidcLog.debug();
        Intent intent = new Intent();
        intent.putExtra("result", result);
        this.setResult(Activity.RESULT_OK, intent);
        if (this.dacEvent != null) {
            this.dacEvent.addParam("result", String.valueOf(result));
            this.dacEvent.sendEvent(this);
        }
        finish();
    }
}
