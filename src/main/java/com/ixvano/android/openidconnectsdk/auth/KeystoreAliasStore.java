/*
 * Keeps a per-process instance backed by the "dac_inf" preferences file and decides which of two
 * fixed keystore alias names to use. getInstance caches the instance through a weak reference, so
 * a new one is built from the application context once the old one has been garbage-collected.
 * getKeyAlias reads the stored current alias under a lock and returns the other alias of the pair.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

/*
 * キーストアエイリアスストア
 */
public final class KeystoreAliasStore {
    @AnyThread
    public static KeystoreAliasStore getInstance(@NonNull Context context) {
        WeakReference<KeystoreAliasStore> ref = instanceRef.get();
        KeystoreAliasStore sInstance =ref.get();
        if (sInstance == null) {
            // Passing the application context means the instance does not keep a shorter-lived
            // context reachable.
            sInstance = new KeystoreAliasStore(context.getApplicationContext());
            instanceRef.set(new WeakReference<>(sInstance));
        }
        return sInstance;
    }


    @AnyThread
    @NonNull
    public final String getKeyAlias() {
        String currentAliasKey = "current_keystore_alias";
        String firstAlias = "dac_jwt_rsa_key_alias";
        String secondAlias = "dac_jwt_rsa_key_alias_2";
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            String alias = this.preferences.getString(currentAliasKey, firstAlias);
            // If the stored alias is "dac_jwt_rsa_key_alias" or unset, the result is
            // "dac_jwt_rsa_key_alias_2"; any other stored value, including the "_2" alias, gives
            // "dac_jwt_rsa_key_alias".
            return alias.equals(firstAlias) ? secondAlias : firstAlias;
        } finally {
            lock.unlock();
        }
    }

    public static final AtomicReference<WeakReference<KeystoreAliasStore>> instanceRef = new AtomicReference<WeakReference<KeystoreAliasStore>>(new WeakReference<KeystoreAliasStore>(null));

    public final SharedPreferences preferences;
    public final ReentrantLock lock;
    public KeystoreAliasStore(@NonNull Context context) {
        String preferencesName = "dac_inf";
        this.preferences = context.getApplicationContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        this.lock = new ReentrantLock();
    }
}
