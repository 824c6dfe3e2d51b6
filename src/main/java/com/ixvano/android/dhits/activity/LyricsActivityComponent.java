/*
 * Declares the injection call LyricsActivityListener makes on a Hilt_LyricsActivity's component.
 */
package com.ixvano.android.dhits.activity;

public interface LyricsActivityComponent {
    void injectLyricsActivity();
}
