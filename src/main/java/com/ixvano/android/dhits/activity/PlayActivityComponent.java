/*
 * Declares the injection call PlayActivityListener makes on a Hilt_PlayActivity's component.
 */
package com.ixvano.android.dhits.activity;

public interface PlayActivityComponent {
    void injectPlayActivity();
}
