/*
 * Performs one-time injection when an activity's context becomes available. It checks and sets the
 * activity's public injected flag, casts the activity's generated component to
 * RootActivityComponent and calls injectRootActivity.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

// Container component must implement RootActivityComponent, and return the instance here!
public final class RootActivityListener implements OnContextAvailableListener {
    public final Hilt_RootActivity hiltActivity;

    public RootActivityListener(Hilt_RootActivity activity) {
        this.hiltActivity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        if (!hiltActivity.injected) {
            // The flag is set before injecting, so later context callbacks skip injection even if
            // this call throws.
            hiltActivity.injected = true;
            // Throws ClassCastException if the generated component does not implement
            // RootActivityComponent.
            RootActivityComponent component = (RootActivityComponent) hiltActivity.generatedComponent();
            RootActivity rootActivity = (RootActivity) hiltActivity;
            component.injectRootActivity();
        }
    }
}
