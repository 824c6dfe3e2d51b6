/*
 * Map-result counterpart of SessionIntCallback: a non-null delegate gets the map and status after
 * an entry log. In every case the DacEvent then records the status as result and is sent with
 * OidcSessionManager.appContext.
 */
package com.ixvano.android.openidconnectsdk.auth;

import java.util.Map;

import app.util.OidcLog;

public final class SessionMapCallback implements OidcSessionManager.MapResultCallback{
    public final OidcSessionManager.MapResultCallback delegate;
    public final DacEvent session;

    public SessionMapCallback(OidcSessionManager.MapResultCallback delegate, DacEvent info) {
        this.delegate = delegate;
        this.session = info;
    }

    @Override
    public void onMapResult(Map response, int statusCode) {
        if (delegate != null) {
            OidcLog.logEntry();
            delegate.onMapResult(response, statusCode);
        }
        session.addParam("result", String.valueOf(statusCode));
        session.sendEvent( OidcSessionManager.appContext);
    }
}
