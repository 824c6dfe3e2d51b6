/*
 * Wraps the private dac_inf preferences with a lock and a shared instance that is held only
 * weakly. findUnusedAlias reads the numbered rp_cookie_multi_* slots under the lock and gathers
 * the alias of every complete slot plus the caller's candidate. It returns the first of 22 fixed
 * alias names outside that set.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public final class DacPreferenceStore {
    /**
     * Order matters: findUnusedAlias scans from index 0, so lower-numbered names are handed out
     * first.
     */
    public static final String[] KEY_ALIAS_CANDIDATES = {
            "dac_jwt_rsa_key_alias_multi_1",
            "dac_jwt_rsa_key_alias_multi_2",
            "dac_jwt_rsa_key_alias_multi_3",
            "dac_jwt_rsa_key_alias_multi_4",
            "dac_jwt_rsa_key_alias_multi_5",
            "dac_jwt_rsa_key_alias_multi_6",
            "dac_jwt_rsa_key_alias_multi_7",
            "dac_jwt_rsa_key_alias_multi_8",
            "dac_jwt_rsa_key_alias_multi_9",
            "dac_jwt_rsa_key_alias_multi_10",
            "dac_jwt_rsa_key_alias_multi_11",
            "dac_jwt_rsa_key_alias_multi_12",
            "dac_jwt_rsa_key_alias_multi_13",
            "dac_jwt_rsa_key_alias_multi_14",
            "dac_jwt_rsa_key_alias_multi_15",
            "dac_jwt_rsa_key_alias_multi_16",
            "dac_jwt_rsa_key_alias_multi_17",
            "dac_jwt_rsa_key_alias_multi_18",
            "dac_jwt_rsa_key_alias_multi_19",
            "dac_jwt_rsa_key_alias_multi_20",
            "dac_jwt_rsa_key_alias_multi_21",
            "dac_jwt_rsa_key_alias_multi_22"
    };
    public final SharedPreferences preferences;
    /**
     * Held while the slot keys are read; it is shared only by callers that hold this same
     * instance.
     */
    public final ReentrantLock lock;
    /**
     * Held weakly, so once no caller keeps the store it can be collected, and the next getInstance
     * builds a new one with a new lock.
     */
    public static final AtomicReference<WeakReference<DacPreferenceStore>> INSTANCE_REF = new AtomicReference<>(new WeakReference<>(null));

    public DacPreferenceStore(@NonNull Context appContext) {
        DebugLog.getCurrentMethodName();
        preferences = appContext.getSharedPreferences("dac_inf", Context.MODE_PRIVATE);
        lock = new ReentrantLock();
    }

    @AnyThread
    public static DacPreferenceStore getInstance(@NonNull Context context) {

        DacPreferenceStore instance = INSTANCE_REF.get().get();
        if (instance == null) {
            // Uses the application context's preferences whatever context is passed, and the
            // context itself is not kept.
            instance = new DacPreferenceStore(context.getApplicationContext());
            INSTANCE_REF.set(new WeakReference<>(instance));
        }

        return instance;
    }

    /**
     * Returns the first alias candidate that is neither stored nor equal to the given one,
     * or an empty string if all are taken.
     */
    public String findUnusedAlias(String candidate) {

        DebugLog.getCurrentMethodName();
        final SharedPreferences prefs = preferences;
        DebugLog.getCurrentMethodName();
        Map<String, AliasEntry> credentialMap = new HashMap<>();

        lock.lock();
        try {
            // The slot count defaults to 0, so with no saved count no slot is read and only the
            // candidate is taken.
            int rpCookieNum = prefs.getInt("rp_cookie_multi_number", 0);
            for (int index = 0; index < rpCookieNum; index++) {
                String id = prefs.getString("rp_cookie_multi_id_" + index, "");
                // A slot reserves its alias only when its id, OTP, auth state and alias are all
                // non-empty; incomplete slots leave their alias free.
                if (!TextUtils.isEmpty(id)) {
                    String rpOtp = prefs.getString("rp_cookie_multi_rp_otp_" + index, "");
                    String cookieRefreshToken = prefs.getString("rp_cookie_multi_rp_auth_state_" + index, "");
                    String aliasName = prefs.getString("rp_cookie_multi_alias_" + index, "");
                    if (!TextUtils.isEmpty(rpOtp) && !TextUtils.isEmpty(cookieRefreshToken) && !TextUtils.isEmpty(aliasName)) {
                        // The map is keyed by id, so if two slots share an id only the later
                        // slot's alias is reserved.
                        credentialMap.put(id, new AliasEntry(cookieRefreshToken, aliasName));
                    }
                }
            }
        } finally {
            // The lock covers the preference reads only; the name is chosen below from the local
            // copy.
            lock.unlock();
        }
        DebugLog.getCurrentMethodName();

        final List<String> usedAliases = new ArrayList<>();
        for (Map.Entry<String, AliasEntry> entry : credentialMap.entrySet()) {
            AliasEntry info = entry.getValue();
            DebugLog.getCurrentMethodName();
            DebugLog.getCurrentMethodName();
            String usedAlias = info.alias;
            usedAliases.add(usedAlias);
        }
        // A null or empty candidate is ignored; any other candidate counts as taken even if no
        // slot uses it.
        if (!TextUtils.isEmpty(candidate))
        {
            usedAliases.add(candidate);
        }
        String unusedAlias = "";
        // Example: with complete slots on _multi_1 and _multi_3 and candidate _multi_2, the scan
        // returns dac_jwt_rsa_key_alias_multi_4.
        for(String alias : KEY_ALIAS_CANDIDATES)
        {
            if(!usedAliases.contains(alias))
            {
                unusedAlias = alias;
                break;
            }
        }
        DebugLog.getCurrentMethodName();
        return unusedAlias;
    }
}
