/*
 * Ends an int-status request. An app callback, if present, gets the status after an entry log, and
 * then the DacEvent records it as result and is sent with the app context, even when there is no
 * callback.
 */
package com.ixvano.android.openidconnectsdk.auth;

import app.session.AppContextHolder;
import app.util.OidcLog;

public final class SessionIntCallback implements OidcSessionManager.ResultCallback{
    public final AppContextHolder.ResultCallback delegate;
    public final DacEvent session;
    public SessionIntCallback(AppContextHolder.ResultCallback callback, DacEvent info) {
        this.delegate = callback;
        this.session = info;
    }

    @Override
    public void onResult(int status) {
        if (delegate != null) {

            OidcLog.logEntry();
            delegate.onResult(status);
        }
        session.addParam("result", String.valueOf(status));
        session.sendEvent( OidcSessionManager.appContext);
    }
}
