/*
 * Base activity for requests that the ID manager app answers through its OIDC service. Each
 * subclass supplies doRequest, which runs against the bound oidcService, and toErrorCode, which
 * maps internal codes to the errorCode extra. onCreate sets a session parameter and the service
 * key. onResume checks the manager's signature state and version once, then runs runRequest on a
 * single-thread executor, which binds, waits for the connection, calls doRequest and unbinds. A
 * non-zero result is posted to the UI thread as finishWithError, while a zero result does not
 * finish the activity here.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.WorkerThread;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dimservice.DimAppService;
import dimservice.DimCallbackHost;
import dimservice.DimCustomService;
import dimservice.OidcService;
import app.util.OidcLog;

public abstract class OIDCBaseActivity extends Activity {
    public static final int NO_RESULT = 0;

    public DimCustomService dimCustomService;
    public OidcService oidcService;
    public int resultCode;
    /**
     * Random UUID made on first creation and kept across recreation through the saved state.
     */
    public String sessionParam;
    /**
     * Taken from the SERVICE_KEY extra or the saved state; requestAuthToken passes it to
     * register().
     */
    public String serviceKey;
    /**
     * Guards onResume so the request runs only once, including after recreation.
     */
    public boolean authStarted = false;

    public DimAppService dimAppService;
    public ExecutorService executor;
    public CountDownLatch resultLatch;
    /**
     * Shared by all three connections; runRequest and requestAuthToken each create a fresh one
     * before binding.
     */
    public CountDownLatch bindLatch;
    public String unusedValue;
    /**
     * Both flags are true from a successful bindService until the matching unbind, so unbinding
     * from a finally block does nothing when binding failed.
     */
    private boolean oidcBound = false;
    private boolean customBound = false;

    /**
     * A null binder leaves oidcService null. In every case bindLatch is counted down, on connect
     * and on disconnect alike.
     */
    public final ServiceConnection oidcConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            OidcLog.debug();
            int transactionCode = OidcService.OidcServiceStub.TRANSACTION_CODE;
            OidcService connected;
            if (service == null) {
                connected = null;
            } else {
                // use the local interface when in-process, otherwise wrap the remote binder
                IInterface local = service.queryLocalInterface("com.ixvano.android.idmanager.IDimServiceAppOIDCService");
                connected = local instanceof OidcService
                        ? (OidcService) local : new OidcService.OidcServiceStub.Proxy(service);
            }
            oidcService = connected;
            bindLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            OidcLog.debug();
            OIDCBaseActivity.this.oidcService = null;
            OIDCBaseActivity.this.bindLatch.countDown();
        }
    };

    public final ServiceConnection appConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            OidcLog.debug();
            OIDCBaseActivity.this.dimAppService = DimAppService.DimAppServiceStub.asInterface(service);
            OIDCBaseActivity.this.bindLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            OidcLog.debug();
            OIDCBaseActivity.this.dimAppService = null;
            OIDCBaseActivity.this.bindLatch.countDown();
        }
    };

    public final ServiceConnection customConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            OidcLog.debug();
            OIDCBaseActivity.this.dimCustomService = DimCustomService.DimCustomServiceStub.asInterface(service);
            OIDCBaseActivity.this.bindLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            OidcLog.debug();
            OIDCBaseActivity.this.dimCustomService = null;
            OIDCBaseActivity.this.bindLatch.countDown();
        }
    };

    /**
     * onResponse and onStatus both store the code and open resultLatch, so the first of them ends
     * the wait in requestAuthToken; the other callbacks are ignored.
     */
    public final DimCallbackHost.DimCallback dimCallback = new DimCallbackHost.DimCallback() {
        @Override
        public void onResponse(int responseCode) throws RemoteException {
            OidcLog.debug();
            OIDCBaseActivity.this.resultCode = responseCode;
            OIDCBaseActivity.this.resultLatch.countDown();
        }
        @Override
        public void onEvent(int eventCode, String accountId, boolean canRead, boolean canDisplay, boolean statusBar) throws RemoteException {
        }

        @Override
        public void onStatus(int statusCode) throws RemoteException {
            OidcLog.debug();
            OIDCBaseActivity.this.resultCode = statusCode;
            OIDCBaseActivity.this.resultLatch.countDown();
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
     * Binds to the OIDC Service service.
     * @return Whether the binding request was sent successfully.
     */
    public final boolean bindOidcService() {
        OidcLog.debug();
        Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");
        intent.setAction("DimServiceAppOIDCService");
        try {
            // Flag 1 is the value of Context.BIND_AUTO_CREATE, as in the other bind methods here.
            boolean result = this.getApplicationContext().bindService(intent, this.oidcConnection, 1);
            if(!result) {
                OidcLog.debug();
                return false;
            }
            this.oidcBound = true;

            return true;

        } catch (SecurityException e) {
            OidcLog.error();
        }

        return false;
    }

    /**
     * Binds to the App Service.
     * @return Whether the binding request was sent successfully.
     */
    public final boolean bindAppService() {
        OidcLog.debug();
        Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");

        try {
            boolean result = this.getApplicationContext().bindService(intent, this.appConnection, 1);
            if(!result) {
                OidcLog.debug();
                return false;
            }

            return true;

        } catch (SecurityException e) {
            OidcLog.error();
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
        intent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");
        intent.setAction("DimServiceAppServiceCustom");
        try {
            boolean result = this.getApplicationContext().bindService(intent, this.customConnection, 1);
            if(!result) {
                OidcLog.debug();
                return false;
            }
            this.customBound = true;

            return true;

        } catch (SecurityException e) {
            OidcLog.error();
        }

        return false;
    }

    @Override
    public final void onBackPressed() {
    }

    public abstract int doRequest() throws RemoteException;

    public abstract int toErrorCode(int code);

    /**
     * Maps the code through the subclass's toErrorCode and adds a failure value under that
     * subclass's own result key: an empty string for the token activities and -1 for the two check
     * activities. Any other subclass gets only errorCode. The activity result is RESULT_OK
     * regardless.
     */
    public final void finishWithError(int code) {
        OidcLog.debug();
        int errorCode = this.toErrorCode(code);
        Intent intent = new Intent();
        intent.putExtra("errorCode", errorCode);
        if (this instanceof OIDCGetAuthTokenActivity) {
            intent.putExtra("auth_token_key", "");
        } else if (this instanceof OIDCGetOneTimeTokenActivity) {
            intent.putExtra("one_time_token_key", "");
        } else if (this instanceof OIDCCheckDAccountIDActivity) {
            intent.putExtra("d_account_id_check_result", -1);
        } else if (this instanceof OIDCCheckOpenIDActivity) {
            intent.putExtra("open_id_check_result", -1);
        } else {
            OidcLog.debug();
        }
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Unbinds the App Service.
     */
    public final void unbindAppService() {
        OidcLog.debug();
        if (this.dimAppService != null) {
            this.getApplicationContext().unbindService(this.appConnection);
            this.dimAppService = null;
        }
    }

    /**
     * Unbinds the OIDC Service.
     */
    public final void unbindOidcService() {
        OidcLog.debug();
        if (this.oidcBound) {
            // The flag is cleared before unbindService, so a repeated call does nothing.
            this.oidcBound = false;
            this.getApplicationContext().unbindService(this.oidcConnection);
            this.oidcService = null;
        }
    }

    /**
     * Unbinds the App Service, for custom use.
     */
    public final void unbindCustomService() {
        OidcLog.debug();
        if (this.customBound) {
            this.customBound = false;
            this.getApplicationContext().unbindService(this.customConnection);
            this.dimCustomService = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.registerBackCallback(this);
        executor = Executors.newSingleThreadExecutor();
        // first time this Activity is run, not a recreation
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            this.sessionParam = UUID.randomUUID().toString();
            this.serviceKey = intent.getStringExtra("SERVICE_KEY");
        } else {
            this.sessionParam = savedInstanceState.getString("sessionParam");
            this.serviceKey = savedInstanceState.getString("SERVICE_KEY");
            this.authStarted = savedInstanceState.getBoolean("authStarted", false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        OidcLog.debug();
        // Interrupts a worker blocked in runRequest or requestAuthToken; the interrupted wait ends
        // in the catch block and the binding is released in finally.
        executor.shutdownNow();
        DebugLog.unregisterBackCallback(this);
    }

    /**
     * On resuming the Activity, start the request process against the ID manager app.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // On first launch, start the request process to connect to the ID manager app.
        if (!this.authStarted) {
            this.authStarted = true;

            int v = 1; // ok
            // Signature state 3 gives -6000 here. States 1 and 2 need version codes of at least
            // 66100 and 1072100, otherwise the result is -4001. For example, state 2 with 1072099
            // fails and with 1072100 proceeds. Both codes go through toErrorCode.
            int signatureState = AppVersionProvider.getSignatureState(this);
            if (signatureState == 3) {
                v = 2; // signature error
            } else {
                final long versionCode = AppVersionProvider.getVersionCode(this);
                if ((signatureState == 1 && versionCode < 66100L) ||
                        (signatureState == 2 && versionCode < 1072100L)) {
                    v = 3; // version error
                }
            }

            if (v == 2) {
                finishWithError(-6000);
            } else if (v == 3) {
                finishWithError(-4001);
            } else {
                executor.execute(()->{
                    int result = runRequest();
                    // Only a non-zero result finishes the activity here.
                    if (result != 0) {
                        runOnUiThread(() -> finishWithError(result));
                    }
                });
            }
        }
    }


    /**
     * Registers the event receiver with the custom App Service. Must not be run on the UI thread.
     * @return The result code reported by the service, or -1 on failure.
     */
    @WorkerThread
    public final synchronized int requestAuthToken() {
        OidcLog.debug();
        this.resultCode = -1;
        try {
            this.bindLatch = new CountDownLatch(1);
            boolean result = bindCustomService();
            if(!result) return -1;
            this.bindLatch.await();
            this.resultLatch = new CountDownLatch(1);
            String receiver = DocomoIdEventReceiver.class.getName();
            int resultCode = this.dimCustomService.register(this.serviceKey, receiver, receiver, receiver, receiver, this.dimCallback);
            if(resultCode != 0) return -1;
            this.resultLatch.await();
        } catch (InterruptedException | RemoteException e) {
            OidcLog.error();
        } finally {
            unbindCustomService();
        }
        return this.resultCode;
    }

    /**
     * Blocks until the OIDC service connects, then runs doRequest and unbinds in finally once it
     * returns. Any non-zero code from doRequest is collapsed to -1, as are bind refusal,
     * interruption and remote failures, so finishWithError receives -1 from this path.
     */
    public final synchronized int runRequest() {
        try {
            this.bindLatch = new CountDownLatch(1);
            boolean result = bindOidcService();
            if(!result) return -1;
            this.bindLatch.await();
            int code = this.doRequest();
            if (code != 0) {
                return -1;
            }
            return code;
        } catch (InterruptedException | RemoteException e) {
            OidcLog.error();
        }  finally {
            unbindOidcService();
        }
        return -1;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the three values that onCreate restores on recreation.
        outState.putString("sessionParam", this.sessionParam);
        outState.putString("SERVICE_KEY", this.serviceKey);
        outState.putBoolean("authStarted", this.authStarted);
    }

}
