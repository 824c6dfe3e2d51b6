/*
 * Declares the injection call DialogActivityListener makes on a Hilt_DialogActivity's component.
 */
package com.ixvano.android.dhits.activity;

public interface DialogActivityComponent {
    void injectDialogActivity();
}
