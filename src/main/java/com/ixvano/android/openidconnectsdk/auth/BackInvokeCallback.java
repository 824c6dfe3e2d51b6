/*
 * Back-invoked callback whose handler only reads DebugLog.backCallback into a local.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.window.OnBackInvokedCallback;

public final class BackInvokeCallback implements OnBackInvokedCallback
{
    @Override
    public void onBackInvoked() {
        BackInvokeCallback callback = DebugLog.backCallback;
    }
}
