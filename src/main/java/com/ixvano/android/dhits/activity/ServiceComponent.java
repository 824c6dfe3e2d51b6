/*
 * Single-method contract exposing a no-argument, void injectService hook for an implementing
 * component.
 */
package com.ixvano.android.dhits.activity;

public interface ServiceComponent {
    void injectService();
}
