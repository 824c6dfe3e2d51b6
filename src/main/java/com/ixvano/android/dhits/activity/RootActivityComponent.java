/*
 * Single-method contract whose injectRootActivity is invoked by RootActivityListener after it
 * casts a generated component.
 */
package com.ixvano.android.dhits.activity;

public interface RootActivityComponent {
    void injectRootActivity();
}
