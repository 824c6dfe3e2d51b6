/*
 * Declares the injection call MenuActivityListener makes on a Hilt_MenuActivity's component.
 */
package com.ixvano.android.dhits.activity;

public interface MenuActivityComponent {
    void injectMenuActivity();
}
