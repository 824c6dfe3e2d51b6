/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixvano.android.openidconnectsdk.auth;

public final class FragmentMenuSettingBinding {
}
