/*
 * Single-method contract exposing a no-argument, void injectPlayerController hook for an
 * implementing component.
 */
package com.ixvano.android.dhits.activity;

public interface PlayerControllerComponent {
    void injectPlayerController();
}
