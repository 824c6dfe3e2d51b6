/*
 * Passes the activity's context-available callback on to its generated component, so
 * injectPlayerController runs once a context exists.
 */
package controller;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.ixvano.android.dhits.activity.PlayerControllerComponent;
import com.ixvano.android.dhits.shared.Hilt_PlayerController;

/**
 * Registered by the controller's constructor. It injects the activity on the first context
 * callback only.
 */
public final class PlayerControllerContextListener implements OnContextAvailableListener {
    public final Hilt_PlayerController activity;

    public PlayerControllerContextListener(final Hilt_PlayerController activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        // The flag is set before the injection call, so any later callback skips it.
        if (!activity.injected) {
            activity.injected = true;
            ((PlayerControllerComponent) activity.generatedComponent()).injectPlayerController();
        }
    }
}
