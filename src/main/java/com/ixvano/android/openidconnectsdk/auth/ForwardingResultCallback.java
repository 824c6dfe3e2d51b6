package com.ixvano.android.openidconnectsdk.auth;

import app.session.AppContextHolder;

public final class ForwardingResultCallback implements AppContextHolder.ResultCallback {
    public final AppContextHolder.ResultCallback delegate;

    public ForwardingResultCallback(ResultCallbackWrapper resultCallback) {
        this.delegate = resultCallback;
    }

    @Override
    public void onResult(int statusCode) {
        // Copies the current request counter into rpccHandlerToken before the result is passed on, so
        // rpccHandlerToken marks the latest request answered.
        OidcSessionManager.rpccHandlerToken = OidcSessionManager.requestCounter;
        delegate.onResult(statusCode);
    }
}
