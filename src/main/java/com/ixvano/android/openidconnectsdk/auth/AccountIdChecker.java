/*
 * Runs DebugLog.isOcspValid for the given context and domain off the calling thread as soon as the
 * object is constructed, then passes the result to the optional callback on completion. The
 * constructor picks one of two inner task classes by SDK level; both do the same work and differ
 * only in their base class.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;


public final class AccountIdChecker {

    public final Context context;
    public final String domain;
    public final CheckCallback callback;

    public AccountIdChecker(Context context, String domain, CheckCallback callback) {
        this.context = context;
        this.domain = domain;
        this.callback = callback;

        // API 30 and above use CompatCheckTask on AsyncTaskBase, and lower levels use the platform
        // AsyncTask. The fields are assigned before this point because the task reads them once it
        // starts.
        if (Build.VERSION.SDK_INT >= 30) {
            (new CompatCheckTask()).execute();
        } else {
            (new LegacyCheckTask()).execute();
        }
    }

    public final class LegacyCheckTask extends AsyncTask<Void, String, Boolean> {

        @Override
        public final Boolean doInBackground(Void... args) {
            return DebugLog.isOcspValid(context, domain);
        }

        @Override
        public final void onPostExecute(Boolean isAccountIdRegisterVisible) {
            // With a null callback the check still runs, but its result is discarded.
            if (callback != null) {
                callback.onResult(isAccountIdRegisterVisible);
            }
        }
    }

    public final class CompatCheckTask extends AsyncTaskBase<Void, String, Boolean> {

        @Override
        public final Boolean doInBackground(Void... args) {
            return DebugLog.isOcspValid(context, domain);
        }

        @Override
        public final void onPostExecute(Boolean isAccountIdRegisterVisible) {
            if (callback != null) {
                callback.onResult(isAccountIdRegisterVisible);
            }
        }
    }

    public interface CheckCallback {
        void onResult(boolean result);
    }
}
