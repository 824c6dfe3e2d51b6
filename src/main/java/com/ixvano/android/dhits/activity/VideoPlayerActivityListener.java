/*
 * Performs one-time injection when an activity's context becomes available. It checks and sets the
 * activity's public injected flag, casts the activity's generated component to
 * VideoPlayerActivityComponent and calls injectVideoPlayerActivity.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

// Container component must implement VideoPlayerActivityComponent, and return the instance here!
public final class VideoPlayerActivityListener implements OnContextAvailableListener {
    public final Hilt_VideoPlayerActivity hiltActivity;

    public VideoPlayerActivityListener(Hilt_VideoPlayerActivity activity) {
        this.hiltActivity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        if (!hiltActivity.injected) {
            // The flag is set before injecting, so later context callbacks skip injection even if
            // this call throws.
            hiltActivity.injected = true;
            // Throws ClassCastException if the generated component does not implement
            // VideoPlayerActivityComponent, so that contract must hold.
            VideoPlayerActivityComponent component = (VideoPlayerActivityComponent) hiltActivity.generatedComponent();
            VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) hiltActivity;
            component.injectVideoPlayerActivity();
        }
    }
}
