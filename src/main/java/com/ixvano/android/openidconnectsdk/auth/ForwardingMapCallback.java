package com.ixvano.android.openidconnectsdk.auth;

import java.util.Map;

public final class ForwardingMapCallback implements OidcSessionManager.MapResultCallback{
    public final OidcSessionManager.MapResultCallback delegate;
    public ForwardingMapCallback(SessionMapCallback callback) {this.delegate = callback;}
    @Override
    public void onMapResult(Map response, int statusCode) {
        // Records the current request counter in rpccHandlerToken before delegating the map result.
        OidcSessionManager.rpccHandlerToken = OidcSessionManager.requestCounter;
        delegate.onMapResult(response, statusCode);
    }
}
