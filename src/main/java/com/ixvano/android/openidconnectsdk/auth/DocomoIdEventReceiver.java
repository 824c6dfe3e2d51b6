package com.ixvano.android.openidconnectsdk.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver the SDK registers with the ID-manager app for its ID events. An event means the
 * account behind the stored state may have changed, so the state is refreshed.
 */
public class DocomoIdEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        OidcSessionManager.getInstance(context);
        OidcSessionManager.refreshState();
    }
}
