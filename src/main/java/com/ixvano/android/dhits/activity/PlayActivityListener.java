/*
 * Injects a Hilt_PlayActivity once its context is ready, calling injectPlayActivity on the
 * activity's component at most once.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class PlayActivityListener implements OnContextAvailableListener {
    public final Hilt_PlayActivity activity;

    public PlayActivityListener(final Hilt_PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        Hilt_PlayActivity hiltActivity = this.activity;
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            // The component has to implement PlayActivityComponent, otherwise this cast throws
            // ClassCastException.
            PlayActivityComponent component = (PlayActivityComponent) hiltActivity.generatedComponent();
            PlayActivity activity = (PlayActivity) hiltActivity;
            component.injectPlayActivity();
        }
    }
}
