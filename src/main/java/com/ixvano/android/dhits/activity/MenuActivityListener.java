/*
 * Injects a Hilt_MenuActivity once when its context becomes available, through injectMenuActivity
 * on the component returned by generatedComponent.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class MenuActivityListener implements OnContextAvailableListener {
    public final Hilt_MenuActivity activity;

    public MenuActivityListener(final Hilt_MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        Hilt_MenuActivity hiltActivity = this.activity;
        // The flag is stored on the activity rather than on the listener, so the once-only rule
        // holds per activity instance.
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            MenuActivityComponent component = (MenuActivityComponent) hiltActivity.generatedComponent();
            MenuActivity activity = (MenuActivity) hiltActivity;
            component.injectMenuActivity();
        }
    }
}
