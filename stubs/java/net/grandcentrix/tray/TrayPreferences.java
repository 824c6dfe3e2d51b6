/*
 * Stand-in for Tray's TrayPreferences (net.grandcentrix.tray, not served on Maven Central): a
 * named module of string preferences with a version, stored in the app's SharedPreferences file
 * "tray_<module>". Listeners hear of every put and remove on the module, on the main thread.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.OnTrayPreferenceChangeListener;
import net.grandcentrix.tray.core.TrayItem;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrayPreferences {
    private static final String VERSION_KEY = "__tray_version";

    private final String module;
    private final SharedPreferences storage;
    private final Map<OnTrayPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener> listeners =
            new ConcurrentHashMap<>();

    public TrayPreferences(Context context, String module, int version) {
        this.module = module;
        // Values live in a SharedPreferences file that only this process sees, unlike Tray's
        // ContentProvider store, which other processes share.
        this.storage = context.getApplicationContext().getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
        // A changed version is only recorded here; Tray itself runs the module's create or upgrade
        // hooks when the version changes.
        if (storage.getInt(VERSION_KEY, 0) != version) {
            storage.edit().putInt(VERSION_KEY, version).commit();
        }
    }

    public String getString(String key, String defaultValue) {
        return storage.getString(key, defaultValue);
    }

    public boolean put(String key, String value) {
        if (value == null) {
            return remove(key);
        }
        return storage.edit().putString(key, value).commit();
    }

    public boolean remove(String key) {
        return storage.edit().remove(key).commit();
    }

    public void registerOnTrayPreferenceChangeListener(final OnTrayPreferenceChangeListener listener) {
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        SharedPreferences.OnSharedPreferenceChangeListener bridge = (prefs, key) -> {
            if (key == null || VERSION_KEY.equals(key)) {
                return;
            }
            TrayItem item = new TrayItem(module, key, prefs.getString(key, null));
            listener.onTrayPreferenceChanged(Collections.singletonList(item));
        };
        listeners.put(listener, bridge);
        storage.registerOnSharedPreferenceChangeListener(bridge);
    }

    public void unregisterOnTrayPreferenceChangeListener(OnTrayPreferenceChangeListener listener) {
        if (listener == null) {
            return;
        }
        SharedPreferences.OnSharedPreferenceChangeListener bridge = listeners.remove(listener);
        if (bridge != null) {
            storage.unregisterOnSharedPreferenceChangeListener(bridge);
        }
    }
}
