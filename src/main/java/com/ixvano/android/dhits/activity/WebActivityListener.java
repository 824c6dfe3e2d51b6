/*
 * Performs one-time injection when an activity's context becomes available. It checks and sets the
 * activity's public injected flag, casts the activity's generated component to
 * WebActivityComponent and calls injectWebActivity.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

// Container component must implement WebActivityComponent, and return the instance here!
public final class WebActivityListener implements OnContextAvailableListener {
    public final Hilt_WebActivity hiltActivity;

    public WebActivityListener(Hilt_WebActivity activity) {
        this.hiltActivity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        if (!hiltActivity.injected) {
            // The flag is set before injecting, so later context callbacks skip injection even if
            // this call throws.
            hiltActivity.injected = true;
            // Throws ClassCastException if the generated component does not implement
            // WebActivityComponent.
            WebActivityComponent component = (WebActivityComponent) hiltActivity.generatedComponent();
            WebActivity webActivity = (WebActivity) hiltActivity;
            component.injectWebActivity();
        }
    }
}
