/*
 * Performs one-time injection when an activity's context becomes available. It checks and sets the
 * activity's public injected flag, casts the activity's generated component to
 * SleepTimerActivityComponent and calls injectSleepTimerActivity.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

// Container component must implement SleepTimerActivityComponent, and return the instance here!
public final class SleepTimerActivityListener implements OnContextAvailableListener {
    public final Hilt_SleepTimerActivity hiltActivity;

    public SleepTimerActivityListener(Hilt_SleepTimerActivity activity) {
        this.hiltActivity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        if (!hiltActivity.injected) {
            // The flag is set before injecting, so later context callbacks skip injection even if
            // this call throws.
            hiltActivity.injected = true;
            // Throws ClassCastException if the generated component does not implement
            // SleepTimerActivityComponent, so that contract must hold.
            SleepTimerActivityComponent component = (SleepTimerActivityComponent) hiltActivity.generatedComponent();
            SleepTimerActivity sleepTimerActivity = (SleepTimerActivity) hiltActivity;
            component.injectSleepTimerActivity();
        }
    }
}
