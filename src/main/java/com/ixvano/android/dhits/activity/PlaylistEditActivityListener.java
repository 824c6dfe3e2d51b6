/*
 * Injects a Hilt_PlaylistEditActivity once its context is available, calling injectMainActivity on
 * the activity's component cast to MainActivityComponent.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class PlaylistEditActivityListener implements OnContextAvailableListener {
    public final Hilt_PlaylistEditActivity activity;

    public PlaylistEditActivityListener(final Hilt_PlaylistEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        Hilt_PlaylistEditActivity hiltActivity = this.activity;
        // The flag is set before injecting, so a second context callback on the same activity does
        // nothing.
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            // Fetching the component here creates the component manager on first use.
            MainActivityComponent component = (MainActivityComponent) hiltActivity.generatedComponent();
            PlaylistEditActivity activity = (PlaylistEditActivity) hiltActivity;
            component.injectMainActivity();
        }
    }
}
