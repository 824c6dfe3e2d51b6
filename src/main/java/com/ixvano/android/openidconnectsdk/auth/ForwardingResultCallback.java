package com.ixvano.android.openidconnectsdk.auth;

import app.session.AppContextHolder;

public final class ForwardingResultCallback implements AppContextHolder.ResultCallback {
    public final AppContextHolder.ResultCallback delegate;

    public ForwardingResultCallback(ResultCallbackWrapper resultCallback) {
        this.delegate = resultCallback;
    }

    @Override
    public void onResult(int statusCode) {
        // Copies the current request counter into idState before the result is passed on, so
        // idState marks the latest request answered.
        OidcSessionManager.idState = OidcSessionManager.requestCounter;
        delegate.onResult(statusCode);
    }
}
