/*
 * Performs one-time injection when an activity's context becomes available. It checks and sets the
 * activity's public injected flag, casts the activity's generated component to
 * WebPopupActivityComponent and calls injectWebPopupActivity.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

// Container component must implement WebPopupActivityComponent, and return the instance here!
public final class WebPopupActivityListener implements OnContextAvailableListener {
    public final Hilt_WebPopupActivity hiltActivity;

    public WebPopupActivityListener(Hilt_WebPopupActivity activity) {
        this.hiltActivity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        if (!hiltActivity.injected) {
            // The flag is set before injecting, so later context callbacks skip injection even if
            // this call throws.
            hiltActivity.injected = true;
            // Throws ClassCastException if the generated component does not implement
            // WebPopupActivityComponent, so that contract must hold.
            WebPopupActivityComponent component = (WebPopupActivityComponent) hiltActivity.generatedComponent();
            WebPopupActivity webPopupActivity = (WebPopupActivity) hiltActivity;
            component.injectWebPopupActivity();
        }
    }
}
