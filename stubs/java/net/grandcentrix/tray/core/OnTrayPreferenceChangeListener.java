/*
 * Stand-in for Tray's change listener (net.grandcentrix.tray, not served on Maven Central):
 * told which entries of a TrayPreferences module were written or removed.
 */
package net.grandcentrix.tray.core;

import java.util.Collection;

public interface OnTrayPreferenceChangeListener {
    void onTrayPreferenceChanged(Collection<TrayItem> items);
}
