/*
 * Injects a Hilt_LoginActivity one time when its context becomes available, calling
 * injectLoginActivity on the component from generatedComponent.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class LoginActivityListener implements OnContextAvailableListener {
    public final Hilt_LoginActivity activity;

    public LoginActivityListener(final Hilt_LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        Hilt_LoginActivity hiltActivity = this.activity;
        // A false flag means injection has not yet started for this activity.
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            // The component must implement LoginActivityComponent, or this cast throws
            // ClassCastException.
            LoginActivityComponent component = (LoginActivityComponent) hiltActivity.generatedComponent();
            LoginActivity activity = (LoginActivity) hiltActivity;
            component.injectLoginActivity();
        }
    }
}
