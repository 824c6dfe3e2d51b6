/*
 * Performs one-time injection when an activity's context becomes available. It checks and sets the
 * activity's public injected flag, casts the activity's generated component to
 * SearchActivityComponent and calls injectSearchActivity.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

// Container component must implement SearchActivityComponent, and return the instance here!
public final class SearchActivityListener implements OnContextAvailableListener {
    public final Hilt_SearchActivity hiltActivity;

    public SearchActivityListener(Hilt_SearchActivity activity) {
        this.hiltActivity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        if (!hiltActivity.injected) {
            // The flag is set before injecting, so later context callbacks skip injection even if
            // this call throws.
            hiltActivity.injected = true;
            // Throws ClassCastException if the generated component does not implement
            // SearchActivityComponent.
            SearchActivityComponent component = (SearchActivityComponent) hiltActivity.generatedComponent();
            SearchActivity searchActivity = (SearchActivity) hiltActivity;
            component.injectSearchActivity();
        }
    }
}
