/*
 * Keeps one weakly held store over the private "dac_inf" SharedPreferences and parses its
 * "domain_cookie" entry, a JSON array string, while holding a lock. getInstance reuses the cached
 * store until it is garbage collected, then builds a new one from the application context.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;

import app.util.OidcLog;

/**
 * Reads the domain cookies kept in the "dac_inf" preferences.
 */
public final class DacInfoStore {

    public static final AtomicReference<WeakReference<DacInfoStore>> instanceRef = new AtomicReference(new WeakReference(null));
    public final SharedPreferences preferences;

    public final ReentrantLock lock;

    @AnyThread
    public static DacInfoStore getInstance(@NonNull Context context) {
        DacInfoStore instance = (DacInfoStore) instanceRef.get().get();
        // Null here means either no store has been made yet or the previous one was collected,
        // since only a weak reference is kept.
        if (instance == null) {
            instance = new DacInfoStore(context.getApplicationContext());
            instanceRef.set(new WeakReference(instance));
        }

        return instance;
    }

    public DacInfoStore(@NonNull Context context) {
        DebugLog.getCurrentMethodName();
        preferences = context.getSharedPreferences("dac_inf", Context.MODE_PRIVATE);
        lock = new ReentrantLock();
    }

    /**
     * Get cookie information of dac from shared preference
     */
    public final JSONArray readDomainCookies() {
        DebugLog.getCurrentMethodName();

        JSONArray json = null;
        lock.lock();
        try {
            // When the key is absent the default is returned, which isEmpty rejects, so the method
            // returns null instead of an empty array.
            String preference = preferences.getString("domain_cookie", "");
            if (!TextUtils.isEmpty(preference)) {
                json = new JSONArray(preference);
            }
        } catch (JSONException err) {
            DebugLog.getCurrentMethodName();
            new StringBuilder("JSONError:").append(err.getMessage());
            OidcLog.logError();
        } finally {
            // Unlocking in finally means a parse failure cannot leave the lock held.
            lock.unlock();
        }

        DebugLog.getCurrentMethodName();

        return json;
    }
}
