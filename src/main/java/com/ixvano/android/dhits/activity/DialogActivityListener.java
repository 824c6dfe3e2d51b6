/*
 * Injects a Hilt_DialogActivity one time, through its component, when the activity's context
 * becomes available.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class DialogActivityListener implements OnContextAvailableListener {
    public final Hilt_DialogActivity activity;

    public DialogActivityListener(final Hilt_DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        Hilt_DialogActivity hiltActivity = this.activity;
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            // generatedComponent creates the activity's component manager on first use, so the
            // manager is built here if nothing asked for it earlier.
            DialogActivityComponent component = (DialogActivityComponent) hiltActivity.generatedComponent();
            DialogActivity activity = (DialogActivity) hiltActivity;
            component.injectDialogActivity();
        }
    }
}
