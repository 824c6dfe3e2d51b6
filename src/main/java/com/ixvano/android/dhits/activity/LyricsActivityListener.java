/*
 * Injects a Hilt_LyricsActivity one time when its context is ready, by calling
 * injectLyricsActivity on the activity's component.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class LyricsActivityListener implements OnContextAvailableListener {
    public final Hilt_LyricsActivity activity;

    public LyricsActivityListener(final Hilt_LyricsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        Hilt_LyricsActivity hiltActivity = this.activity;
        if (!hiltActivity.injected) {
            // Set before the call, so later callbacks skip injection even if this one throws.
            hiltActivity.injected = true;
            // Triggers lazy creation of the component manager if nothing requested it earlier.
            LyricsActivityComponent component = (LyricsActivityComponent) hiltActivity.generatedComponent();
            LyricsActivity activity = (LyricsActivity) hiltActivity;
            component.injectLyricsActivity();
        }
    }
}
