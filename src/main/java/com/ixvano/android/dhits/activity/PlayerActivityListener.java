/*
 * Injects a Hilt_PlayerActivity once its context is available, treating the activity's component
 * as a PlayerControllerComponent and calling injectPlayerController.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class PlayerActivityListener implements OnContextAvailableListener {
    public final Hilt_PlayerActivity activity;

    public PlayerActivityListener(final Hilt_PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        Hilt_PlayerActivity hiltActivity = this.activity;
        // Only the first callback gets past this check, because the flag is set to true right
        // away.
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            PlayerControllerComponent component = (PlayerControllerComponent) hiltActivity.generatedComponent();
            PlayerActivity activity = (PlayerActivity) hiltActivity;
            component.injectPlayerController();
        }
    }
}
