/*
 * Passes a status to its delegate only while OidcSessionManager.requestCounter equals the id given
 * at construction; results for superseded requests are dropped without any call.
 */
package com.ixvano.android.openidconnectsdk.auth;

public final class GuardedIntCallback implements OidcSessionManager.ResultCallback {
    public final OidcSessionManager session;
    public final int expectedId;
    public final OidcSessionManager.ResultCallback delegate;

    public GuardedIntCallback(OidcSessionManager session, int expectedId, ForwardingIntCallback forwarding) {
        this.session = session;
        this.expectedId = expectedId;
        this.delegate = forwarding;
    }

    @Override
    public void onResult(int index) {
        int id = OidcSessionManager.requestCounter;

        if (expectedId == id) {
            delegate.onResult(index);
        }

    }
}
