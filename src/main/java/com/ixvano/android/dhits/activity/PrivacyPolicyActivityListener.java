/*
 * Injects a Hilt_PrivacyPolicyActivity once its context is available, calling injectLoginActivity
 * on the activity's component cast to LoginActivityComponent.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class PrivacyPolicyActivityListener implements OnContextAvailableListener {
    public final Hilt_PrivacyPolicyActivity activity;

    public PrivacyPolicyActivityListener(final Hilt_PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        Hilt_PrivacyPolicyActivity hiltActivity = this.activity;
        // Once-only guard; injected becomes true before the component is touched.
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            // A component that does not implement LoginActivityComponent makes this cast throw
            // ClassCastException.
            LoginActivityComponent component = (LoginActivityComponent) hiltActivity.generatedComponent();
            PrivacyPolicyActivity activity = (PrivacyPolicyActivity) hiltActivity;
            component.injectLoginActivity();
        }
    }
}
