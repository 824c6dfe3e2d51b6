package com.ixvano.android.openidconnectsdk.auth;

public final class ForwardingIntCallback implements OidcSessionManager.ResultCallback{
    public final OidcSessionManager.ResultCallback delegate;
    public ForwardingIntCallback(SessionIntCallback callback) {this.delegate = callback;}
    @Override
    public void onResult(int status) {
        // Records the current request counter in rpccHandlerToken before delegating the status.
        OidcSessionManager.rpccHandlerToken = OidcSessionManager.requestCounter;
        delegate.onResult(status);
    }
}
