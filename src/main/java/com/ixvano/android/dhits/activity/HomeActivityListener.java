/*
 * Injects a Hilt_HomeActivity once its context is available, treating the activity's component as
 * a ServiceComponent and calling its injectService.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class HomeActivityListener implements OnContextAvailableListener {
    public final Hilt_HomeActivity activity;

    public HomeActivityListener(final Hilt_HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        Hilt_HomeActivity hiltActivity = this.activity;
        // Checked and set before injecting, so only the first callback for this instance does any
        // work.
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            ServiceComponent component = (ServiceComponent) hiltActivity.generatedComponent();
            HomeActivity activity = (HomeActivity) hiltActivity;
            component.injectService();
        }
    }
}
